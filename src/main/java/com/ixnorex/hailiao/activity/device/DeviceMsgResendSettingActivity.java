/*
 * Screen with a single switch for automatic message resending, with the setting kept in
 * UserManager. datasInit sets the switch from the stored flag before it attaches the listener, so
 * that first setChecked call does not write the value back. Each later toggle stores the new value
 * at once, with no separate save step.
 */
package com.ixnorex.hailiao.activity.device;

import android.widget.CompoundButton;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceMsgResendSettingActivity extends BaseDeviceActivity {

    @BindView(R.id.setting_switch_sound)
    SwitchButton switchSound;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_resend_setting;
    }

    @Override
    protected void datasInit() {
        switchSound.setChecked(UserManager.getInstance().isMsgAutoResend());
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserManager.getInstance().setMsgAutoResend(b);
            }
        });
    }

    @Override
    protected void showContent() {

    }
}
