/*
 * Runs the device settings screen. It picks which rows to show from the device model reported by
 * InitialDtoMachineInfo, or from the server machine type when no device is connected. It saves the
 * message-resend, SOS-sound and auto-upload switches through UserManager and MainApp, and sends
 * power-mode and upload-mode commands through HailiaoHandler. datasInit reads the stored trail
 * params and wires up the switches and badge dots, while showContent and onResume adjust row
 * visibility. The power switch listener and onYDIReceived share trailModeisLowpower and
 * isSettingPowerModel: the listener flips the flag before the device answers, and the LPM reply
 * either confirms it or restores it from the stored DTO.
 */
package com.ixnorex.hailiao.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.valledex.constant.YDIType;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.DeviceSelectActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.satellite.SatellitePhoneUnbindActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MachineVersion;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.service.location.LocationUploadService;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.device.BadgeFactory;
import com.ixnorex.hailiao.view.device.BadgeView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.ixnorex.hailiao.view.insure.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity whose clickable rows all share this one click listener, and onClick dispatches on the
 * view id.
 */
public class SettingsActivity extends BaseDeviceActivity implements View.OnClickListener {
    @BindView(R.id.remind_setting)
    SuperTextView remindSetting;

    @BindView(R.id.safe_contacts_setting)
    SuperTextView safeContactsSetting;

    @BindView(R.id.sos_setting)
    SuperTextView sosSetting;

    @BindView(R.id.locationupload_contacts_setting)
    SuperTextView locationUploadContactsSetting;

    @BindView(R.id.update_setting)
    SuperTextView updateSetting;

    @BindView(R.id.unbind_setting)
    SuperTextView unbindSetting;

    @BindView(R.id.disconnect_setting)
    SuperTextView disconnectSetting;

    @BindView(R.id.keymode_setting)
    SuperTextView keymode_setting;

    @BindView(R.id.msgresend_setting)
    SuperTextView msgresend_setting;

    @BindView(R.id.switch_power_model)
    SwitchButton switchPowerModel;

    @BindView(R.id.rll_power_model)
    RelativeLayout rllPowerModel;

    @BindView(R.id.switch_location_upload)
    SwitchButton switchLocationUpload;

    @BindView(R.id.rll_location_upload)
    RelativeLayout rllLocationUpload;

    /**
     * Red dots shown on child view 4 of a row when that row's contact list is empty or a firmware
     * update is available; showContent binds or unbinds them again on each call.
     */
    BadgeView sosBadgeView, okBadgeView, locationBadgeView, updateBadgeView;
    /**
     * Changed as soon as the user flips the switch, before the device confirms; onYDIReceived
     * restores it from the stored DTO if the LPM command fails.
     */
    private boolean trailModeisLowpower;//是否开启了省电模式
    private boolean isLocationUploadAutomatic;//是否开启了自动上报位置
    /**
     * Interval in seconds, so the default 300 is five minutes; only initTrailParamsData on an H3
     * device replaces it, and startUpload and stopUpload pass it to the device or to the upload
     * service.
     */
    private int trailFreq= 300;//定位频率

    @BindView(R.id.setting_switch_sos_sound)
    SwitchButton switchSosSound;

    @BindView(R.id.setting_switch_resend)
    SwitchButton switchResend;

    @BindView(R.id.rl_sos_sound)
    RelativeLayout rl_sos_sound;

    @BindView(R.id.rl_resend_msg)
    RelativeLayout rl_resend_msg;


    /**
     * Set only by the power switch listener, so that onYDIReceived shows the on or off success
     * message for a change the user asked for and not for other LPM replies; it is cleared after
     * that message.
     */
    private boolean isSettingPowerModel;

    @Override protected int getLayoutId() {
        return R.layout.activity_settings;

    }

    /**
     * Reads the stored state, sets each switch to it, and only then attaches each listener, so
     * that restoring a switch does not write a value back or send a device command.
     */
    @Override protected void datasInit() {
        initTrailParamsData();
        isLocationUploadAutomatic=UserManager.getInstance().isLocationUploadAutomatic();
        switchResend.setChecked(UserManager.getInstance().isMsgAutoResend());
        // The new state is saved straight away and no device command is sent for this switch.
        switchResend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserManager.getInstance().setMsgAutoResend(isChecked);
            }
        });
        switchSosSound.setChecked(MainApp.getInstance().isSosSoundNotice());
        switchSosSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainApp.getInstance().setSosSoundNotice(isChecked);
            }
        });
        // The power switch starts from trailModeisLowpower, which initTrailParamsData fills from
        // the stored trail params.
        switchPowerModel.setChecked(trailModeisLowpower);
        // Does nothing to the device unless a Beidou link is up. Otherwise it flips the local
        // flag, marks the change as user-initiated, and sends the power mode command, whose result
        // comes back in onYDIReceived.
        switchPowerModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a connection the switch is put back to the current flag value and no
                // command is sent.
                if(!InitialDtoMachineInfo.getInstance().isBeidouConnected()){
                    showMsg("请先连接设备");
                    switchPowerModel.setChecked(trailModeisLowpower);
                    return;
                }
                // Returns early when the switch already matches the flag, as happens when
                // onYDIReceived sets the switch to the confirmed or restored value, so no second
                // command is sent.
                if(isChecked==trailModeisLowpower){
                    return;
                }
                trailModeisLowpower=!trailModeisLowpower;
                isSettingPowerModel=true;
                if(isChecked){
                    // The device takes "1" to turn low power on and "0" to turn it off, and the
                    // tips dialog is shown only when turning it on.
                    HailiaoHandler.getInstance().setPowerMode("1");
                    lowPowerTips();
                } else {
                    HailiaoHandler.getInstance().setPowerMode("0");
                }
            }
        });
        updateSetting.setOnClickListener(this);
        disconnectSetting.setOnClickListener(this);
        remindSetting.setOnClickListener(this);
        remindSetting.setOnClickListener(this);
        locationUploadContactsSetting.setOnClickListener(this);
        safeContactsSetting.setOnClickListener(this);
        sosSetting.setOnClickListener(this);
        updateSetting.setOnClickListener(this);
        unbindSetting.setOnClickListener(this);
        disconnectSetting.setOnClickListener(this);
        keymode_setting.setOnClickListener(this);
        msgresend_setting.setOnClickListener(this);
        // Each dot is created once here and then reused by showContent through bind and unbind.
        sosBadgeView = BadgeFactory.createSuperDot(this);
        okBadgeView = BadgeFactory.createSuperDot(this);
        locationBadgeView = BadgeFactory.createSuperDot(this);
        updateBadgeView = BadgeFactory.createSuperDot(this);



        // Child view 4 of a SuperTextView is where each dot is drawn.
        if (UserManager.getInstance().isSOSEmpty()) {
            sosBadgeView.bind(sosSetting.getView(4));
        }

        if (UserManager.getInstance().isOkContactEmpty()) {
            okBadgeView.bind(safeContactsSetting.getView(4));
        }

        if(UserManager.getInstance().isLocationUploadContactEmpty()){
            locationBadgeView.bind(locationUploadContactsSetting.getView(4));
        }

        if(MainApp.getInstance().isFirmwareCanUpdate()){
            updateBadgeView.bind(updateSetting.getView(4));
        }
        //卫星电话设置只显示解除绑定
        if(UserManager.getInstance().getSatelliteBindDto()!=null
                &&UserManager.getInstance().getSatelliteBindDto().isBinded()
                && ServerManager.getInstance().getMachineType()== Moudle.MACHINE_SATELLITE_PHONE
        ){
            // A bound satellite phone shows the unbind row and hides the sound, resend, remind,
            // keymode and update rows; onResume applies the same block again.
            unbindSetting.setVisibility(View.VISIBLE);
            rl_sos_sound.setVisibility(View.GONE);
            rl_resend_msg.setVisibility(View.GONE);
            remindSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
            updateSetting.setVisibility(View.GONE);
        }


    }


    /**
     * A known version that is not H3 hides the remind, update, keymode and upload-contact rows,
     * and L600 also hides unbind and disconnect. When the first test fails with a known version,
     * the device is H3, so the HLPSCP1 branch is reached only for a device that reports both. An
     * unknown version, or H3 without HLPSCP1, shows remind and update.
     */
    @Override protected void showContent() {
        if(InitialDtoMachineInfo.getInstance().getMachineVer()!=null
                &&!(InitialDtoMachineInfo.getInstance().isH3())){
            remindSetting.setVisibility(View.GONE);
            updateSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
            locationUploadContactsSetting.setVisibility(View.GONE);
            if (InitialDtoMachineInfo.getInstance().isL600()){
                unbindSetting.setVisibility(View.GONE);
                disconnectSetting.setVisibility(View.GONE);

            }

        } else if(InitialDtoMachineInfo.getInstance().getMachineVer()!=null&&InitialDtoMachineInfo.getInstance().isHLPSCP1()){
            remindSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
        } else {
            remindSetting.setVisibility(View.VISIBLE);
            updateSetting.setVisibility(View.VISIBLE);
        }

        // Each badge is checked again here, so a list that was filled in on another screen loses
        // its dot when this screen returns.
        if (UserManager.getInstance().isSOSEmpty()) {
            sosBadgeView.bind(sosSetting.getView(4));
        }else{
            sosBadgeView.unbind();
        }

        if (UserManager.getInstance().isOkContactEmpty()) {
            okBadgeView.bind(safeContactsSetting.getView(4));
        }else{
            okBadgeView.unbind();
        }

        if(UserManager.getInstance().isLocationUploadContactEmpty()){
            locationBadgeView.bind(locationUploadContactsSetting.getView(4));
        }else{
            locationBadgeView.unbind();
        }

        if(MainApp.getInstance().isFirmwareCanUpdate()){
            updateBadgeView.bind(updateSetting.getView(4));
        }else{
            updateBadgeView.unbind();
        }
        // MACHINE_CAR_2 and MACHINE_BOAD_2 hide remind and keymode whatever the version checks
        // above decided.
        if(ServerManager.getInstance().getMachineType()== Moudle.MACHINE_CAR_2 ||
           ServerManager.getInstance().getMachineType()== Moudle.MACHINE_BOAD_2){
            remindSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
        }

    }

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Each row opens its own screen. The contact rows first check for a login, and the update row
     * first checks for a device connection.
     */
    @Override public void onClick(View v) {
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
                // Logs an analytics event with the shared baseMap and the value 3 before the login
                // check, so the event is counted even when the user is sent to log in.
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageLocation",
                        baseMap, 3);
                // A login is taken to exist when the stored password is anything other than the
                // empty string; a null password also passes this test, because "".equals(null) is
                // false.
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    intent = new Intent(this, DeviceLocationUploadContactActivity.class);
                    startActivity(intent);
                } else {
                    showMsg("您还没有登录,请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.safe_contacts_setting:
                // When toCheckInLowpowerMode returns true, the click ends there, with no analytics
                // event and no navigation.
                if(toCheckInLowpowerMode()){
                    return;
                }
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageOK",
                        baseMap, 3);
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    intent = new Intent(this, DeviceOkContactActivity.class);
                    startActivity(intent);
                } else {
                    showMsg("您还没有登录,请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.sos_setting:
                if(toCheckInLowpowerMode()){
                    return;
                }
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageSOS",
                        baseMap, 3);
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    intent = new Intent(getActivity(), DeviceSOSContactActivity.class);
                    startActivity(intent);
                } else {
                    showMsg("您还没有登录,请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.update_setting:
                // A firmware upgrade needs a live Beidou link; without one, only a message is
                // shown.
                if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
                    intent = new Intent(this, DeviceLevelUpActivity.class);
                    startActivity(intent);
                } else {
                    showMsg("请先连接设备");
                }
                break;

            case R.id.unbind_setting:
                // With no bind record, or a record that is not bound, the click does nothing.
                if(UserManager.getInstance().getSatelliteBindDto()!=null&&UserManager.getInstance().getSatelliteBindDto().isBinded()){
                    startActivity(new Intent(getActivity(), SatellitePhoneUnbindActivity.class));
                }
                break;

            case R.id.disconnect_setting:
                DialogUtil.getConfigDialogWithSubtitle(getActivity(), "需要切换设备模式吗？", null, "点击确定切换设备模式", "取消", "确定")
                        .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override public void onClick(AlertInsureDialog alertInsureDialog) {
                                // On confirm, it drops the BLE connection, resets the shared
                                // communication state, closes the dialog, and then opens device
                                // selection.
                                MainApp.getInstance().cancelBleConnectSuccess(true);
                                //清空设备连接状态
                                MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
                                alertInsureDialog.cancel();
                                Intent insureList = new Intent(
                                        getActivity().getApplicationContext(),
                                        DeviceSelectActivity.class);
                                startActivity(insureList);
                            }
                        }).show();

                break;
        }
    }


    /**
     * Decides which of the power and upload rows to show, and attaches a new upload listener each
     * time the screen resumes. With a connection, the decision goes by device model;
     * HLPSCP1_ZJB_2, HLPSCP2 and H4 get both rows. Without a connection, it goes by server machine
     * type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            if(InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2()
              ||InitialDtoMachineInfo.getInstance().isHLPSCP2()
                    ||InitialDtoMachineInfo.getInstance().isH4()){
                rllPowerModel.setVisibility(View.VISIBLE);
                rllLocationUpload.setVisibility(View.VISIBLE);
                // The switch is restored before its listener is attached, so this restore sends no
                // upload command.
                switchLocationUpload.setChecked(isLocationUploadAutomatic);
                switchLocationUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The listener toggles the field instead of reading isChecked, and saves
                        // the new value. The device is sent "1" or "0" only when a card is bound;
                        // otherwise the choice is only stored locally.
                        isLocationUploadAutomatic=!isLocationUploadAutomatic;
                        UserManager.getInstance().setLocationUploadAutomatic(isLocationUploadAutomatic);
                        if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                            if(UserManager.getInstance().isLocationUploadAutomatic()){
                                HailiaoHandler.getInstance().setLocationUploadMode("1");
                            }else{
                                HailiaoHandler.getInstance().setLocationUploadMode("0");
                            }
                        }
                    }
                });
            } else if(InitialDtoMachineInfo.getInstance().getMachineVer()== MachineVersion.HLPSCP1||InitialDtoMachineInfo.getInstance().isH4()){
                rllLocationUpload.setVisibility(View.VISIBLE);
                switchLocationUpload.setChecked(isLocationUploadAutomatic);
                switchLocationUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isLocationUploadAutomatic=!isLocationUploadAutomatic;
                        UserManager.getInstance().setLocationUploadAutomatic(isLocationUploadAutomatic);
                        if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                            if(UserManager.getInstance().isLocationUploadAutomatic()){
                                HailiaoHandler.getInstance().setLocationUploadMode("1");
                            }else{
                                HailiaoHandler.getInstance().setLocationUploadMode("0");
                            }
                        }
                    }
                });
            }
        }else{
          // MACHINE_CAR_2, MACHINE_BOAD_2 and MACHINE_H3_PLUS show both the power and the upload
          // rows. Because MACHINE_H3_PLUS is caught here, its test in the next branch never
          // applies, and only MACHINE_BOAD reaches that branch.
          if(ServerManager.getInstance().getMachineType()== Moudle.MACHINE_CAR_2
          ||ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD_2
                    ||ServerManager.getInstance().getMachineType()==Moudle.MACHINE_H3_PLUS){
              rllPowerModel.setVisibility(View.VISIBLE);
              rllLocationUpload.setVisibility(View.VISIBLE);
              switchLocationUpload.setChecked(isLocationUploadAutomatic);
              switchLocationUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                      isLocationUploadAutomatic=!isLocationUploadAutomatic;
                      UserManager.getInstance().setLocationUploadAutomatic(isLocationUploadAutomatic);
                      if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                          if(UserManager.getInstance().isLocationUploadAutomatic()){
                              HailiaoHandler.getInstance().setLocationUploadMode("1");
                          }else{
                              HailiaoHandler.getInstance().setLocationUploadMode("0");
                          }
                      }
                  }
              });

          }else if(ServerManager.getInstance().getMachineType()== Moudle.MACHINE_BOAD
                  ||ServerManager.getInstance().getMachineType()==Moudle.MACHINE_H3_PLUS){
              // Shows only the upload row, with the same save-then-send listener as the other
              // branches.
              rllLocationUpload.setVisibility(View.VISIBLE);
              switchLocationUpload.setChecked(isLocationUploadAutomatic);
              switchLocationUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                      isLocationUploadAutomatic=!isLocationUploadAutomatic;
                      UserManager.getInstance().setLocationUploadAutomatic(isLocationUploadAutomatic);
                      if (InitialDtoMachineInfo.getInstance().isCardBinded()) {
                          if(UserManager.getInstance().isLocationUploadAutomatic()){
                              HailiaoHandler.getInstance().setLocationUploadMode("1");
                          }else{
                              HailiaoHandler.getInstance().setLocationUploadMode("0");
                          }
                      }
                  }
              });
          }
        }

        //卫星电话设置只显示解除绑定
        if(UserManager.getInstance().getSatelliteBindDto()!=null
                &&UserManager.getInstance().getSatelliteBindDto().isBinded()
                && ServerManager.getInstance().getMachineType()== Moudle.MACHINE_SATELLITE_PHONE
                ){
            // This repeats the satellite phone rule from datasInit, so the rows stay hidden after
            // each resume.
            unbindSetting.setVisibility(View.VISIBLE);
            rl_sos_sound.setVisibility(View.GONE);
            rl_resend_msg.setVisibility(View.GONE);
            remindSetting.setVisibility(View.GONE);
            keymode_setting.setVisibility(View.GONE);
            updateSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Turns off location upload for the connected model. H3 gets the upload command with enable
     * set to false, along with the current interval and low power flag. L600 has its upload closed
     * through LocationUploadService. The timer is stopped for every model.
     */
    private void stopUpload() {
        if(InitialDtoMachineInfo.getInstance().isH3()){
            HailiaoHandler.getInstance()
                    .setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, false);
        }else if(InitialDtoMachineInfo.getInstance().isL600()){
            LocationUploadService.getInstance().closeBDUpload();
        }
        MainApp.getInstance().stopTimer();
    }

    /**
     * Mirrors stopUpload with enable set to true. For L600, the service is opened with the card
     * number and the interval in seconds, and the timer is started for every model.
     */
    private void startUpload() {
        TrailParamsDto mtrailParamsDto=InitialDtoTrailParams.getInstance().mtrailParamsDto;
        if(InitialDtoMachineInfo.getInstance().isH3()){
            HailiaoHandler.getInstance()
                    .setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
        }else if(InitialDtoMachineInfo.getInstance().isL600()){
            LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(),trailFreq);
        }
        MainApp.getInstance().startTimer();
    }

    @Override public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        runOnUiThread(new Runnable() {
            @Override public void run() {
            }
        });
    }

    @Override public void onH3UseridAndServerNumberReceived(String userId, String serverNumber) {
        super.onH3UseridAndServerNumberReceived(userId, serverNumber);

        // A server number of seven zeros in this reply is treated as a successful unbind, and a
        // toast is shown.
        if ("0000000".equals(serverNumber)) {
            ToastUtil.show("解绑成功");
        }
    }



    /**
     * Handles only LPM replies. On success, it writes the flag into both low power fields of the
     * stored DTO. On failure, it reloads the flag from the DTO's upload low power field. In both
     * cases the switch is then set to match the flag.
     */
    @Override public void onYDIReceived(YDIType ydiType, boolean success) {
        super.onYDIReceived(ydiType, success);

        if (ydiType == YDIType.LPM) {
            if (success) {
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(trailModeisLowpower);
                // The success message depends on the new flag, and clearing the marker means a
                // later LPM reply that nobody asked for shows no message.
                if(isSettingPowerModel){
                    if(trailModeisLowpower){
                        showMsg("已开启省电模式");
                    }else {
                        showMsg("已关闭省电模式");
                    }
                    isSettingPowerModel=false;
                }
            } else {
                // Example: the user turns low power on, the flag becomes true, and the reply
                // fails. The DTO still holds false, so the flag goes back to false and the message
                // says that turning low power on failed.
                trailModeisLowpower=InitialDtoTrailParams.getInstance().mtrailParamsDto.isUploadLowpower();
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if(trailModeisLowpower){
                            showMsg("关闭省电模式失败");
                        }else {
                            showMsg("开启省电模式失败");
                        }
                    }
                });
            }
            switchPowerModel.setChecked(trailModeisLowpower);
        }
    }


    /**
     * Every device loads its saved low power flag; only H3 devices load their upload interval. The first preference
     * flag set wins, in order from 1 to 120 minutes. If none is set, trailFreq keeps its 300
     * second default.
     */
    private void initTrailParamsData(){
        // When the DTO is null, the flag keeps its previous value, false on first entry, and the
        // switch starts off.
        if(InitialDtoTrailParams.getInstance().mtrailParamsDto!=null){
            trailModeisLowpower=InitialDtoTrailParams.getInstance().mtrailParamsDto.isUploadLowpower();
        }
        if(InitialDtoMachineInfo.getInstance().isH3()){
            TrailParamsDto trailParamsDto=InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if(trailParamsDto!=null){
                trailModeisLowpower=trailParamsDto.isUploadLowpower();
                LogUtils.e("__isLocationUploading",String.valueOf(trailParamsDto.isLocationUploading()));
                // Example: when both is5min and is30min are stored as true, is5min is checked
                // first and trailFreq becomes 300.
                if (SharedPreferencesUtils.getBoolean("is1min")) {
                    trailFreq = 1 * 60;
                } else if (SharedPreferencesUtils.getBoolean("is5min")) {
                    trailFreq = 5 * 60;
                } else if (SharedPreferencesUtils.getBoolean("is10min")) {
                    trailFreq = 10 * 60;
                } else if(SharedPreferencesUtils.getBoolean("is30min")) {
                    trailFreq = 30 * 60;
                } else if(SharedPreferencesUtils.getBoolean("is60min")) {
                    trailFreq = 60 * 60;

                }else if(SharedPreferencesUtils.getBoolean("is120min")){
                    trailFreq = 120 * 60;
                }
                LogUtils.e("__trailModeisLowpower",String.valueOf(trailModeisLowpower));
                LogUtils.e("__isLocationUploading",String.valueOf(isLocationUploadAutomatic));
                LogUtils.e("__trailFreq",String.valueOf(trailFreq));
            }
        }

    }

    /**
     * On a successful location reply, the current interval, auto-upload state and low power flag
     * are copied into the stored DTO; a failed reply leaves the DTO as it was.
     */
    @Override
    public void onBeidouLocationReceived2(boolean result) {
        super.onBeidouLocationReceived2(result);
        if(result){
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploadFreq(trailFreq);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploading(isLocationUploadAutomatic);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(trailModeisLowpower);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
        }
    }
    /**
     * A one-button notice shown after low power is turned on. It warns that messages cannot be
     * sent or received while low power is on, and it does not change any state.
     */
    private void lowPowerTips(){
        AlertInsureDialog alertInsureDialog =  DialogUtil.getConfigDialog(getActivity(), "温馨提示",
                "开启省电模式，将关闭通信模块，暂时无法接收和发送消息，可节省约80%电量消耗。"
                ,null,"知道了");
        alertInsureDialog.show();
    }
}
