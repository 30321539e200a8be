/*
 * Shows the live state of a connected Beidou terminal: card number, device time, battery, per-beam
 * signal bars, satellite count, temperature and pressure, location and an on-screen compass.
 * Device callbacks from BaseDeviceActivity (status, time, sensor, satellite and location messages)
 * and EventBus connection events write into the views. Which rows show, and what the pressure row
 * holds, depend on the model flags of InitialDtoMachineInfo and the machine type of ServerManager.
 * The compass is driven by the orientation sensor, with a 20 ms Handler loop that runs only
 * between onResume and onPause. On L600 models a one-minute clock and a GPS listener also write
 * into the pressure and location rows.
 */
package com.ixnorex.hailiao.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.ble.BaseHandler;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.event.DeviceEvent;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.GpslocationUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.device.BadgeFactory;
import com.ixnorex.hailiao.view.device.BadgeView;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceStateActivity extends BaseDeviceActivity implements LocationListener {

    /**
     * Static, so it is shared by every instance of this screen: refreshStatus sets it to start one
     * polling loop, and onStop clears it so the loop ends after its current 10 s sleep.
     */
    private static boolean isRefreshing = false;
    private TextView cardNumber;
    private TextView tvTime;
    private TextView tvElectric;
    private LinearLayout llytSignalH1;
    private LinearLayout llytSignalH2;
    private ImageView ivElectric;
    private ImageView ivSignal1;
    private ImageView ivSignal2;
    private ImageView ivSignal3;
    private ImageView ivSignal4;
    private ImageView ivSignal5;
    private ImageView ivSignal6;
    private ImageView ivSignal1_H2;
    private ImageView ivSignal2_H2;
    private ImageView ivSignal3_H2;
    private ImageView ivSignal4_H2;
    private ImageView ivSignal5_H2;
    private ImageView ivSignal6_H2;
    private ImageView ivSignal7_H2;
    private ImageView ivSignal8_H2;
    private ImageView ivSignal9_H2;
    private ImageView ivSignal10_H2;
    /**
     * Base drawable id of the signal icon set. setZdxxLayout picks it from the signal quality and
     * adds each beam level to it, and the not-connected branch reuses whatever value was chosen
     * last.
     */
    private int idSignal = R.drawable.signal_normal_0;
    private final int idSignalPressed = R.drawable.signal_normal_0;
    @BindView(R.id.llyt_electric)
    LinearLayout electricLayout;
    @BindView(R.id.llyt_environment)
    LinearLayout environmentLayout;
    @BindView(R.id.llyt_gps_num)
    LinearLayout gpsNumLayout;
    @BindView(R.id.tv_temperature)
    TextView tv_temperature;
    @BindView(R.id.tv_pressure)
    LinearLayout tv_pressure;
    @BindView(R.id.environment)
    TextView environment;
    @BindView(R.id.ll_data3)
    LinearLayout ll_data3;

    @BindView(R.id.tv_device_location)
    TextView tv_device_location;
    @BindView(R.id.tv_gps_word)
    TextView tv_gps_word;

    @BindView(R.id.llyt_time)
    LinearLayout llyt_time;

    /**
     * Drives the L600 minute clock. viewsInit posts L600Time and onDestroy removes it.
     */
    private Handler L600TimeHandler = new Handler();
    /**
     * Writes the current minute-precision time into the pressure row, then reposts itself every 60
     * s. This row shows a clock rather than a pressure reading on L600.
     */
    private Runnable L600Time = new Runnable() {
        @Override
        public void run() {
            pressureTextView.setText(CalendarUtils.getMiniteTime());
            L600TimeHandler.postDelayed(this, 60 * 1000);
        }
    };

    @BindView(R.id.btn_device_setting)
    ImageView btn_device_setting;

    /**
     * Bound by ButterKnife to the settings icon, which also carries the red-dot badge created in
     * viewsInit.
     */
    @OnClick(R.id.btn_device_setting)
    void toSetting() {
        Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Holds the last battery text built by setZdxxLayout, such as "80%" for a reported value of
     * 80.
     */
    private String powerPercent = "正在读取";

    private final String NOTCONNECT = "未连接";

    /**
     * 蓝牙设备连接状态
     */
    boolean isConnected;

    /**
     * 设置按钮红点
     */
    private BadgeView settingBadgeView;

    /**
     * Flips on every status message so that temperature and pressure are requested on every other
     * one.
     */
    private boolean uneven = false;

    @BindView(R.id.tv_gps_num)
    TextView gpsNumTextView;

    // 温度
    @BindView(R.id.tv_devicestate_temperature)
    TextView temperatureTextView;

    // 大气压
    @BindView(R.id.tv_devicestate_pressure)
    TextView pressureTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_state;
    }

    /**
     * The model checks below run once, on top of the layout's defaults, and showContent later
     * applies more visibility changes.
     */
    @Override
    protected void viewsInit() {
        super.viewsInit();

        // The badge is bound to the settings button here and removed in showContent when an H3 has
        // no firmware update.
        settingBadgeView = BadgeFactory.createLittleDot(getActivity());
        settingBadgeView.bind(btn_device_setting);

        cardNumber = findViewById(R.id.tv_devicestate_card_number);
        tvTime = findViewById(R.id.tv_devicestate_time);
        tvElectric = findViewById(R.id.tv_devicestate_electric);
        llytSignalH1 = findViewById(R.id.llyt_signal_h1);
        llytSignalH2 = findViewById(R.id.llyt_signal_h2);
        ivElectric = findViewById(R.id.iv_devicestate_electric);
        ivSignal1 = findViewById(R.id.iv_signal_h1_1);
        ivSignal2 = findViewById(R.id.iv_signal_h1_2);
        ivSignal3 = findViewById(R.id.iv_signal_h1_3);
        ivSignal4 = findViewById(R.id.iv_signal_h1_4);
        ivSignal5 = findViewById(R.id.iv_signal_h1_5);
        ivSignal6 = findViewById(R.id.iv_signal_h1_6);
        ivSignal1_H2 = findViewById(R.id.iv_signal_1);
        ivSignal2_H2 = findViewById(R.id.iv_signal_2);
        ivSignal3_H2 = findViewById(R.id.iv_signal_3);
        ivSignal4_H2 = findViewById(R.id.iv_signal_4);
        ivSignal5_H2 = findViewById(R.id.iv_signal_5);
        ivSignal6_H2 = findViewById(R.id.iv_signal_6);
        ivSignal7_H2 = findViewById(R.id.iv_signal_7);
        ivSignal8_H2 = findViewById(R.id.iv_signal_8);
        ivSignal9_H2 = findViewById(R.id.iv_signal_9);
        ivSignal10_H2 = findViewById(R.id.iv_signal_10);

        // A connected non-H3 has no satellite count or environment row. A connected HLPS-CP1 that
        // is also H3 keeps the count but relabels the row for satellite time, which
        // onReceiveBeidouSjxx later writes into the pressure view.
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && !InitialDtoMachineInfo.getInstance().isH3()) {
            gpsNumLayout.setVisibility(View.GONE);
            environmentLayout.setVisibility(View.GONE);
        } else if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
            environmentLayout.setVisibility(View.GONE);
            environment.setText("卫星授时:");
            pressureTextView.setText("读取中");
        }
        // MACHINE_CAR_2 and MACHINE_BOAD_2 hide the pressure row whatever model checks passed above.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_CAR_2 || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_BOAD_2) {
            tv_pressure.setVisibility(View.GONE);
        }
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H1_OR_H2) {
            environment.setText("卫星授时:");
        }

        // 指南针初始化
        {
            // mSensorManager must be set before initServer looks up the sensor. mStopDrawing
            // starts true so the compass loop does nothing until onResume clears it.
            mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            compassImageView = (CompassView) findViewById(R.id.device_state_imageview_compass_state);
            degreeTextView = (TextView) findViewById(R.id.device_state_textview_degree);
            mDirection = 0f;
            mTargetDirection = 0f;
            mInterpolator = new AccelerateInterpolator();
            mStopDrawing = true;
            initServer();
        }


        // The first minute clock update comes after 5 s, then every 60 s. onDestroy removes the
        // callback, so it runs until the screen is destroyed.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            L600TimeHandler.postDelayed(L600Time, 5 * 1000);
        }

    }

    /**
     * Tracks the link state from EventBus messages on the main thread. Only the searching and
     * not-connected messages count as disconnected, and any other message counts as connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeviceStateEvent(DeviceEvent deviceEvent) {
        if (CommunicationStates.BleSearching.str().equals(deviceEvent.getMsg())
                || CommunicationStates.NotConnectBle.str().equals(deviceEvent.getMsg())) {
            gpsNumTextView.setText(NOTCONNECT);
            isConnected = false;
        } else {
            // The placeholders are reset only on the change from disconnected to connected, so
            // repeated events do not overwrite readings that have already arrived.
            if (!isConnected) {
                gpsNumTextView.setText("搜索中");
                temperatureTextView.setText("读取中");
                if (!InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
                    pressureTextView.setText("读取中");
                }
                isConnected = true;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the L600 clock so it does not keep reposting after the screen is gone.
        L600TimeHandler.removeCallbacks(L600Time);
        super.onDestroy();
    }

    @Override
    protected void datasInit() {

    }

    /**
     * Applies the per-model layout, chooses the six-bar or ten-bar signal row, and fills time,
     * card number and status from the values cached in MainApp and InitialDtoMachineInfo.
     */
    @Override
    protected void showContent() {
        // The red dot stays only on H3 units with a firmware update available. In every other case
        // it stays bound as set up in viewsInit.
        if (InitialDtoMachineInfo.getInstance().isH3() &&
                !MainApp.getInstance().isFirmwareCanUpdate()) {
            settingBadgeView.unbind();
        }
        statusBar.setBlack(false);

        if (InitialDtoMachineInfo.getInstance().isL600() || InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
            // HBS variants report no battery, so the satellite-count block takes the full width
            // with a start margin of 16 pixels.
            if (InitialDtoMachineInfo.getInstance().isHLPSCP1_HBS()) {
                electricLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginStart(16);
                gpsNumLayout.setLayoutParams(layoutParams);

            }
            // L600 shows the satellite time in the pressure row, so the battery and time rows are
            // hidden and the pressure view is forced visible.
            if (InitialDtoMachineInfo.getInstance().isL600()) {
                electricLayout.setVisibility(View.GONE);
                llyt_time.setVisibility(View.GONE);
                environment.setText("卫星授时：");
                pressureTextView.setVisibility(View.VISIBLE);
            }
        }

        if (MainApp.getInstance().communicationState != CommunicationStates.Communicating) {

        }

        // Protocol 4 uses the six-beam row (ivSignal1..6) and every other value uses the ten-beam
        // row. setZdxxLayout makes the same choice when it fills the icons.
        if (BaseHandler.BDProtocol == 4) {
            llytSignalH1.setVisibility(View.VISIBLE);
            llytSignalH2.setVisibility(View.GONE);
        } else {
            llytSignalH1.setVisibility(View.GONE);
            llytSignalH2.setVisibility(View.VISIBLE);
        }

        if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            if (MainApp.getInstance().beidouTime != null) {
                try {
                    // The first 16 characters of the cached time are shown. A shorter string
                    // throws here, and the error goes to the crash report below.
                    final String time = MainApp.getInstance().beidouTime.substring(0, 16);
                    // A year of "2000" or "0000" means the device has not yet got a valid
                    // satellite time, so the reading placeholder is shown instead. For example,
                    // "2000-01-01 00:00..." shows the placeholder.
                    if (time.substring(0, 4).equals("2000") || time.substring(0, 4).equals("0000")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTime.setText("读取中");
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTime.setText(time);
                                LogUtils.e("__设备时间", time);
                                if (InitialDtoMachineInfo.getInstance().isL600()) {
                                    pressureTextView.setVisibility(View.VISIBLE);

                                }
                                // HLPS-CP1：在气压处显示时间
                                if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
                                    pressureTextView.setText(time);
                                }

                                // H1/H2 及 28 型设备：在气压处显示时间
                                if ((InitialDtoMachineInfo.getInstance().isH1H2() && InitialDtoMachineInfo.getInstance().isBeidouConnected()) ||
                                        ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H1_OR_H2) {
                                    pressureTextView.setText(time);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
            } else {
                tvTime.setText("读取中");
            }
        }
        if (MainApp.getInstance().userCardNumber != null) {
            cardNumber.setText(MainApp.getInstance().userCardNumber);
        }
        // These placeholders stay until the sensor, satellite and time callbacks replace them.
        // HLPS-CP1 keeps its pressure row, which shows the time set above.
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            gpsNumTextView.setText("搜索中");
            temperatureTextView.setText("读取中");
            if (!InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
                pressureTextView.setText("读取中");
            }
        }
        // Fills battery and signal from the last cached status. A null status, or no Beidou link,
        // shows the not-connected state.
        setZdxxLayout(InitialDtoMachineInfo.getInstance().getCardZdxxDto());
    }

    /**
     * Renders a status message. With data and a link it sets battery and signal icons on the UI
     * thread, and otherwise it resets every field to the not-connected text.
     */
    private void setZdxxLayout(CardZdxxDto cardZdxxDto) {
        if (cardZdxxDto != null
                && InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            // kWh is used as a percentage. For example, 80 gives "80%" and the full-battery icon,
            // 60 the 75 % icon, 30 the 50 % icon, and 25 or below, negatives included, the 25 %
            // icon.
            powerPercent = cardZdxxDto.getkWh() + "%";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvElectric.setText(powerPercent);
                    if (75 < cardZdxxDto.getkWh()) {
                        ivElectric.setImageResource(R.drawable.icon_batteryfull);
                    } else if (75 >= cardZdxxDto.getkWh() && cardZdxxDto.getkWh() > 50) {
                        ivElectric.setImageResource(R.drawable.icon_batter75percent);
                    } else if (50 >= cardZdxxDto.getkWh() && cardZdxxDto.getkWh() > 25) {
                        ivElectric.setImageResource(R.drawable.icon_battery50percent);
                    } else {
                        ivElectric.setImageResource(R.drawable.icon_battery25percent);
                    }
                    // Signal quality chooses the base icon set: bad, weak, or normal for every
                    // other value.
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                        idSignal = R.drawable.signal_bad_0;
                    } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                        idSignal = R.drawable.signal_weak_0;
                    } else {
                        idSignal = R.drawable.signal_normal_0;
                    }
                    if (BaseHandler.BDProtocol == 4) {
                        // Each bar uses the drawable whose id is bsN past the base, so the level
                        // icons of each set must have consecutive resource ids. A level of 3
                        // selects the third id after the base's level-0 icon.
                        ivSignal1.setImageResource(idSignal + MainApp.getInstance().bs1);
                        ivSignal2.setImageResource(idSignal + MainApp.getInstance().bs2);
                        ivSignal3.setImageResource(idSignal + MainApp.getInstance().bs3);
                        ivSignal4.setImageResource(idSignal + MainApp.getInstance().bs4);
                        ivSignal5.setImageResource(idSignal + MainApp.getInstance().bs5);
                        ivSignal6.setImageResource(idSignal + MainApp.getInstance().bs6);
                    } else {
                        ivSignal1_H2.setImageResource(idSignal + MainApp.getInstance().bs1);
                        ivSignal2_H2.setImageResource(idSignal + MainApp.getInstance().bs2);
                        ivSignal3_H2.setImageResource(idSignal + MainApp.getInstance().bs3);
                        ivSignal4_H2.setImageResource(idSignal + MainApp.getInstance().bs4);
                        ivSignal5_H2.setImageResource(idSignal + MainApp.getInstance().bs5);
                        ivSignal6_H2.setImageResource(idSignal + MainApp.getInstance().bs6);
                        ivSignal7_H2.setImageResource(idSignal + MainApp.getInstance().bs7);
                        ivSignal8_H2.setImageResource(idSignal + MainApp.getInstance().bs8);
                        ivSignal9_H2.setImageResource(idSignal + MainApp.getInstance().bs9);
                        ivSignal10_H2.setImageResource(idSignal + MainApp.getInstance().bs10);
                    }
                }
            });
        } else {
            // Not-connected state: every text shows the not-connected message, the battery reads 0
            // %, and each bar shows level 0 of the last chosen base set.
            gpsNumTextView.setText(NOTCONNECT);
            temperatureTextView.setText(NOTCONNECT);
            pressureTextView.setText(NOTCONNECT);
            tvTime.setText(NOTCONNECT);
            cardNumber.setText(NOTCONNECT);
            tvElectric.setText(0 + "%");
            ivElectric.setImageResource(R.drawable.device_battery);
            if (BaseHandler.BDProtocol == 4) {
                ivSignal1.setImageResource(idSignal);
                ivSignal2.setImageResource(idSignal);
                ivSignal3.setImageResource(idSignal);
                ivSignal4.setImageResource(idSignal);
                ivSignal5.setImageResource(idSignal);
                ivSignal6.setImageResource(idSignal);
            } else {
                ivSignal1_H2.setImageResource(idSignal);
                ivSignal2_H2.setImageResource(idSignal);
                ivSignal3_H2.setImageResource(idSignal);
                ivSignal4_H2.setImageResource(idSignal);
                ivSignal5_H2.setImageResource(idSignal);
                ivSignal6_H2.setImageResource(idSignal);
                ivSignal7_H2.setImageResource(idSignal);
                ivSignal8_H2.setImageResource(idSignal);
                ivSignal9_H2.setImageResource(idSignal);
                ivSignal10_H2.setImageResource(idSignal);
            }

        }
    }

    /**
     * Called for each device status message. It requests temperature and pressure on alternate
     * calls (1st, 3rd, 5th, …) for H3 units other than HLPS-CP1, then redraws battery and signal.
     */
    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto) {
        uneven = !uneven;

        // 每隔一次请求温度气压
        if (InitialDtoMachineInfo.getInstance().isH3() && uneven && !InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
            HailiaoHandler.getInstance().getTemperateAndPressure();

        }
        setZdxxLayout(cardZdxxDto);

    }

    /**
     * Parses a "temperature,pressure" reply whose values are in tenths. For example, "253,10132"
     * shows 25.3°c and 1013.2hPa.
     */
    @Override
    public void onTemperateAndPressureReceived(final String temperateAndPressure) {
        try {
            LogUtils.d(temperateAndPressure);
            String[] strings = temperateAndPressure.split(",");
            // With fewer than two fields nothing is shown, but a location is still requested below
            // when none is cached.
            if (strings.length >= 2) {
                temperatureTextView.setText(Float.valueOf(strings[0]).floatValue() / 10 + "°c");
                // L600 keeps its pressure row for the satellite clock, so only the temperature is
                // updated there.
                if (!InitialDtoMachineInfo.getInstance().isL600())
                    pressureTextView.setText(Float.valueOf(strings[1]).floatValue() / 10 + "hPa");
                LogUtils.e("温度：", Float.valueOf(strings[0]).floatValue() / 10 + "°");
                LogUtils.e("气压：", Float.valueOf(strings[1]).floatValue() / 10 + "hPa");
            }
            // Asks the device for a location while none is cached. A number that fails to parse
            // skips this request, because the catch below ends the method.
            if (InitialDtoMachineInfo.getInstance().getMcardLocationDto() == null) {
                HailiaoHandler.getInstance().getGPSLocation(5);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示卫星个数
     *
     * @param gpsSatelliteDto
     */
    @Override
    public void onGpsSatelliteInfoReceived(GpsSatelliteDto gpsSatelliteDto) {
        // A null dto or a failing getter is caught, which leaves the previous count on screen.
        try {
            LogUtils.d(gpsSatelliteDto.getAllSatelliteNumber() + "");
            gpsNumTextView.setText(gpsSatelliteDto.getAllSatelliteNumber() + "");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles the device time message in the same way as the cached time in showContent, also
     * copying it into the pressure row for HLPS-CP1 and H1/H2-type units.
     */
    @Override
    public void onReceiveBeidouSjxx(String sjxx) {
        super.onReceiveBeidouSjxx(sjxx);

        // sjxx must be at least 16 characters long, because this substring runs outside any try
        // block.
        final String time = sjxx.substring(0, 16);

        // Year "2000" or "0000" marks a time that is not yet valid, as in showContent.
        if (time.substring(0, 4).equals("2000") || time.substring(0, 4).equals("0000")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText("读取中");
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText(time);
                    // HLPS-CP1：在气压处显示时间
                    if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
                        pressureTextView.setText(time);
                    }

                    // H1/H2 及 28 型设备：在气压处显示时间
                    if ((InitialDtoMachineInfo.getInstance().isH1H2() && InitialDtoMachineInfo.getInstance().isBeidouConnected()) ||
                            ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H1_OR_H2) {
                        pressureTextView.setText(time);
                        LogUtils.e("__time2", time);
                    }
                    if (InitialDtoMachineInfo.getInstance().isL600()) {
                        pressureTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the refreshStatus polling loop, which checks this flag on each pass.
        isRefreshing = false;
    }


    /**
     * After the device disconnects, passing null takes setZdxxLayout's not-connected branch and
     * resets the whole screen.
     */
    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        setZdxxLayout(null);
    }

    /**
     * Starts one background loop at most, guarded by the static flag. On H3 it requests
     * temperature and pressure every 10 s until onStop clears the flag.
     */
    @SuppressLint("StaticFieldLeak")
    private void refreshStatus() {
        if (!DeviceStateActivity.isRefreshing) {
            DeviceStateActivity.isRefreshing = true;
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    while (isRefreshing) {
                        try {
                            // Reads how long the last send must wait, from MainApp.
                            int sec = MainApp.getInstance().sentWaitSec;
                            if (InitialDtoMachineInfo.getInstance().isH3()) {
                                HailiaoHandler.getInstance().getTemperateAndPressure();
                            }
                            if (sec > 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Color.parseColor("#a63131");
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }

                            // Sets the 10 s poll period. An exception, an interrupted sleep
                            // included, is reported and the loop carries on while the flag is set.
                            Thread.sleep(10 * 1000);
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * 设置经纬度显示
     *
     * @param location 设备位置，为空时显示获取中
     */
    private void setLocation(CardLocationDto location) {

        // Formats a device location as hemisphere plus unsigned degrees-minutes-seconds. Any
        // exception falls back to the fetching text.
        try {
            if (location != null) {
                String latUpOrDown = "N";
                String latitude = "";
                String longUpOrDown = "E,";
                String longitude = "";
                // The sign becomes the hemisphere letter and the magnitude is converted. For
                // example, latitude -33.5 gives "S" followed by the conversion of 33.5. Zero
                // counts as N or E.
                if (location.getLatitude() < 0) {
                    latUpOrDown = "S";
                    latitude = CommonMethod.convertToSexagesimal(0 - location.getLatitude());
                } else {
                    latUpOrDown = "N";
                    latitude = CommonMethod.convertToSexagesimal(location.getLatitude());
                }
                if (location.getLongitude() < 0) {
                    longUpOrDown = "W,";
                    longitude = CommonMethod.convertToSexagesimal(0 - location.getLongitude());
                } else {
                    longUpOrDown = "E,";
                    longitude = CommonMethod.convertToSexagesimal(location.getLongitude());
                }

                DecimalFormat df = new DecimalFormat("0.00");
                // The altitude is appended as the raw double, followed by "m".
                tv_device_location.setText("经纬度:" + latUpOrDown + latitude + longUpOrDown + longitude + " 高程" + location.getAltitude() + "m");
                LogUtils.e("__经纬度", location.getLongitude() + "," + location.getLatitude());
            } else {
                tv_device_location.setText("位置信息获取中...");
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_device_location.setText("位置信息获取中...");
        }
    }

    /**
     * A card location from the device replaces the text that onResume set from the cached
     * location.
     */
    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {
        super.onBeidouCardLocationReceived(cardLocationDto);
        setLocation(cardLocationDto);
    }

    // 指南针
    private SensorManager mSensorManager;
    /**
     * Compass state: mDirection is the angle now drawn, mTargetDirection the latest sensor angle,
     * both normalized to the range 0 to 360.
     */
    private CompassView compassImageView;
    private TextView degreeTextView;
    private float mDirection;
    private float mTargetDirection;
    private AccelerateInterpolator mInterpolator;
    /**
     * Runs the compass animation on the main thread.
     */
    protected final Handler mHandler = new Handler();
    /**
     * Animation step, every 20 ms. It moves the drawn angle toward the target along the shorter
     * arc and refreshes the degree text. It stops reposting once mStopDrawing is set.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (compassImageView != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine to the target
                    // direction
                    float to = mTargetDirection;
                    // Wraps the target so the turn is never longer than 180°. For example, from
                    // 350 to a target of 10 the target becomes 370, so the turn is 20° forward
                    // instead of 340° back.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // After the clamp |distance| is at most MAX_ROATE_DEGREE, so the interpolation
                    // input is 0.3, and the accelerate interpolator's t² gives 0.09. Each frame
                    // moves 9 % of the remaining gap: 350 toward 370 becomes 351.8.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math
                            .abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                    compassImageView.updateDirection(mDirection);
                }

                // The degree text follows the sensor target directly, not the eased angle, so the
                // number can lead the needle.
                updateDirection();

                // The next frame is queued 20 ms later, only while drawing is enabled.
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };
    private Sensor mOrientationSensor;
    private boolean mStopDrawing;
    /**
     * Largest step size, in degrees, used by the clamp in the animation step.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The azimuth is negated so the dial turns opposite to the heading. An azimuth of 90
            // gives a target of 270.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
        }
    };


    /**
     * The orientation sensor may be absent, which leaves this null. onResume and onPause then skip
     * registering and unregistering.
     */
    private void initServer() {
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    private void updateDirection() {
        // Undoes the negation from onSensorChanged to show the heading. A target of 270 gives 450
        // % 360 = 90, truncated to an int.
        float direction = normalizeDegree(mTargetDirection * -1.0f);

        int Direction = (int) direction;

        degreeTextView.setText(String.valueOf(Direction));
    }

    /**
     * Maps any angle of -720 or more into the range 0 to 360. For example, -90 gives 630 % 360 =
     * 270.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached location, or the fetching text when there is none, until a fresh
        // location arrives.
        setLocation(InitialDtoMachineInfo.getInstance().getMcardLocationDto());

        if (mOrientationSensor != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mOrientationSensor,
                    mSensorManager.SENSOR_DELAY_GAME);
        }
        // Clearing the flag before posting lets the animation loop keep reposting itself.
        mStopDrawing = false;
        mHandler.postDelayed(mCompassViewUpdater, 20);
        //打开GPS获取位置信息
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            getGPSLocation();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending animation frame sees this flag and does not repost, so the 20 ms loop ends.
        mStopDrawing = true;
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }

    }


    /**
     * Used on L600. While no location has reached onLocationChanged, it registers a GPS listener
     * that writes the location text. Once one has arrived, it only shows the fetching text.
     */
    private void getGPSLocation() {
        if (lastLocation == null) {
            GpslocationUtils.addLocationListener(this, LocationManager.GPS_PROVIDER, new GpslocationUtils.ILocationListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSuccessLocation(Location location) {
                    if (location != null) {
                        String direction;//东西
                        String hemiphere;//南北
                        DecimalFormat df;
                        // Positive longitude is E and positive latitude is N. Zero falls to W and
                        // S. Unlike setLocation, the signed value is passed to the degree
                        // conversion.
                        if (location.getLongitude() > 0) {
                            direction = "，E";
                        } else {
                            direction = "，W";
                        }
                        if (location.getLatitude() > 0) {
                            hemiphere = "N";
                        } else {
                            hemiphere = "S";
                        }
                        df = new DecimalFormat("0.00");
                        // Altitude is formatted to two decimals, for example 12.345 gives "12.35".
                        String altitude = String.valueOf(df.format(location.getAltitude()));
                        tv_device_location.setText("  " + hemiphere + CommonMethod.convertToSexagesimal(location.getLatitude()) + direction + CommonMethod.convertToSexagesimal(location.getLongitude())
                                + "，海拔:" + altitude + "米  ");

                    }
                }
            });
        } else {
            tv_device_location.setText("位置信息获取中....");
        }
    }

    /**
     * Set only by onLocationChanged. While it is null, each getGPSLocation call registers a new
     * GPS listener.
     */
    private Location lastLocation;

    /**
     * This screen is also the LocationListener. It only keeps the latest fix, which switches
     * getGPSLocation to its else branch.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;


    }


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

}
