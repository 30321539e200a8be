/*
 * Binds DeviceRemindActivity's five switches and its volume slider by resource id after the base
 * binding runs, and clears them again in unbind. Each lookup is required and cast, so a missing id
 * or a view of another type throws IllegalStateException naming the field.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceRemindActivity_ViewBinding<T extends DeviceRemindActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public DeviceRemindActivity_ViewBinding(T target, View source) {
    super(target, source);

    // These fields must stay non-private, because this class assigns them directly on the target.
    target.SwitchSound = Utils.findRequiredViewAsType(source, R.id.setting_switch_sound, "field 'SwitchSound'", SwitchButton.class);
    target.SwitchMsg = Utils.findRequiredViewAsType(source, R.id.setting_switch_msg, "field 'SwitchMsg'", SwitchButton.class);
    target.SwitchAutoMsg = Utils.findRequiredViewAsType(source, R.id.setting_switch_auto_msg, "field 'SwitchAutoMsg'", SwitchButton.class);
    target.SwitchSignal = Utils.findRequiredViewAsType(source, R.id.setting_switch_signal, "field 'SwitchSignal'", SwitchButton.class);
    target.SwitchLowPower = Utils.findRequiredViewAsType(source, R.id.setting_switch_low_power, "field 'SwitchLowPower'", SwitchButton.class);
    target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.volume_seek_bar, "field 'volumeSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind() so the fields can be cleared through this local whatever the base
    // unbind does.
    T target = this.target;

    super.unbind();

    target.SwitchSound = null;
    target.SwitchMsg = null;
    target.SwitchAutoMsg = null;
    target.SwitchSignal = null;
    target.SwitchLowPower = null;
    target.volumeSeekBar = null;
  }
}
