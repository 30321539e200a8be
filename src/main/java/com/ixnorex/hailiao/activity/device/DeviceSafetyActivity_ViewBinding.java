/*
 * Connects DeviceSafetyActivity to its layout. The constructor looks up the button, the settings
 * group and the location text by id and stores them in the activity's fields. It routes taps on
 * setting_layout and tv_solution to toSetContactActivity and toCheck. The two clickable views are
 * kept so that unbind can detach their listeners and drop every reference.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.LongPressButton;

public class DeviceSafetyActivity_ViewBinding<T extends DeviceSafetyActivity> extends BaseDeviceActivity_ViewBinding<T> {
  private View settingLayoutView;

  private View solutionView;

  @UiThread
  public DeviceSafetyActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.Safetybutton = Utils.findRequiredViewAsType(source, R.id.device_safety_button, "field 'Safetybutton'", LongPressButton.class);
    View view = Utils.findRequiredView(source, R.id.setting_layout, "field 'setting_layout' and method 'toSetContactActivity'");
    target.setting_layout = Utils.castView(view, R.id.setting_layout, "field 'setting_layout'", ViewGroup.class);
    settingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetContactActivity();
      }
    });
    target.tv_peace_location = Utils.findRequiredViewAsType(source, R.id.tv_peace_location, "field 'tv_peace_location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_solution, "method 'toCheck'");
    solutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCheck();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind, and that local is used to null the
    // three fields.
    T target = (T) this.target;
    super.unbind();

    target.Safetybutton = null;
    target.setting_layout = null;
    target.tv_peace_location = null;

    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    solutionView.setOnClickListener(null);
    solutionView = null;
  }
}
