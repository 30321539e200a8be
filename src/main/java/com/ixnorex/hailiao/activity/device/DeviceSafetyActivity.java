/*
 * Runs the one-tap "report safe" screen. A long press on the button runs a chain of checks, shows
 * a confirm dialog, and then sends the current position to the preset contacts through
 * HailiaoBusiness.sendSafe. For H3 devices the position comes from the Beidou card's stored
 * location, and for L600 devices it comes from the phone's GPS. The same sources fill
 * tv_peace_location and set isLocationOk, which gates sending. Results arrive through the Beidou
 * callbacks, which show a dialog and restore the button on failure. A 30-second delayed check
 * reports FAIL_OVERTIME to every agent listener if isSafeSending is still set.
 */
package com.ixnorex.hailiao.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.constant.FkxxType;
import com.valledex.constant.FkxxType21;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.event.WaitSecEvent;
import com.ixnorex.hailiao.service.location.LocationUploadService;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.GpslocationUtils;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.view.LongPressButton;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LocationListener only so that onLocationChanged can keep the latest fix in
 * lastLocation. The other three listener callbacks do nothing.
 */
public class DeviceSafetyActivity extends BaseDeviceActivity implements LocationListener {

    @BindView(R.id.device_safety_button)
    LongPressButton Safetybutton;
    @BindView(R.id.setting_layout)
    ViewGroup setting_layout;
    @BindView(R.id.tv_peace_location)
    TextView tv_peace_location;
    /**
     * True while a new send is allowed. It is cleared while a wait countdown is shown and set
     * again whenever the button is restarted.
     */
    private boolean canSafety = true;
    /**
     * Set true whenever a non-null position is displayed and false in onStop. A long press
     * therefore refuses to send until a position has been shown since the screen last came back to
     * the foreground.
     */
    private boolean isLocationOk;
    /**
     * Latest fix from onLocationChanged. getGPSLocation only registers a new GPS listener while
     * this is null.
     */
    private Location lastLocation;
    /**
     * Counts 60 seconds in 1-second ticks and writes the remaining whole seconds on the button.
     * Integer division means 42300 ms left shows "42". When it finishes it restores the button and
     * allows sending again. It is cancelled in onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Safetybutton.Countdown("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            Safetybutton.Start();
            canSafety = true;
        }
    };

    /**
     * Applies the wait time from a WaitSecEvent on the main thread, and only for devices that can
     * get a location. A value of 0 re-enables the button; any other value, such as 15, is shown on
     * the button and blocks sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WaitSecEvent(WaitSecEvent waitSecEvent) {
        if (InitialDtoMachineInfo.getInstance().canGetLocation()) {
            if (waitSecEvent.getSentWaitSec() == 0) {
                Safetybutton.Start();
                Safetybutton.setEnabled(true);
                canSafety = true;
            } else {
                Safetybutton.Countdown(waitSecEvent.getSentWaitSec() + "");
                canSafety = false;
            }
        }
    }

    @OnClick(R.id.setting_layout)
    void toSetContactActivity() {
        startActivity(new Intent(getActivity(), DeviceOkContactActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_safety;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
    }

    @Override
    protected void datasInit() {
        statusBar.setBlack(false);
        // The checks run in order and only the first failing one is reported. They require: a
        // bound card, live location upload turned off, a safety contact (otherwise the set-contact
        // dialog opens), a Beidou signal that is not bad, and a position already shown. Returning
        // true consumes the long press.
        Safetybutton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!InitialDtoMachineInfo.getInstance().isCardBinded()) {
                    showMsg("请先连接设备");
                } else if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {
                    showMsg("请先关闭位置直播");
                } else if (UserManager.getInstance().isOkContactEmpty()) { //还没有平安联系人，提示设置平安联系人
                    toSetContact();
                } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                    showMsg(getString(R.string.signal_bad_hint));
                } else if (!isLocationOk) {
                    showMsg("请获取位置后重试");
                } else {
                    DialogUtil.getConfigDialog(getActivity(), "是否发送报平安", null, "取消", "确定")
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                    // The confirm picks the send path by device type. A device
                                    // that is neither H3 nor L600 sends nothing, but the dialog
                                    // still closes.
                                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                                        sendSafe();
                                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                                        sendSafeForP1();
                                    }
                                    alertInsureDialog.cancel();
                                }
                            }).show();
                }
                return true;
            }
        });
    }

    @OnClick(R.id.tv_solution)
    void toCheck() {

        AlertInsureDialog alertInsureDialog = DialogUtil
                .getConfigDialog(getActivity(), "一键报平安", "快速将当前位置发送至预设的联系人，消息将发送至联系人的微信信箱，手机短信点击右上角可设置联系人，让家人更安心让自己更安全", null, "知道了");
        alertInsureDialog.show();
    }

    /**
     * Copies the card's stored location fields into a new CardLocationDto, using the NoTrans
     * setters for latitude and longitude. HailiaoMethod.transLocation then produces the
     * coordinates to send. A null result means no usable position and shows a hint instead. Any
     * exception is only printed, so the user sees no message in that case.
     */
    private void sendSafe() {
        try {
            CardLocationDto locationDto = new CardLocationDto();
            locationDto.setAltitude(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getAltitude());
            locationDto.setCreatedTime(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getCreatedTime());
            locationDto.setFromCardNumber(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getFromCardNumber());
            locationDto.setLatitudeNoTrans(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getLatitude());
            locationDto.setLongitudeNoTrans(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getLongitude());
            locationDto.setSpeed(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getSpeed());
            locationDto.setDirection(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getDirection());
            locationDto.setTimeHex(InitialDtoMachineInfo.getInstance().getMcardLocationDto().getTimeHex());
            locationDto = HailiaoMethod.getInstance().transLocation(locationDto);
            if (locationDto != null) {
                // The 30-second timeout is armed only when sendSafe accepts the request. If no
                // result has cleared isSafeSending by then, the flag is reset and every registered
                // agent listener is told FAIL_OVERTIME.
                if (HailiaoBusiness.getInstance().sendSafe(locationDto)) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HailiaoBusiness.getInstance().isSafeSending) {
                                HailiaoBusiness.getInstance().isSafeSending = false;
                                for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                    agentListener.onReceiveSendSafeResult(SendSafeType.FAIL_OVERTIME);
                                }
                            }
                        }
                    }, 30000);
                }
            } else {
                showMsg("获取位置失败，请将终端置于空旷无遮挡的地方");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the message from the phone's last GPS fix held by LocationUploadService. The bearing
     * becomes the direction, and the fix time is formatted with CalendarUtils.MSG_TIME_FORMAT into
     * timeHex. Without a fix it shows a failure dialog, unless the activity is already destroyed.
     */
    private void sendSafeForP1() {
        Location location = LocationUploadService.getInstance().getLastGpsLocation();
        if (location != null) {
            CardLocationDto locationDto = new CardLocationDto();
            locationDto.setLatitude(location.getLatitude());
            locationDto.setLongitude(location.getLongitude());
            locationDto.setSpeed(location.getSpeed());
            locationDto.setDirection(location.getBearing());
            locationDto.setAltitude(location.getAltitude());
            locationDto.setTimeHex(CalendarUtils.getTime(location.getTime(), CalendarUtils.MSG_TIME_FORMAT));
            if (HailiaoBusiness.getInstance().sendSafe(locationDto)) {
                // Same 30-second timeout as the H3 path: if isSafeSending is still set, every
                // agent listener gets FAIL_OVERTIME.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (HailiaoBusiness.getInstance().isSafeSending) {
                            HailiaoBusiness.getInstance().isSafeSending = false;
                            for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                                agentListener.onReceiveSendSafeResult(SendSafeType.FAIL_OVERTIME);
                            }
                        }
                    }
                }, 30000);
            }
        } else {
            if (!isDestroyed()) {
                DialogUtil.showWarningDialog(getActivity(), "发送失败", "获取位置失败，请打开gps开关并置于室外空旷无遮挡的地方");
            }
        }
    }

    /**
     * Turns a card location into the text of tv_peace_location and marks the position as
     * available; null leaves both untouched. Negative values are negated before conversion, and
     * their sign moves to the hemisphere letter. For example, latitude -33.5 and longitude 120.2
     * give "S" + convertToSexagesimal(33.5) + "，E" + convertToSexagesimal(120.2), followed by
     * "，海拔:", the raw altitude and "米".
     */
    private void setLocation(CardLocationDto location) {
        if (location != null) {
            String northAndSouth;
            String Latitude;
            if (location.getLatitude() < 0) {
                northAndSouth = "S";
                Latitude = CommonMethod.convertToSexagesimal(-location.getLatitude());
            } else {
                northAndSouth = "N";
                Latitude = CommonMethod.convertToSexagesimal(location.getLatitude());
            }
            String eastAndWest;
            String Longitude;
            if (location.getLongitude() < 0) {
                eastAndWest = "，W";
                Longitude = CommonMethod.convertToSexagesimal(-location.getLongitude());
            } else {
                eastAndWest = "，E";
                Longitude = CommonMethod.convertToSexagesimal(location.getLongitude());
            }
            DecimalFormat df = new DecimalFormat("0.00");
            String Altitude = location.getAltitude() + "";
            isLocationOk = true;
            tv_peace_location.setText("  " + northAndSouth + Latitude + eastAndWest + Longitude + "，海拔:" + Altitude + "米  ");

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLocationOk = false;
    }

    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {
        super.onBeidouCardLocationReceived(cardLocationDto);
        setLocation(cardLocationDto);
    }

    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {
        super.onReceiveBeidouFkxx(cardFkxxDto);
        if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
            if (cardFkxxDto.getFkxxType() == FkxxType.SUCCESS || cardFkxxDto.getFkxxType21() == FkxxType21.SUCCESS) {//发送成功

                if (!isDestroyed()) {
                    DialogUtil.showWarningDialog(getActivity(), "已发出报平安信息", null);
                }
            } else {
                Safetybutton.Start();
                canSafety = true;
                if (!isDestroyed()) {
                    DialogUtil.showWarningDialog(getActivity(), "发送失败，请重试", null);
                }
            }
        }
    }

    @Override
    public void onReceiveSendSafeResult(SendSafeType sendSafeType) {
        super.onReceiveSendSafeResult(sendSafeType);
    }

    private void showDialog(String content) {
        new AlertInsureDialog(getActivity(), AlertInsureDialog.WARNING_TYPE).setTitleText(content)
                .showContentText(false).setCancelText("确认")
                .showCustomImage(false)
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(true)
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onYDIReceived(YDIType ydiType, boolean success) {
        super.onYDIReceived(ydiType, success);
        if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
            if (success && ydiType.str().equals("开启报平安")) {
                new AlertInsureDialog(getActivity(), AlertInsureDialog.WARNING_TYPE)
                        .setTitleText("已发出报平安信息")
                        .showContentText(false)
                        .setCancelText("完成")
                        .showCustomImage(false)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
            } else if (!success) {
                new AlertInsureDialog(getActivity(), AlertInsureDialog.WARNING_TYPE)
                        .setTitleText("报平安信息发送失败")
                        .setContentText("请检查设备连接及信号是否正常")
                        .setCancelText("完成")
                        .showCustomImage(false)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .show();
                Safetybutton.Start();
                canSafety = true;
            }
        }
    }

    /**
     * Offers the set-contact dialog only when three things hold: the device can get a location, no
     * safety contact is set, and the stored password is not empty. "返回" closes this screen, and
     * "去设置" opens DeviceOkContactActivity.
     */
    private void toSetContact() {
        if (InitialDtoMachineInfo.getInstance().canGetLocation() && UserManager.getInstance().isOkContactEmpty() && !"".equals(MainApp.getInstance().getPassword())) {
            new AlertInsureDialog(getActivity())
                    .setTitleText("请先设置报平安联系人")
                    .showContentText(false)
                    .setCancelText("返回")
                    .setConfirmText("去设置")
                    .showCustomImage(false)
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            finish();
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            startActivity(new Intent(DeviceSafetyActivity.this, DeviceOkContactActivity.class));
                            sDialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void showContent() {
        toSetContact();
        setLocation(InitialDtoMachineInfo.getInstance().getMcardLocationDto());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLocation(InitialDtoMachineInfo.getInstance().getMcardLocationDto());
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            getGPSLocation();
        }
        if (!InitialDtoMachineInfo.getInstance().isBeidouConnected()) { //未连接北斗设备
            Safetybutton.setBackground(getResources().getDrawable(R.drawable.btn_peace_send));
            Safetybutton.setTextSize(16);
        } else {
            Safetybutton.Start();

            if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && !InitialDtoMachineInfo.getInstance().canGetLocation()) {
                Safetybutton.setBackground(getResources().getDrawable(R.drawable.btn_peace_cannot));
                DialogUtil.showWarningDialog(getActivity(), "该设备不支持此功能", null);
            }
        }
    }

    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        // The style reset is posted to the UI thread, so the disconnect callback can update the
        // button from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Safetybutton.setBackground(getResources().getDrawable(R.drawable.btn_peace_send));
                Safetybutton.setTextSize(16);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown before destruction, so no later tick updates the button.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * With no stored fix, registers a GPS listener through GpslocationUtils; its success callback
     * writes the position text and sets isLocationOk. With a stored fix, it only shows "获取定位中...".
     */
    private void getGPSLocation() {
        Location gps = lastLocation;
        if (gps == null) {
            GpslocationUtils.addLocationListener(this, LocationManager.GPS_PROVIDER, new GpslocationUtils.ILocationListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSuccessLocation(Location location) {
                    // The hemisphere comes from the sign: values above 0 give E or N, and 0 or
                    // below give W or S. The signed value is passed to convertToSexagesimal
                    // unchanged. Altitude is formatted to two decimals, so 12.3 gives "12.30".
                    if (location != null) {
                        String eastAndWest, s;
                        if (location.getLongitude() > 0) {
                            eastAndWest = "，E";
                        } else {
                            eastAndWest = "，W";
                        }

                        if (location.getLatitude() > 0) {
                            s = "N";
                        } else {
                            s = "S";
                        }

                        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                        String Altitude = String.valueOf(df.format(location.getAltitude()));
                        isLocationOk = true;
                        tv_peace_location.setText("  " + s + CommonMethod.convertToSexagesimal(location.getLatitude()) + eastAndWest + CommonMethod.convertToSexagesimal(location.getLongitude()) + "，海拔:" + Altitude + "米  ");
                    }
                }
            });
        } else {
            tv_peace_location.setText("获取定位中...");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
