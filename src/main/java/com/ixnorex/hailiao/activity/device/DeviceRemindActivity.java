/*
 * Settings screen for the device's alert volume and reminder switches, kept in step with the
 * device through HailiaoHandler. Loading data sends a volume request and hooks up the volume
 * slider. onSoundVolumeReceived then asks for the switch states and moves the slider.
 * onSoundSwitchReceived sets five switches and only afterwards listens to them, so each later
 * toggle sends the full switch set back. onResume closes the screen through a dialog when no
 * device is connected.
 */
package com.ixnorex.hailiao.activity.device;

import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.SwitchButton;

public class DeviceRemindActivity extends BaseDeviceActivity implements CompoundButton.OnCheckedChangeListener{
    @BindView(R.id.setting_switch_sound)
    SwitchButton SwitchSound;
    @BindView(R.id.setting_switch_msg)
    SwitchButton SwitchMsg;
    @BindView(R.id.setting_switch_auto_msg)
    SwitchButton SwitchAutoMsg;
    @BindView(R.id.setting_switch_signal)
    SwitchButton SwitchSignal;
    @BindView(R.id.setting_switch_low_power)
    SwitchButton SwitchLowPower;
    @BindView(R.id.volume_seek_bar)
    SeekBar volumeSeekBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_remind;
    }

    @Override
    public void viewsInit() {
        super.viewsInit();


    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void datasInit() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.getRingtone(getActivity(), uri);

        // Sends "0", a value the slider itself never sends, since the slider sends only "1", "5"
        // or "10".
        HailiaoHandler.getInstance().setSoundVolume("0");

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Acts only when the drag ends, so one command goes out per gesture rather than one
            // per progress step. Progress falls into three bands: below 25 sends "1", 25 to 74
            // sends "5", and 75 and up sends "10", so a progress of 60 sends "5".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress < 25) {
                    HailiaoHandler.getInstance().setSoundVolume("1");
                } else if (progress < 75) {
                    HailiaoHandler.getInstance().setSoundVolume("5");
                } else {
                    HailiaoHandler.getInstance().setSoundVolume("10");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device connection the dialog cannot be dismissed by back or by an outside
        // touch, and its single button closes this activity.
        if(!InitialDtoMachineInfo.getInstance().isBeidouConnected()){
            new AlertInsureDialog(getActivity(),AlertInsureDialog.WARNING_TYPE)
                    .setTitleText("请先连接设备")
                    .showContentText(false)
                    .setCancelText("确认")
                    .showCustomImage(false)
                    .setDialogCancelable(false)
                    .setDialogCanceledOnTouchOutside(false)
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.dismiss();
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    public void onSoundVolumeReceived(String vol) {
        // Requests the switch states before parsing the volume, so that request goes out even when
        // vol fails to parse.
        checkYuyin();

        // Integer.parseInt throws NumberFormatException on a non-numeric vol. Below 4 gives
        // progress 0, 4 to 6 gives 50, and 7 and up gives 100, so "1", "5" and "10" land on 0, 50
        // and 100, the same bands the slider sends them from.
        int sound = Integer.parseInt(vol);
        if (sound < 4) {
            volumeSeekBar.setProgress(0);
        } else if (sound < 7) {
            volumeSeekBar.setProgress(50);
        } else {
            volumeSeekBar.setProgress(100);
        }
    }

    @Override
    public void onSoundSwitchReceived(boolean allOpen, boolean msgComming, boolean msgReaded, boolean txSafe, boolean txSos, boolean signal, boolean lowPower, boolean powerOnOff, boolean offLine, boolean weatherOpen) {
        // Only five of the ten flags drive a switch. The values are set before the listeners are
        // attached, so filling in the device's current state does not call setYuyin and send that
        // state straight back.
        SwitchSound.setChecked(allOpen);
        SwitchMsg.setChecked(msgComming);
        SwitchAutoMsg.setChecked(msgReaded);
        SwitchSignal.setChecked(signal);
        SwitchLowPower.setChecked(lowPower);
        SwitchSound.setOnCheckedChangeListener(this);
        SwitchMsg.setOnCheckedChangeListener(this);
        SwitchAutoMsg.setOnCheckedChangeListener(this);
        SwitchSignal.setOnCheckedChangeListener(this);
        SwitchLowPower.setOnCheckedChangeListener(this);
    }


    public void checkYuyin() {
        HailiaoHandler.getInstance().checkYuyin("0", "0", "0", "0", "0", "0", "0", "0", "0", "0");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setYuyin();
    }

    /**
     * Each toggle sends the whole set. Argument positions 2, 3, 4, 7 and 8 come from the switches,
     * and the first is "1" where checkYuyin passes "0". Positions 5, 6, 9 and 10 are always "1".
     */
    public void setYuyin() {
        LogUtils.e("" + SwitchSound.isChecked() + SwitchMsg.isChecked() + SwitchAutoMsg.isChecked() + SwitchSignal.isChecked() + SwitchLowPower.isChecked());
        HailiaoHandler.getInstance().checkYuyin("1",
                boolean2Str(SwitchSound.isChecked()),
                boolean2Str(SwitchMsg.isChecked()),
                boolean2Str(SwitchAutoMsg.isChecked()),
                "1",
                "1",
                boolean2Str(SwitchSignal.isChecked()),
                boolean2Str(SwitchLowPower.isChecked()),
                "1",
                "1");
    }

    private String boolean2Str(boolean in){
        return in?"1":"0";
    }

}
