/*
 * Keeps the user on a notice screen while the device is in low-power or emergency SOS mode, until
 * that mode is turned off. The close button either sends HailiaoHandler commands to leave
 * low-power trail recording and location upload, or asks before stopping SOS when SOS is active or
 * no parameters are loaded. Device callbacks update the shared InitialDtoTrailParams state, chain
 * the second command when both modes were in low power, and finish the screen once nothing remains
 * to turn off.
 */
package com.ixnorex.hailiao.activity.device;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

public class DeviceLowperActivity extends BaseDeviceActivity {

    @BindView(R.id.tv_device_mode)
    TextView tv_device_mode;

    @BindView(R.id.tv_device_mode_title)
    TextView tv_device_mode_title;

    @BindView(R.id.tv_device_mode_introduce)
    TextView tv_device_mode_introduce;

    @BindView(R.id.tv_device_mode_introduce2)
    TextView tv_device_mode_introduce2;

    @BindView(R.id.btn_lowpower_close)
    Button btn_lowpower_close;

    @OnClick(R.id.btn_lowpower_close)
    void closeLowper() {
        TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
        if (trailParamsDto != null && !trailParamsDto.isSosing()) {
            if (InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod())
                HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailParamsDto.getTrailFreq()), "1", false);
            else if (InitialDtoTrailParams.getInstance().isInLowpowerModeUpload())
                HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailParamsDto.getLocationUploadFreq()), false, trailParamsDto.isLocationUploading());
        } else {
            DialogUtil.getConfigDialogNotCancelable(getActivity(), "正在关闭SOS，是否确定？", null, "取消", "确定关闭").setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.cancel();
                }
            }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.cancel();
                    HailiaoHandler.getInstance().stopEmergencySos();
                }
            }).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lowpower_tips;
    }

    @Override
    protected void datasInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuccess = true;
        // Back is consumed by returning true and only shows a message, so the key cannot leave the
        // screen; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showMsg("SOS已开启，关闭SOS才可退出当前界面");
        } else {
            isSuccess = super.onKeyDown(keyCode, event);
        }
        return isSuccess;
    }


    @Override
    protected void showContent() {
        statusBar.setBlack(false);

        // Only an active SOS replaces the texts and the button label; otherwise the layout's own
        // texts stay.
        if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isSosing()) {
            tv_device_mode.setText("已开启紧急SOS");
            tv_device_mode_introduce.setText("已开启紧急SOS，每4分钟自动发送一次SOS消息。");
            tv_device_mode_introduce2.setText("如需使用其他功能，请先关闭紧急SOS");
            btn_lowpower_close.setText("关闭SOS");
            tv_device_mode_title.setText("紧急SOS");
        }
    }

    @Override
    public void onBeidouSetTrailParamsReceived(boolean isSuccess) {
        super.onBeidouSetTrailParamsReceived(isSuccess);
        if (isSuccess) {
            // After the device confirms, the local state is set to recording on and trail low
            // power off. If upload is still in low power it is switched next; otherwise the screen
            // closes.
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailRecording(true);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(false);
            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if (InitialDtoTrailParams.getInstance().isInLowpowerModeUpload()) {
                HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailParamsDto.getLocationUploadFreq()), false, trailParamsDto.isLocationUploading());
            } else {
                finish();
            }

        }
    }

    @Override
    public void onBeidouLocationReceived2(boolean isSuccess) {
        super.onBeidouLocationReceived2(isSuccess);
        if (isSuccess) {
            // Mirrors the trail callback: upload is marked active and out of low power, then trail
            // recording is switched if it is still in low power, otherwise the screen closes. A
            // failure keeps the screen open in both callbacks.
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploading(true);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(false);
            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if (InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
                HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailParamsDto.getTrailFreq()), "1", false);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {
        super.onBeidouLocationUpLoadParamsReceived(trailParamsDto);
        // Both branches finish exactly when SOS is off, so the low-power checks do not change the
        // outcome, and the screen stays while SOS is on.
        if (!trailParamsDto.isSosing() && !InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod() && !InitialDtoTrailParams.getInstance().isInLowpowerModeUpload()) {
            finish();
        } else if (!trailParamsDto.isSosing()) {
            finish();
        }
    }

}
