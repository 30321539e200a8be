/*
 * ButterKnife binder for the device state screen. After the base binder runs, it assigns layout
 * and text views to the activity's fields and wires the settings button to the activity's
 * toSetting method through a debouncing click listener. It keeps its own reference to that button
 * so that unbind can remove the listener after clearing the fields.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;

public class DeviceStateActivity_ViewBinding<T extends DeviceStateActivity> extends BaseDeviceActivity_ViewBinding<T> {
  /**
   * Held only so unbind can detach the click listener; the activity's btn_device_setting field is
   * assigned separately from the same view.
   */
  private View btnDeviceSettingView;

  @UiThread
  public DeviceStateActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.gpsNumLayout = Utils.findRequiredViewAsType(source, R.id.llyt_gps_num, "field 'gpsNumLayout'", LinearLayout.class);
    target.electricLayout = Utils.findRequiredViewAsType(source, R.id.llyt_electric, "field 'electricLayout'", LinearLayout.class);
    target.environmentLayout = Utils.findRequiredViewAsType(source, R.id.llyt_environment, "field 'environmentLayout'", LinearLayout.class);
    target.llyt_time = Utils.findRequiredViewAsType(source, R.id.llyt_time, "field 'llyt_time'", LinearLayout.class);
    target.tv_device_location = Utils.findRequiredViewAsType(source, R.id.tv_device_location, "field 'tv_device_location'", TextView.class);
    target.temperatureTextView = Utils.findRequiredViewAsType(source, R.id.tv_devicestate_temperature, "field 'temperatureTextView'", TextView.class);
    target.pressureTextView = Utils.findRequiredViewAsType(source, R.id.tv_devicestate_pressure, "field 'pressureTextView'", TextView.class);
    target.gpsNumTextView = Utils.findRequiredViewAsType(source, R.id.tv_gps_num, "field 'gpsNumTextView'", TextView.class);
    // The button is looked up once as a plain View and then cast for the ImageView field. The
    // description names both the field and the method, for the error raised when the view is
    // missing.
    View view = Utils.findRequiredView(source, R.id.btn_device_setting, "field 'btn_device_setting' and method 'toSetting'");
    target.btn_device_setting = Utils.castView(view, R.id.btn_device_setting, "field 'btn_device_setting'", ImageView.class);
    btnDeviceSettingView = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so a double tap does not call
    // toSetting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetting();
      }
    });
    target.tv_pressure = Utils.findRequiredViewAsType(source, R.id.tv_pressure, "field 'tv_pressure'", LinearLayout.class);
    target.environment = Utils.findRequiredViewAsType(source, R.id.environment, "field 'environment'", TextView.class);
    target.ll_data3 = Utils.findRequiredViewAsType(source, R.id.ll_data3, "field 'll_data3'", LinearLayout.class);
    target.tv_gps_word = Utils.findRequiredViewAsType(source, R.id.tv_gps_word, "field 'tv_gps_word'", TextView.class);
    target.tv_temperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tv_temperature'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() so its fields can still be cleared afterwards.
    T target = this.target;

    super.unbind();

    target.gpsNumLayout = null;
    target.electricLayout = null;
    target.environmentLayout = null;
    target.llyt_time = null;
    target.tv_device_location = null;
    target.temperatureTextView = null;
    target.pressureTextView = null;
    target.gpsNumTextView = null;
    target.btn_device_setting = null;
    target.tv_pressure = null;
    target.environment = null;
    target.ll_data3 = null;
    target.tv_gps_word = null;
    target.tv_temperature = null;

    // The anonymous listener captures the final target. Removing it stops the button from keeping
    // the activity reachable after unbinding.
    btnDeviceSettingView.setOnClickListener(null);
    btnDeviceSettingView = null;
  }
}
