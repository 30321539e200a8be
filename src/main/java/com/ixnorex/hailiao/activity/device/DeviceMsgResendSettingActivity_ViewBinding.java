/*
 * Binds the setting_switch_sound view as a SwitchButton to DeviceMsgResendSettingActivity's
 * switchSound field after the base binding runs. unbind clears the field after the base unbind, so
 * switchSound is null from then on and datasInit needs the binding in place.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceMsgResendSettingActivity_ViewBinding<T extends DeviceMsgResendSettingActivity> extends BaseDeviceActivity_ViewBinding<T> {
  @UiThread
  public DeviceMsgResendSettingActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.switchSound = Utils.findRequiredViewAsType(source, R.id.setting_switch_sound, "field 'switchSound'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.switchSound = null;
  }
}
