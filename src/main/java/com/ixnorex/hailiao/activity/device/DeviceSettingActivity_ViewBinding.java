/*
 * ButterKnife binder for the settings activity. The constructor lets the base binder bind its own
 * views first, then looks up the ten settings views in source and assigns them to the activity's
 * fields. findRequiredViewAsType fails when an id is missing or a view has another type, so the
 * layout ids and view classes must match these lookups. unbind reverses this by clearing the same
 * fields after the base binder has unbound.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceSettingActivity_ViewBinding<T extends DeviceSettingActivity> extends BaseDeviceActivity_ViewBinding<T> {

    @UiThread
    public DeviceSettingActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.remindSetting = Utils.findRequiredViewAsType(source, R.id.remind_setting, "field 'remindSetting'", SuperTextView.class);
        target.locationUploadContactsSetting = Utils.findRequiredViewAsType(source, R.id.locationupload_contacts_setting, "field 'locationUploadContactsSetting'", SuperTextView.class);
        target.safeContactsSetting = Utils.findRequiredViewAsType(source, R.id.safe_contacts_setting, "field 'safeContactsSetting'", SuperTextView.class);
        target.sosSetting = Utils.findRequiredViewAsType(source, R.id.sos_setting, "field 'sosSetting'", SuperTextView.class);
        target.updateSetting = Utils.findRequiredViewAsType(source, R.id.update_setting, "field 'updateSetting'", SuperTextView.class);
        target.unbindSetting = Utils.findRequiredViewAsType(source, R.id.unbind_setting, "field 'unbindSetting'", SuperTextView.class);
        target.disconnectSetting = Utils.findRequiredViewAsType(source, R.id.disconnect_setting, "field 'disconnectSetting'", SuperTextView.class);
        target.keymode_setting = Utils.findRequiredViewAsType(source, R.id.keymode_setting, "field 'keymode_setting'", SuperTextView.class);
        target.msgresend_setting = Utils.findRequiredViewAsType(source, R.id.msgresend_setting, "field 'msgresend_setting'", SuperTextView.class);
        target.switchSound = Utils.findRequiredViewAsType(source, R.id.setting_switch_sound, "field 'switchSound'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), so the fields can still be
        // cleared afterwards even if the base binder releases its own reference.
        T target = this.target;
        super.unbind();

        // Clearing the fields drops the activity's references to the views. The click listeners
        // set in datasInit are not removed here.
        target.remindSetting = null;
        target.locationUploadContactsSetting = null;
        target.safeContactsSetting = null;
        target.sosSetting = null;
        target.updateSetting = null;
        target.unbindSetting = null;
        target.disconnectSetting = null;
        target.keymode_setting = null;
        target.msgresend_setting = null;
        target.switchSound = null;

    }
}
