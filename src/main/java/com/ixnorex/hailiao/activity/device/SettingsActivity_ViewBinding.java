/*
 * Binds the switches, setting rows and layout rows of a SettingsActivity to its fields, on top of
 * the bindings made by the superclass. The constructor lets the superclass bind first, then looks
 * up each view by id. unbind reverses this: it lets the superclass release first, then sets the
 * same seventeen fields to null.
 */
package com.ixnorex.hailiao.activity.device;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity_ViewBinding;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;

/**
 * Adds seventeen SettingsActivity fields to the bindings of BaseDeviceActivity_ViewBinding: four
 * SwitchButtons, nine SuperTextViews and four RelativeLayouts.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> extends BaseDeviceActivity_ViewBinding<T> {

    @UiThread
    public SettingsActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup is required. A missing id or a view of another type makes Butterknife throw
        // with the quoted field name in the message, and the constructor does not finish.
        target.switchResend= Utils.findRequiredViewAsType(source, R.id.setting_switch_resend, "field 'switchResend'", SwitchButton.class);
        target.switchLocationUpload = Utils.findRequiredViewAsType(source, R.id.switch_location_upload, "field 'switchLocationUpload'", SwitchButton.class);
        target.switchSosSound = Utils.findRequiredViewAsType(source, R.id.setting_switch_sos_sound, "field 'switchSosSound'", SwitchButton.class);
        target.switchPowerModel = Utils.findRequiredViewAsType(source, R.id.switch_power_model, "field 'switchPowerModel'", SwitchButton.class);
        target.remindSetting = Utils.findRequiredViewAsType(source, R.id.remind_setting, "field 'remindSetting'", SuperTextView.class);
        target.locationUploadContactsSetting = Utils.findRequiredViewAsType(source, R.id.locationupload_contacts_setting, "field 'locationUploadContactsSetting'", SuperTextView.class);
        target.safeContactsSetting = Utils.findRequiredViewAsType(source, R.id.safe_contacts_setting, "field 'safeContactsSetting'", SuperTextView.class);
        target.sosSetting = Utils.findRequiredViewAsType(source, R.id.sos_setting, "field 'sosSetting'", SuperTextView.class);
        target.updateSetting = Utils.findRequiredViewAsType(source, R.id.update_setting, "field 'updateSetting'", SuperTextView.class);
        target.unbindSetting = Utils.findRequiredViewAsType(source, R.id.unbind_setting, "field 'unbindSetting'", SuperTextView.class);
        target.disconnectSetting = Utils.findRequiredViewAsType(source, R.id.disconnect_setting, "field 'disconnectSetting'", SuperTextView.class);
        target.keymode_setting = Utils.findRequiredViewAsType(source, R.id.keymode_setting, "field 'keymode_setting'", SuperTextView.class);
        target.msgresend_setting = Utils.findRequiredViewAsType(source, R.id.msgresend_setting, "field 'msgresend_setting'", SuperTextView.class);
        target.rl_sos_sound = Utils.findRequiredViewAsType(source, R.id.rl_sos_sound, "field 'rl_sos_sound'", RelativeLayout.class);
        target.rl_resend_msg = Utils.findRequiredViewAsType(source, R.id.rl_resend_msg, "field 'rl_resend_msg'", RelativeLayout.class);
        target.rllLocationUpload = Utils.findRequiredViewAsType(source, R.id.rll_location_upload, "field 'rllLocationUpload'", RelativeLayout.class);
        target.rllPowerModel = Utils.findRequiredViewAsType(source, R.id.rll_power_model, "field 'rllPowerModel'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind runs. The fields below are set to
        // null through that copy, so the nulling does not depend on this.target after the
        // superclass has run.
        T target = this.target;
        super.unbind();

        target.switchResend = null;
        target.switchLocationUpload = null;
        target.switchSosSound = null;
        target.switchPowerModel = null;
        target.remindSetting = null;
        target.locationUploadContactsSetting = null;
        target.safeContactsSetting = null;
        target.sosSetting = null;
        target.updateSetting = null;
        target.unbindSetting = null;
        target.disconnectSetting = null;
        target.keymode_setting = null;
        target.msgresend_setting = null;
        target.rl_sos_sound = null;
        target.rl_resend_msg = null;
        target.rllLocationUpload = null;
        target.rllPowerModel = null;
    }
}
