/*
 * Builds the device settings screen. Its rows open sub-screens for reminders, key mode, message
 * resend, location-upload, OK and SOS contacts, and firmware upgrade, and there are also unbind
 * and disconnect actions and a switch for automatic message resend. datasInit wires the listeners
 * and creates four badge dots. showContent hides rows by device model and refreshes which badges
 * are shown, and onResume shows the disconnect row only while the device is connected. Unbinding
 * works in two steps: onClick sends zero-filled identifiers to the device, and
 * onH3UseridAndServerNumberReceived shows the success toast when the device reports them back.
 */
package com.ixnorex.hailiao.activity.device;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.device.BadgeFactory;
import com.ixnorex.hailiao.view.device.BadgeView;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;
import com.umeng.analytics.MobclickAgent;

public class DeviceSettingActivity extends BaseDeviceActivity implements View.OnClickListener {


    @BindView(R.id.remind_setting)
    SuperTextView remindSetting;
    @BindView(R.id.locationupload_contacts_setting)
    SuperTextView locationUploadContactsSetting;
    @BindView(R.id.safe_contacts_setting)
    SuperTextView safeContactsSetting;
    @BindView(R.id.sos_setting)
    SuperTextView sosSetting;
    @BindView(R.id.update_setting)
    SuperTextView updateSetting;//固件升级
    @BindView(R.id.unbind_setting)
    SuperTextView unbindSetting;
    @BindView(R.id.disconnect_setting)
    SuperTextView disconnectSetting;
    @BindView(R.id.keymode_setting)
    SuperTextView keymode_setting;//按键及情景模式
    @BindView(R.id.msgresend_setting)
    SuperTextView msgresend_setting;//消息重发设置
    @BindView(R.id.setting_switch_sound)
    SwitchButton switchSound;

    /**
     * Red-dot badges created in datasInit. Each one is attached to its row while the matching
     * contact list is empty, or while a firmware update is available, and showContent detaches it
     * once that is no longer true.
     */
    BadgeView sosBadgeView;
    BadgeView okBadgeView;
    BadgeView locationBadgeView;
    BadgeView updateBadgeView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    protected void datasInit() {
        remindSetting.setOnClickListener(this);
        locationUploadContactsSetting.setOnClickListener(this);
        safeContactsSetting.setOnClickListener(this);
        sosSetting.setOnClickListener(this);
        updateSetting.setOnClickListener(this);
        unbindSetting.setOnClickListener(this);
        disconnectSetting.setOnClickListener(this);
        keymode_setting.setOnClickListener(this);
        msgresend_setting.setOnClickListener(this);
        sosBadgeView = BadgeFactory.createSuperDot(this);
        okBadgeView = BadgeFactory.createSuperDot(this);
        locationBadgeView = BadgeFactory.createSuperDot(this);
        updateBadgeView = BadgeFactory.createSuperDot(this);
        // This sets the initial badge state only; showContent repeats the same checks with unbind
        // branches so the badges follow later changes.
        if (UserManager.getInstance().isSOSEmpty())
            sosBadgeView.bind(sosSetting.getView(4));
        if (UserManager.getInstance().isOkContactEmpty())
            okBadgeView.bind(safeContactsSetting.getView(4));
        if (UserManager.getInstance().isLocationUploadContactEmpty())
            locationBadgeView.bind(locationUploadContactsSetting.getView(4));
        if (MainApp.getInstance().isFirmwareCanUpdate())
            updateBadgeView.bind(updateSetting.getView(4));

        // The stored value is applied before the listener is attached, so this initial setChecked
        // cannot reach the listener and write the preference back.
        switchSound.setChecked(UserManager.getInstance().isMsgAutoResend());
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written to UserManager at once; no request is sent to the device
                // or a server here.
                UserManager.getInstance().setMsgAutoResend(isChecked);
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.remind_setting:
                intent = new Intent(this, DeviceRemindActivity.class);
                startActivity(intent);
                break;
            case R.id.keymode_setting:
                intent = new Intent(this, DeviceKeymodeActivity.class);
                startActivity(intent);
                break;
            case R.id.msgresend_setting:
                intent = new Intent(this, DeviceMsgResendSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.locationupload_contacts_setting:
                // The analytics event is logged before the login check, so it is counted even when
                // the user is redirected to login instead.
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageLocation", baseMap, 3);
                //统计位置上报联系人
                if (!"".equals(MainApp.getInstance().getPassword()))
                    startActivity(new Intent(this, DeviceLocationUploadContactActivity.class));
                else {
                    showMsg("您还没有登录,请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.safe_contacts_setting:
                // When toCheckInLowpowerMode returns true, the click does nothing more: no
                // analytics event and no navigation. The location-upload row above does not make
                // this check.
                if (!toCheckInLowpowerMode()) {
                    MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageOK", baseMap, 3);
                    //统计平安联系人
                    if (!"".equals(MainApp.getInstance().getPassword())) {
                        startActivity(new Intent(this, DeviceOkContactActivity.class));
                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.sos_setting:
                if (!toCheckInLowpowerMode()) {
                    MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageSOS", baseMap, 3);
                    //统计紧急联系人
                    if (!"".equals(MainApp.getInstance().getPassword())) {
                        startActivity(new Intent(getActivity(), DeviceSOSContactActivity.class));
                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.update_setting:
                // The upgrade screen opens only while the Beidou device reports a connection;
                // otherwise the click only shows a message.
                if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
                    startActivity(new Intent(this, DeviceLevelUpActivity.class));
                } else {
                    showMsg("请先连接设备");
                }
                break;
            case R.id.unbind_setting:
                // Writes a zero-filled user id and server number to the device. Nothing is
                // confirmed here; the success toast comes later from
                // onH3UseridAndServerNumberReceived.
                HailiaoHandler.getInstance().setUserIdAndServerNumber("00000000000", "0000000");
                break;
            case R.id.disconnect_setting:
                // The disconnect row is hidden afterwards by onBeidouDisconnectSuccess, not by
                // this click.
                MainApp.getInstance().cancelBleConnectSuccess(true);
                break;
        }
    }

    @Override
    protected void showContent() {
        // A known, non-H3 model hides four rows, and an L600 also hides unbind and disconnect. The
        // else-if branch is reached only for an H3 that is also HLPSCP1, which hides reminder and
        // key mode but keeps update. An unknown version, or an H3 that is not HLPSCP1, makes
        // reminder and update visible, and the other rows keep whatever visibility they already
        // had.
        if (InitialDtoMachineInfo.getInstance().getMachineVer() != null && !InitialDtoMachineInfo.getInstance().isH3()) {
            remindSetting.setVisibility(View.GONE);
            updateSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
            locationUploadContactsSetting.setVisibility(View.GONE);
            if (InitialDtoMachineInfo.getInstance().isL600()) {
                unbindSetting.setVisibility(View.GONE);
                disconnectSetting.setVisibility(View.GONE);
            }
        } else if (InitialDtoMachineInfo.getInstance().getMachineVer() != null && InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
            remindSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
        } else {
            remindSetting.setVisibility(View.VISIBLE);
            updateSetting.setVisibility(View.VISIBLE);
        }

        // Each badge is bound or unbound every time content is shown, so adding the first SOS
        // contact removes its dot on the next refresh.
        if (UserManager.getInstance().isSOSEmpty())
            sosBadgeView.bind(sosSetting.getView(4));
        else
            sosBadgeView.unbind();

        if (UserManager.getInstance().isOkContactEmpty())
            okBadgeView.bind(safeContactsSetting.getView(4));
        else
            okBadgeView.unbind();

        if (UserManager.getInstance().isLocationUploadContactEmpty())
            locationBadgeView.bind(locationUploadContactsSetting.getView(4));
        else
            locationBadgeView.unbind();

        if (MainApp.getInstance().isFirmwareCanUpdate())
            updateBadgeView.bind(updateSetting.getView(4));
        else
            updateBadgeView.unbind();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume because the connection can change while another screen
        // is on top.
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            disconnectSetting.setVisibility(View.VISIBLE);
        } else
            disconnectSetting.setVisibility(View.GONE);

    }

    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        // The change is posted with runOnUiThread, so the view is touched on the UI thread
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disconnectSetting.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onH3UseridAndServerNumberReceived(String userid, String serverNumber) {
        super.onH3UseridAndServerNumberReceived(userid, serverNumber);
        // Only a reported server number equal to the zero-filled value written by the unbind row
        // produces the success toast; any other value shows nothing here.
        if ("0000000".equals(serverNumber)) {
            ToastUtil.show("解绑成功");
        }
    }
}
