/*
 * Runs the screen that starts and stops periodic location uploading for a connected device, and
 * lets the user choose an upload interval and a normal or low-power mode. The intervals are 1, 5,
 * 10, 30, 60 or 120 minutes. The chosen interval is kept in three places that must agree: six
 * radio buttons split across two RadioGroups, the trailFreq field together with MainApp's commit
 * frequency, and six boolean preference keys (is1min to is120min), of which one is written true.
 * For isH3 devices, commands go out through HailiaoHandler and replies come back through the
 * overridden onBeidou and onYDIReceived callbacks, which update the shared InitialDtoTrailParams
 * DTO and rebuild the view. For isL600 devices, LocationUploadService is called directly. While an
 * upload, real or simulated, is active, a Handler runnable repaints the elapsed time once a
 * second.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.constant.FkxxType21;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.device.DeviceLevelUpActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.vip.VipActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.service.location.LocationUploadService;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity whose state comes from the singletons InitialDtoTrailParams, InitialDtoMachineInfo and
 * MainApp, plus SharedPreferences. It re-reads that state in onResume and in each device callback,
 * rather than holding a copy of its own.
 */
public class LocationUploadActivity extends BaseDeviceActivity {
    /**
     * Log tag derived from the class name. The log calls below pass their own literal tags
     * instead.
     */
    private final String TAG = LocationUploadActivity.class.getSimpleName();

    /**
     * Upload intervals in seconds: 60, 300, 600, 1800, 3600 and 7200. The index order matches the
     * radio buttons from 1 minute to 120 minutes. The literals 60 to 7200 compared elsewhere in
     * this class are these same values.
     */
    private final int[] mfreqs = {60, 5 * 60, 10 * 60, 30 * 60, 60 * 60, 120 * 60};
    /**
     * Interval in seconds sent to isH3 devices with setUpLoadLocationH3, and stored in the DTO
     * when an upload reply succeeds. It starts at mfreqs[1] (300 s, 5 minutes) until a radio
     * listener or a restore path overwrites it.
     */
    private int trailFreq = mfreqs[1];
    /**
     * Mode the user has chosen: true for low-power. It is sent with the start and stop commands.
     * It is reverted from the DTO when the device rejects a power-mode change
     * (onReceiveBeidouFkxx, onYDIReceived).
     */
    private boolean trailModeisLowpower;
    /**
     * Whether the device is currently uploading, as seen by this screen. It is loaded by
     * initTrailParamsData and flipped on each successful upload reply in
     * onBeidouLocationReceived2. The mode listener uses it to decide between sending a live
     * power-mode change and just storing the choice.
     */
    private boolean trailRecordisOpen;
    /**
     * Guard so that only the first upload-parameter reply after a connection restarts or stops the
     * upload UI. It is cleared in onBeidouDisconnectSuccess so the next connection syncs again.
     */
    private boolean once;


    /**
     * Views bound by ButterKnife from the layout returned by getLayoutId. The frequency buttons
     * and their groups further down are looked up by hand in viewsInit instead.
     */
    @BindView(R.id.tv_locationupload_title)
    TextView tv_locationupload_title;
    @BindView(R.id.tv_timing)
    TextView tv_timing;
    @BindView(R.id.tv_timing_time)
    TextView tv_timing_time;
    @BindView(R.id.llyt_trail_count_nosync)
    ViewGroup llyt_trail_count_nosync;
    @BindView(R.id.tv_trail_nosynced)
    TextView tvTrail_noSynced;
    @BindView(R.id.llyt_trailmap_share)
    ViewGroup llyt_trailmap_share;
    @BindView(R.id.btn_trail_record_sync)
    Button btnRecord_sync;
    @BindView(R.id.tv_freq)
    TextView tv_freq;
    @BindView(R.id.iv_freq)
    ImageView iv_freq;
    @BindView(R.id.tv_freq_horizon)
    TextView tv_freq_horizon;
    @BindView(R.id.rl_freq_horizon)
    ViewGroup rl_freq_horizon;
    @BindView(R.id.tv_trail_horizon)
    TextView tv_trail_horizon;
    @BindView(R.id.llyt_trailmap_check)
    ViewGroup llyt_trailmap_check;
    @BindView(R.id.llyt_locarion_upload_mode)
    ViewGroup llyt_locarion_upload_mode;
    @BindView(R.id.llyt_trail_cache_reading)
    ViewGroup llyt_trail_cache_reading;
    @BindView(R.id.llyt_trail_cache_content)
    ViewGroup viewTrail_cacheContent;
    @BindView(R.id.tv_trail_cache_percent)
    TextView tvTrail_cachePercent;
    @BindView(R.id.btn_trail_record_start)
    Button btnRecord_start;
    @BindView(R.id.btn_location_upload_share)
    ImageView btnRecord_share;
    @BindView(R.id.setting_layout)
    ViewGroup setting_layout;
    @BindView(R.id.llyt_trail_space)
    ViewGroup viewTrail_space;
    @BindView(R.id.ll_recording)
    LinearLayout ll_recording;
    @BindView(R.id.flyt_trail_recordind)
    ViewGroup viewTrail_recording;
    @BindView(R.id.btn_trail_record_clear)
    Button btnRecord_clear;
    @BindView(R.id.btn_trail_record_mode)
    Button btnRecord_mode;
    @BindView(R.id.ragroup_record_mode)
    RadioGroup ragroup_record_mode;
    @BindView(R.id.rbtn_record_mode_nor)
    RadioButton rbtn_record_mode_nor;
    @BindView(R.id.rbtn_record_mode_lowpower)
    RadioButton rbtn_record_mode_lowpower;
    /**
     * The six frequency buttons. From the listeners' cases, 1, 5 and 10 minutes belong to
     * radioGroupFreq1, and 30, 60 and 120 minutes to radioGroupFreq2. Checking any of them fires
     * that group's listener, which rewrites trailFreq, MainApp's frequency and the preference
     * flags.
     */
    private RadioButton rb1min;
    private RadioButton rb5min;//默认选中
    private RadioButton rb10min;
    private RadioButton rb30min;
    private RadioButton rb60min;
    private RadioButton rb120min;
    /**
     * Two separate RadioGroups form one choice of six. Each group's listener clears the other with
     * check(-1), so that only one button stays checked across both groups.
     */
    private RadioGroup radioGroupFreq1;
    private RadioGroup radioGroupFreq2;


    private boolean isDeviceUploading;
    /**
     * Filled by updateview from the DeviceupLoadLocationTime preference, unless that preference
     * reads exactly 1.
     */
    private Long DeviceupLoadLocationTime = 0L;


    /**
     * Handler created with the activity on the UI thread, so timeRunnable and the delayed posts
     * below run there. onDestroy and the stop confirmation remove everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Self-rescheduling one-second tick. It keeps reposting itself whether or not an upload is
     * active. It only updates the label while one is active.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The label changes only while the DTO reports an upload or a simulated upload flag is
            // set. Otherwise the tick still reposts but leaves the text alone.
            if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading() || MainApp.getInstance().isSendMSGOnLocationUpload) {

                // The stored value is read as milliseconds by getFormatHMS and shown as HH:MM:SS.
                tv_timing_time.setText(getFormatHMS(SharedPreferencesUtils.getLong("DeviceupLoadLocationTime")));
                LogUtils.e("__P1上报的频度", String.valueOf(MainApp.getInstance().getLocationCommitFreq()));
            }
            // Reposting from inside run keeps the tick going until
            // handler.removeCallbacksAndMessages(null) clears it.
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * The default Bluetooth adapter. Its isEnabled result is used throughout as the test for
     * whether a phone-to-device link is possible. isL600 devices bypass that test in several
     * branches.
     */
    BluetoothAdapter BLEadapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Rebuilds the whole screen each time it becomes visible. The steps run in order: show any
     * simulated upload, warn when Bluetooth is off, sync the radio buttons from the device
     * frequency, persist the chosen flag, and then pick between the idle layout and the recording
     * layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("__是否在模拟位置上报", String.valueOf(MainApp.getInstance().isSendMSGOnLocationUpload));
        LogUtils.e("__是否在位置上报", String.valueOf(InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()));
        // Runs first so that a simulated upload shows its recording panel before any later step
        // changes visibility.
        virtualUploading();
        LogUtils.e("__BLEadapter.isEnabled()", String.valueOf(BLEadapter.isEnabled()));
        // For any device except isL600, Bluetooth being off means no device can be reached. The
        // screen falls back to the start button and prompts the user to connect first.
        if (!InitialDtoMachineInfo.getInstance().isL600()) {
            if (!BLEadapter.isEnabled()) {
                viewTrail_recording.setVisibility(View.GONE);
                btnRecord_start.setVisibility(View.VISIBLE);
                btnRecord_start.setBackground(getResources().getDrawable(R.drawable.btn_nav_start));
                showMsg("请先连接设备");
            }
        }
        // Checks the radio button that matches the current interval. That fires the group
        // listeners, so trailFreq and the preferences already follow the device before the flags
        // below are written.
        ResetView();
        // The flags are only rewritten while no real upload is running, or while a simulated one
        // is. A running real upload keeps the stored selection it started with.
        if (!InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()
                || MainApp.getInstance().isSendMSGOnLocationUpload) {
            if (BLEadapter.isEnabled()) {
                if (InitialDtoMachineInfo.getInstance().isL600()) {
                    // For isL600 devices, MainApp's frequency is tested before the radio state.
                    // Because the 5-minute test comes first and ORs both sources, a frequency of
                    // 300 writes is5min even if another button happens to be checked.
                    if (MainApp.getInstance().getLocationCommitFreq() == 300 || rb5min.isChecked()) {
                        SharedPreferencesUtils.put("is5min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 60 || rb1min.isChecked()) {
                        SharedPreferencesUtils.put("is1min", true);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 600 || rb10min.isChecked()) {
                        SharedPreferencesUtils.put("is10min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 1800 || rb30min.isChecked()) {
                        SharedPreferencesUtils.put("is30min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 3600 || rb60min.isChecked()) {
                        SharedPreferencesUtils.put("is60min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 7200 || rb120min.isChecked()) {
                        SharedPreferencesUtils.put("is120min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                    }
                } else {
                    // For other devices the radio state is tested first, ORed with the DTO's
                    // frequency. For example, with rb1min checked but the DTO at 300, the first
                    // branch still matches and trailFreq becomes 300.
                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;

                    if (rb5min.isChecked() || trailParamsDto.getLocationUploadFreq() == 300) {
                        trailFreq = mfreqs[1];
                        SharedPreferencesUtils.put("is5min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb1min.isChecked() || trailParamsDto.getLocationUploadFreq() == 60) {
                        trailFreq = mfreqs[0];
                        SharedPreferencesUtils.put("is1min", true);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb10min.isChecked() || trailParamsDto.getLocationUploadFreq() == 600) {
                        trailFreq = mfreqs[2];
                        SharedPreferencesUtils.put("is10min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb30min.isChecked() || trailParamsDto.getLocationUploadFreq() == 1800) {
                        trailFreq = mfreqs[3];
                        SharedPreferencesUtils.put("is30min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb60min.isChecked() || trailParamsDto.getLocationUploadFreq() == 3600) {
                        trailFreq = mfreqs[4];
                        SharedPreferencesUtils.put("is60min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb120min.isChecked() || trailParamsDto.getLocationUploadFreq() == 7200) {
                        trailFreq = mfreqs[5];
                        SharedPreferencesUtils.put("is120min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                    }
                }
            }

        }


        // The recording layout is only chosen when the satellite link is both normal and online.
        // The link must also go through Bluetooth, or the device must be isL600.
        if (MainApp.getInstance().isBeidouConnectNormal && MainApp.getInstance().beidouOnline) {
            if (BLEadapter.isEnabled() || InitialDtoMachineInfo.getInstance().isL600()) {

                // No real or simulated upload is active, so the idle layout is shown: the
                // frequency row and the start button.
                if (!InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading() && !MainApp.getInstance().isSendMSGOnLocationUpload) {
                    // This condition can only be true for a device that is not isL600 with
                    // Bluetooth off. The enclosing checks already require a normal satellite link.
                    if ((!BLEadapter.isEnabled() || !MainApp.getInstance().isBeidouConnectNormal) && !InitialDtoMachineInfo.getInstance().isL600()) {
                        btnRecord_start.setVisibility(View.VISIBLE);
                        viewTrail_recording.setVisibility(View.GONE);
                        btnRecord_start.setBackground(getResources().getDrawable(R.drawable.btn_nav_start));
                        showMsg("请先连接设备");
                    }
                    // Hides the elapsed-time area so that only the frequency row and the start
                    // button remain.
                    ll_recording.setVisibility(View.GONE);
                    rl_freq_horizon.setVisibility(View.VISIBLE);
                    btnRecord_start.setVisibility(View.VISIBLE);
                } else {
                    // Pausing and then starting the app-wide timer restarts it from the current
                    // state. The tick posted just below then displays that time.
                    MainApp.getInstance().pauseTimer();//1.暂停计时器
                    MainApp.getInstance().startTimer();//2.重新计时
                    viewTrail_space.setVisibility(View.GONE);
                    rl_freq_horizon.setVisibility(View.GONE);
                    ll_recording.setVisibility(View.VISIBLE);
                    btnRecord_start.setVisibility(View.GONE);
                    // Starts the one-second label refresh straight away instead of after a delay.
                    handler.post(timeRunnable);
                }
            }
        }
        // For these three machine types the mode choice is hidden, along with its caption.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_CAR_2
                || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_BOAD_2
                || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H3_PLUS) {
            ragroup_record_mode.setVisibility(View.GONE);
            tv_trail_horizon.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the checked frequency button and the matching icon from the device's current interval.
     * Setting the button fires the group listeners, which copy the value into trailFreq, MainApp
     * and the preferences. A value outside the six known intervals leaves both the buttons and the
     * icon unchanged. Finally the mode buttons are set to match trailModeisLowpower.
     */
    @SuppressLint("NewApi")
    private void ResetView() {
        TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
        LogUtils.e("__Reset时的上报频度", String.valueOf(trailParamsDto.getLocationUploadFreq()));
        // isL600 devices keep their interval in MainApp. All other devices use the frequency
        // reported in the trail-params DTO.
        if (InitialDtoMachineInfo.getInstance().isL600()) {

            if (MainApp.getInstance().getLocationCommitFreq() == 60) {
                rb1min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_1min1));
            } else if (MainApp.getInstance().getLocationCommitFreq() == 300) {
                rb5min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_5min1));
            } else if (MainApp.getInstance().getLocationCommitFreq() == 600) {
                rb10min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_10min1));
            } else if (MainApp.getInstance().getLocationCommitFreq() == 1800) {
                rb30min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_30min1));
            } else if (MainApp.getInstance().getLocationCommitFreq() == 3600) {
                rb60min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_60min1));
            } else if (MainApp.getInstance().getLocationCommitFreq() == 7200) {
                rb120min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_120min1));
            }
        } else {
            if (trailParamsDto.getLocationUploadFreq() == 60) {
                rb1min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_1min1));
            } else if (trailParamsDto.getLocationUploadFreq() == 300) {
                rb5min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_5min1));
            } else if (trailParamsDto.getLocationUploadFreq() == 600) {
                rb10min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_10min1));
            } else if (trailParamsDto.getLocationUploadFreq() == 1800) {
                rb30min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_30min1));
            } else if (trailParamsDto.getLocationUploadFreq() == 3600) {
                rb60min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_60min1));
            } else if (trailParamsDto.getLocationUploadFreq() == 7200) {
                rb120min.setChecked(true);
                iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_120min1));
            }
        }


        // Sets the mode buttons from the local field, not from the DTO. That is why
        // initTrailParamsData runs first in resetView.
        if (trailModeisLowpower) {
            rbtn_record_mode_lowpower.setChecked(true);
        } else {
            rbtn_record_mode_nor.setChecked(true);
        }


    }

    /**
     * When the screen closes while Bluetooth is connected, it asks HailiaoHandler to check the
     * device's upload parameters. It then removes every pending post, so the one-second tick stops
     * with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MainApp.getInstance().communicationState == CommunicationStates.BleConnected) {
            HailiaoHandler.getInstance().checkLocationUploadParams();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Turns a duration in milliseconds into zero-padded hours, minutes and seconds. For example,
     * 3725000 ms becomes 3725 s, giving h = 1, m = 2, s = 5 and the text "01:02:05". Hours are not
     * capped at 24, so 90000000 ms gives "25:00:00".
     */
    private String getFormatHMS(long time) {
        // Integer division drops the milliseconds before the parts are taken.
        time = time / 1000;//总秒数
        int s = (int) (time % 60);//秒
        int m = (int) (time % 3600 / 60);//分
        int h = (int) (time / 3600);//时
        return String.format("%02d:%02d:%02d", h, m, s);
    }


    /**
     * Start button handler, with checks in a fixed order. First a bound card, then VIP membership,
     * then canGetLocation (which ends silently when false), then a checked frequency. Only after
     * all of these does it start uploading in the way that fits the device type. Devices that are
     * neither isH3 nor isL600 pass every check but start nothing.
     */
    @OnClick(R.id.btn_trail_record_start)
    void stratTrailRecord() {

        if (!InitialDtoMachineInfo.getInstance().isCardBinded()) {
            showMsg("请先连接设备");
        } else if (!UserManager.getInstance().isVip()) {
            // Non-members get a dialog offering to open VipActivity. No upload command is sent.
            new AlertInsureDialog(getActivity())
                    .setTitleText("使用此功能需先开通会员")
                    .showContentText(false)
                    .setCancelText("取消")
                    .setConfirmText("去看看")
                    .showCustomImage(false)
                    .setDialogCancelable(true).setDialogCanceledOnTouchOutside(true)
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            startActivity(new Intent(getActivity(), VipActivity.class));
                            sDialog.dismiss();
                        }
                    }).show();

        } else if (!InitialDtoMachineInfo.getInstance().canGetLocation()) {
        } else if (!rb1min.isChecked()
                && !rb5min.isChecked()
                && !rb10min.isChecked()
                && !rb30min.isChecked()
                && !rb60min.isChecked()
                && !rb120min.isChecked()) {
            // Reached only when none of the six buttons in either group is checked.
            showMsg("请先选择频度");
        }
        else {
            // For isH3 devices, the upload is commanded with the chosen interval and mode.
            if (InitialDtoMachineInfo.getInstance().isH3()) {
                // Normal upload mode cannot start while trail recording is in low-power mode, so
                // the user first confirms switching the recording back. The upload itself is then
                // sent from onBeidouSetTrailParamsReceived once the device accepts that change.
                if (!trailModeisLowpower && InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
                    DialogUtil.getConfigDialog(getActivity(), "温馨提示", "位置正常模式需要也把轨迹记录省电模式切换为正常模式，确定吗？", "取消", "确定")
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
                                    // Resends the DTO's trail frequency with "1" and false. On a
                                    // successful reply, onBeidouSetTrailParamsReceived issues the
                                    // upload start and clears the trail low-power flag.
                                    HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailParamsDto.getTrailFreq()), "1", false);
                                    alertInsureDialog.cancel();
                                }
                            }).show();
                } else {
                    LogUtils.e("__trailFreq", String.valueOf(trailFreq));
                    // The final true marks this as a start command; stopTrailRecord sends the same
                    // call with false. The UI switches at once through StartUpload, without
                    // waiting for the reply in onBeidouLocationReceived2.
                    HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq), trailModeisLowpower, true);
                    StartUpload();
                }

            } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                // isL600 devices upload through LocationUploadService, using MainApp's interval
                // rather than trailFreq.
                LocationUploadService.getInstance().openBDUpload(MainApp.getInstance().getServerCardNumber(), MainApp.getInstance().getLocationCommitFreq());
                StartUpload();
            }

        }
    }

    /**
     * Shows the recording layout and starts the tick when a simulated upload flag is set and
     * Bluetooth is on. If not, nothing is changed. It is called from both viewsInit and onResume.
     */
    private void virtualUploading() {
        if (MainApp.getInstance().isSendMSGOnLocationUpload && BLEadapter.isEnabled()) {//本地模拟位置上报
            handler.postDelayed(timeRunnable, 1000);
            ll_recording.setVisibility(View.VISIBLE);
            viewTrail_space.setVisibility(View.GONE);
            rl_freq_horizon.setVisibility(View.GONE);
            btnRecord_start.setVisibility(View.GONE);
            viewTrail_recording.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the recording layout, starts the app timer, schedules the first label refresh
     * one second later, and marks the DTO as uploading. Later onResume and connect checks read
     * that DTO flag to choose the recording layout.
     */
    private void StartUpload() {
        MainApp.getInstance().startTimer();
        handler.postDelayed(timeRunnable, 1000);
        ll_recording.setVisibility(View.VISIBLE);
        viewTrail_space.setVisibility(View.GONE);
        rl_freq_horizon.setVisibility(View.GONE);
        btnRecord_start.setVisibility(View.GONE);
        viewTrail_recording.setVisibility(View.VISIBLE);
        // Sets the shared DTO flag straight away, before any device reply.
        InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploading(true);
    }

    /**
     * Reverses StartUpload's layout and stops the app timer, then persists the interval flags. The
     * work runs through runOnUiThread because device callbacks may call this method from other
     * threads. The DTO's uploading flag is left as it is.
     */
    private void StopUpload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainApp.getInstance().stopTimer();
                viewTrail_space.setVisibility(View.VISIBLE);
                rl_freq_horizon.setVisibility(View.VISIBLE);
                ll_recording.setVisibility(View.GONE);
                btnRecord_start.setVisibility(View.VISIBLE);
                viewTrail_recording.setVisibility(View.GONE);
                // Same flag-writing order as in onResume, without changing trailFreq. isL600
                // devices use MainApp's frequency; other devices use the radio state ORed with the
                // DTO frequency.
                if (InitialDtoMachineInfo.getInstance().isL600()) {
                    if (MainApp.getInstance().getLocationCommitFreq() == 300) {
                        SharedPreferencesUtils.put("is5min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 60) {
                        SharedPreferencesUtils.put("is1min", true);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 600) {
                        SharedPreferencesUtils.put("is10min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 1800) {
                        SharedPreferencesUtils.put("is30min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 3600) {
                        SharedPreferencesUtils.put("is60min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (MainApp.getInstance().getLocationCommitFreq() == 7200) {
                        SharedPreferencesUtils.put("is120min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                    }
                } else {
                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;

                    if (rb5min.isChecked() || trailParamsDto.getLocationUploadFreq() == 300) {
                        SharedPreferencesUtils.put("is5min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb1min.isChecked() || trailParamsDto.getLocationUploadFreq() == 60) {
                        SharedPreferencesUtils.put("is1min", true);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb10min.isChecked() || trailParamsDto.getLocationUploadFreq() == 600) {
                        SharedPreferencesUtils.put("is10min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb30min.isChecked() || trailParamsDto.getLocationUploadFreq() == 1800) {
                        SharedPreferencesUtils.put("is30min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb60min.isChecked() || trailParamsDto.getLocationUploadFreq() == 3600) {
                        SharedPreferencesUtils.put("is60min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb120min.isChecked() || trailParamsDto.getLocationUploadFreq() == 7200) {
                        SharedPreferencesUtils.put("is120min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                    }
                }

            }
        });
    }


    /**
     * Works out which frequency button is checked, sets the matching icon, and caches the stored
     * upload time. getCheckedRadioButtonId returns -1 when a group has nothing checked, so the > 0
     * test skips it. If both groups report a button, radioGroupFreq2's id is the one kept.
     */
    @SuppressLint("ResourceType")
    private void updateview() {
        int freq = 0;
        if (radioGroupFreq1.getCheckedRadioButtonId() > 0) {
            freq = radioGroupFreq1.getCheckedRadioButtonId();
        }
        if (radioGroupFreq2.getCheckedRadioButtonId() > 0) {
            freq = radioGroupFreq2.getCheckedRadioButtonId();
        }

        switch (freq) {
            case R.id.maintab_ridio_1min:
                iv_freq.setImageResource(R.drawable.btn_nav_1min1);
                break;
            case R.id.maintab_ridio_5min:
                iv_freq.setImageResource(R.drawable.btn_nav_5min1);
                break;
            case R.id.maintab_ridio_10min:
                iv_freq.setImageResource(R.drawable.btn_nav_10min1);
                break;
            case R.id.maintab_ridio_30min:
                iv_freq.setImageResource(R.drawable.btn_nav_30min1);
                break;
            case R.id.maintab_ridio_60min:
                iv_freq.setImageResource(R.drawable.btn_nav_60min1);
                break;
            case R.id.maintab_ridio_120min:
                iv_freq.setImageResource(R.drawable.btn_nav_120min1);
                break;
            default:
                break;
        }
        // A stored value of exactly 1 is skipped, and the cached field keeps its previous value.
        if (SharedPreferencesUtils.getLong("DeviceupLoadLocationTime") != 1) {
            DeviceupLoadLocationTime = SharedPreferencesUtils.getLong("DeviceupLoadLocationTime");
        }
    }

    /**
     * Stop button handler. It asks for confirmation, then stops the upload in the way that fits
     * how the device is reached. Cancelling only closes the dialog.
     */
    @OnClick(R.id.btn_trail_record_stop)
    void stopTrailRecord() {
        new AlertInsureDialog(getActivity())
                .setTitleText("是否结束位置直播").setCancelText("取消")
                .setConfirmText("确定")
                .showContentText(false)
                .showCustomImage(false)
                .setDialogCancelable(true).setDialogCanceledOnTouchOutside(true)
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog sDialog) {
                // Clears the one-second tick and every other post on this handler before any stop
                // path runs.
                handler.removeCallbacksAndMessages(null);
                // With Bluetooth off on a device that is not isL600, no command can reach the
                // device. The stop is handled locally: the persisted flag is cleared, the timer is
                // stopped and the idle layout is shown.
                if (!BLEadapter.isEnabled() && !InitialDtoMachineInfo.getInstance().isL600()) {
                    showMsg("当前已断开连接");
                    SharedPreferencesUtils.put("isDeviceUploading", false);
                    MainApp.getInstance().stopTimer();
                    ll_recording.setVisibility(View.GONE);
                    viewTrail_space.setVisibility(View.VISIBLE);
                    btnRecord_start.setVisibility(View.VISIBLE);
                    viewTrail_recording.setVisibility(View.GONE);
                    btnRecord_start.setBackground(getResources().getDrawable(R.drawable.btn_nav_start));
                } else {
                    // isH3 path: sends a stop command (last argument false) with the same interval
                    // and mode that were used to start.
                    if (InitialDtoMachineInfo.getInstance().isH3()) {
                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq),
                                trailModeisLowpower, false);

                        // Queries the upload parameters 200 ms after the stop command, through
                        // delayHandler rather than this class's own handler.
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HailiaoHandler.getInstance().checkLocationUploadParams();
                            }
                        }, 200);

                        StopUpload();

                        MainApp.getInstance().isSendMSGOnLocationUpload = false;
                        // Broadcasts a MessageEvent with the machine type and true so that other
                        // EventBus subscribers can react to the stop.
                        EventBus.getDefault().post(new MessageEvent(new Moudle(ServerManager.getInstance().getMachineType(), true)));
                    } else if (InitialDtoMachineInfo.getInstance().isL600()) {
                        // The isL600 service is only closed for a real upload. A simulated one
                        // only clears the flag below.
                        if (!MainApp.getInstance().isSendMSGOnLocationUpload) {
                            LocationUploadService.getInstance().closeBDUpload();
                        }
                        MainApp.getInstance().isSendMSGOnLocationUpload = false;
                        StopUpload();
                        // For isL600 the DTO flag is cleared here, because StopUpload leaves it
                        // untouched.
                        InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploading(false);
                        EventBus.getDefault().post(new MessageEvent(new Moudle(ServerManager.getInstance().getMachineType(), true)));
                    }
                }
                sDialog.cancel();
            }
        }).show();


    }

    /**
     * The back-area click shows a two-point feature description. The dialog has only a confirm
     * button, because null is passed as the cancel text.
     */
    @OnClick(R.id.rlyt_back)
    void toShowSummary() {
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(),
                "功能介绍",
                "1.位置直播可定时更新位置，全程使用卫星通信，无需手机网络信号；\n"
                        + "\n"
                        + "2.您可将行程链接分享给朋友，对方即可随时查看您的实时位置。",
                null, "知道了");
        alertInsureDialog.show();
    }

    /**
     * Opens LocationBroadcastActivity, where the title shown at the top of this screen is set.
     */
    @OnClick(R.id.llyt_broadcast_title)
    void toSetBrocastTitle() {
        startActivity(new Intent(getActivity(), LocationBroadcastActivity.class));
    }

    /**
     * Sharing is blocked only when both conditions hold: the phone has no network and no card is
     * bound. Either one on its own is enough to continue.
     */
    @OnClick(R.id.btn_location_upload_share)
    void toShare() {
        if (!HailiaoMethod.isOpenNetwork(getActivity()) && !InitialDtoMachineInfo.getInstance().isCardBinded()) {
            showMsg("请先开启网络或连接设备");
        } else {
            startActivity(new Intent(getActivity(), LocationShareActivity.class));
        }
    }

    /**
     * Shows the same introduction dialog as toShowSummary, with a slightly different first line.
     */
    @OnClick(R.id.llyt_check)
    void toCheck() {
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(),
                "功能介绍",
                "1.位置直播可定时上传位置，全程使用卫星通信，无需手机网络信号；\n"
                        + "\n"
                        + "2.您可将行程链接分享给朋友，对方即可随时查看您的实时位置。",
                null, "知道了");
        alertInsureDialog.show();
    }


    /**
     * Layout inflated by the base activity. It supplies the ButterKnife-bound views and the
     * frequency radio ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_upload_white;
    }

    /**
     * Looks up the frequency controls, restores the saved interval from preferences, sets the
     * default mode and resets the start controls when no link is available. Assigning the rb
     * fields here lets later methods call isChecked on them.
     */
    @Override
    protected void viewsInit() {
        super.viewsInit();
        radioGroupFreq1 = (RadioGroup) findViewById(R.id.radio_group1);
        radioGroupFreq2 = (RadioGroup) findViewById(R.id.radio_group2);
        rb1min = (RadioButton) findViewById(R.id.maintab_ridio_1min);
        rb5min = (RadioButton) findViewById(R.id.maintab_ridio_5min);
        rb10min = (RadioButton) findViewById(R.id.maintab_ridio_10min);
        rb30min = (RadioButton) findViewById(R.id.maintab_ridio_30min);
        rb60min = (RadioButton) findViewById(R.id.maintab_ridio_60min);
        rb120min = (RadioButton) findViewById(R.id.maintab_ridio_120min);

        // Shows an ongoing simulated upload before any of the reset logic below runs.
        virtualUploading();//模拟上报状态


        // The first true flag in the order 1, 5, 10, 30, 60, 120 decides the button. If none of
        // the keys is true, the 5-minute button is checked, matching trailFreq's starting value of
        // 300.
        if (SharedPreferencesUtils.getBoolean("is1min")) {
            rb1min.setChecked(true);
        } else if (SharedPreferencesUtils.getBoolean("is5min")) {
            rb5min.setChecked(true);
        } else if (SharedPreferencesUtils.getBoolean("is10min")) {
            rb10min.setChecked(true);
        } else if (SharedPreferencesUtils.getBoolean("is30min")) {
            rb30min.setChecked(true);
        } else if (SharedPreferencesUtils.getBoolean("is60min")) {
            rb60min.setChecked(true);
        } else if (SharedPreferencesUtils.getBoolean("is120min")) {
            rb120min.setChecked(true);
        } else {
            rb5min.setChecked(true);
        }


        // These three machine types hide the upload-mode choice, just as onResume does.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_CAR_2
                || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_BOAD_2
                || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H3_PLUS) {
            ragroup_record_mode.setVisibility(View.GONE);
        }
        // The screen always starts on normal mode; ResetView later aligns the mode buttons with
        // trailModeisLowpower.
        rbtn_record_mode_nor.setChecked(true);
        // Entered when Bluetooth is off or the satellite link is not connected.
        if (!BLEadapter.isEnabled() || !InitialDtoMachineInfo.getInstance().isBeidouConnected()) {
            // Except on isL600 devices, the saved isDeviceUploading flag is cleared and the start
            // button is shown. A later connection then starts from the idle state.
            if (!InitialDtoMachineInfo.getInstance().isL600()) {
                //            保证数据断开再连接的时候是默认的数据
                SharedPreferencesUtils.put("isDeviceUploading", false);
                viewTrail_recording.setVisibility(View.GONE);
                btnRecord_start.setVisibility(View.VISIBLE);
                btnRecord_start.setBackground(getResources().getDrawable(R.drawable.btn_nav_start));
            }
            // Same persistence rule as onResume: only when no real upload is running, or a
            // simulated one is.
            if (!InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()
                    || MainApp.getInstance().isSendMSGOnLocationUpload) {
                // Given the enclosing condition, this branch only runs when Bluetooth is on but
                // the satellite link is not connected. In that case trailFreq and the flags come
                // from the radio state alone, ignoring the DTO.
                if (BLEadapter.isEnabled()) {

                    if (rb5min.isChecked()) {
                        trailFreq = mfreqs[1];
                        SharedPreferencesUtils.put("is5min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb1min.isChecked()) {
                        trailFreq = mfreqs[0];
                        SharedPreferencesUtils.put("is1min", true);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb10min.isChecked()) {
                        trailFreq = mfreqs[2];
                        SharedPreferencesUtils.put("is10min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb30min.isChecked()) {
                        trailFreq = mfreqs[3];
                        SharedPreferencesUtils.put("is30min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb60min.isChecked()) {
                        trailFreq = mfreqs[4];
                        SharedPreferencesUtils.put("is60min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is120min", false);
                    } else if (rb120min.isChecked()) {
                        trailFreq = mfreqs[5];
                        SharedPreferencesUtils.put("is120min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                    }

                }
            }

        }
    }

    /**
     * Loads trailModeisLowpower and trailRecordisOpen from the device state. For isH3 devices this
     * is the DTO, skipped if the DTO is null. For isL600 devices it is the location service's
     * isLocating. Any exception from the service is printed and the previous value is kept.
     */
    private void initTrailParamsData() {
        if (InitialDtoMachineInfo.getInstance().isH3()) {
            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if (trailParamsDto != null) {
                trailModeisLowpower = trailParamsDto.isUploadLowpower();
                trailRecordisOpen = trailParamsDto.isLocationUploading();
            }
        } else if (InitialDtoMachineInfo.getInstance().isL600()) {
            try {
                trailRecordisOpen = LocationUploadService.getInstance().isLocating();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Attaches the three RadioGroup listeners. From then on, every check of a frequency or mode
     * button, made by the user or by code, goes through them.
     */
    @Override
    protected void datasInit() {
        statusBar.setBlack(false);

        // Handles the 1-, 5- and 10-minute buttons. Each case sets trailFreq from mfreqs, pushes
        // it to MainApp, writes the single true preference flag and swaps the icon. For example,
        // choosing 10 minutes sets trailFreq = 600 and is10min = true.
        radioGroupFreq1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The ids of the 30-, 60- and 120-minute buttons, and the -1 that the other group
                // sends when it clears this one, match no case here, so they change nothing.
                switch (checkedId) {
                    case R.id.maintab_ridio_1min:
                        trailFreq = mfreqs[0];
                        // Clearing the other group keeps exactly one of the six buttons checked.
                        // That group's listener then receives -1, which falls through its switch.
                        radioGroupFreq2.check(-1);
                        radioGroupFreq1.check(checkedId);
                        MainApp.getInstance().setLocationCommitFreq(trailFreq);
                        SharedPreferencesUtils.put("is1min", true);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                        iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_1min1));
                        break;
                    case R.id.maintab_ridio_5min:
                        trailFreq = mfreqs[1];
                        radioGroupFreq2.check(-1);
                        radioGroupFreq1.check(checkedId);
                        MainApp.getInstance().setLocationCommitFreq(trailFreq);
                        SharedPreferencesUtils.put("is5min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                        iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_5min1));
                        break;
                    case R.id.maintab_ridio_10min:
                        trailFreq = mfreqs[2];
                        MainApp.getInstance().setLocationCommitFreq(trailFreq);
                        radioGroupFreq2.check(-1);
                        radioGroupFreq1.check(checkedId);
                        SharedPreferencesUtils.put("is10min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                        iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_10min1));
                        break;


                }
            }
        });
        // Mirror of the first listener for the 30-, 60- and 120-minute buttons. For example,
        // choosing 60 minutes gives trailFreq = 3600 and is60min = true, and radioGroupFreq1 is
        // cleared.
        radioGroupFreq2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.maintab_ridio_30min:
                        trailFreq = mfreqs[3];
                        // Clears radioGroupFreq1 so that no 1-, 5- or 10-minute button stays
                        // checked beside this one.
                        radioGroupFreq1.check(-1);
                        radioGroupFreq2.check(checkedId);
                        MainApp.getInstance().setLocationCommitFreq(trailFreq);
                        SharedPreferencesUtils.put("is30min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        SharedPreferencesUtils.put("is120min", false);
                        iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_30min1));
                        break;
                    case R.id.maintab_ridio_60min:
                        trailFreq = mfreqs[4];
                        radioGroupFreq1.check(-1);
                        radioGroupFreq2.check(checkedId);
                        MainApp.getInstance().setLocationCommitFreq(trailFreq);
                        SharedPreferencesUtils.put("is60min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is120min", false);
                        iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_60min1));
                        break;
                    case R.id.maintab_ridio_120min:
                        trailFreq = mfreqs[5];
                        radioGroupFreq1.check(-1);
                        radioGroupFreq2.check(checkedId);
                        MainApp.getInstance().setLocationCommitFreq(trailFreq);
                        SharedPreferencesUtils.put("is120min", true);
                        SharedPreferencesUtils.put("is1min", false);
                        SharedPreferencesUtils.put("is5min", false);
                        SharedPreferencesUtils.put("is10min", false);
                        SharedPreferencesUtils.put("is30min", false);
                        SharedPreferencesUtils.put("is60min", false);
                        iv_freq.setImageDrawable(getResources().getDrawable(R.drawable.btn_nav_120min1));
                        break;


                }
            }
        });

        // Handles the normal and low-power choice. isPressed separates a real tap from the calls
        // to setChecked made in code (ResetView, the dialog cancels, onYDIReceived), so only user
        // taps start a device change or show a dialog.
        ragroup_record_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // isL600 devices have no mode choice. Tapping low-power only shows a warning, and
                // trailModeisLowpower is left unchanged.
                if (InitialDtoMachineInfo.getInstance().isL600()) {
                    if (rbtn_record_mode_lowpower.isPressed()) {
                        DialogUtil.showWarningDialog(getActivity(), "温馨提示", "手持机不支持模式选择功能，默认为正常模式");
                    }
                } else {
                    switch (checkedId) {
                        case R.id.rbtn_record_mode_nor:
                            if (rbtn_record_mode_nor.isPressed()) {
                                // The field changes as soon as the tap happens. Without an active
                                // upload nothing else is sent, and the value is used by the next
                                // setUpLoadLocationH3.
                                trailModeisLowpower = false;
                                // A live mode change is only sent while uploading. It also needs
                                // firmware that isFirmNewestVersion accepts; otherwise the user is
                                // offered DeviceLevelUpActivity.
                                if (trailRecordisOpen) {
                                    if (InitialDtoMachineInfo.getInstance().isFirmNewestVersion()) {
                                        DialogUtil.getConfigDialogNotCancelable(getActivity(), "切换为正常模式", "当前设备为省电模式，确定切换为正常模式吗", "取消", "确定")
                                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                                        // "0" requests normal power mode. The outcome
                                                        // arrives in onYDIReceived with YDIType.LPM, which
                                                        // confirms or reverts the field.
                                                        HailiaoHandler.getInstance().setPowerMode("0");
                                                        alertInsureDialog.cancel();
                                                    }
                                                })
                                                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                                        // Cancelling puts both the field and the checked
                                                        // button back to low-power, so the screen matches
                                                        // the device again.
                                                        trailModeisLowpower = true;
                                                        rbtn_record_mode_lowpower.setChecked(true);
                                                        alertInsureDialog.cancel();
                                                    }
                                                }).show();
                                    } else {
                                        // Only offers the firmware upgrade. The button stays on
                                        // normal and the field stays false, as set above.
                                        DialogUtil.getConfigDialog(getActivity(), "温馨提示", "当前固件版本不支持实时切换模式操作，请先升级固件", "取消", "去升级")

                                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                                        startActivity(new Intent(getActivity(), DeviceLevelUpActivity.class));
                                                        alertInsureDialog.cancel();
                                                    }
                                                }).show();
                                    }
                                }
                            }
                            break;
                        case R.id.rbtn_record_mode_lowpower:
                            if (rbtn_record_mode_lowpower.isPressed()) {
                                // When no upload is running, choosing low-power just explains the
                                // mode in an information dialog; nothing is sent to the device.
                                if (!trailRecordisOpen) {
                                    String tipsStr = "省电模式会暂时关闭设备的通讯模块，无法收发消息，但不影响记录轨迹/位置直播正常工作，可减少约 <font color=\"#e8673f\">80%</font> 的电量消耗。";
                                    new AlertInsureDialog(getActivity())
                                            .setTitleText("省电模式")
                                            .setContentText(Html.fromHtml(tipsStr))
                                            .setConfirmText("知道了")
                                            .showContentText(true)
                                            .showCustomImage(false)
                                            .showCancelButton(false)
                                            .setDialogCancelable(true)
                                            .setDialogCanceledOnTouchOutside(true)
                                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog sDialog) {
                                                    sDialog.cancel();
                                                }
                                            }).show();


                                }
                                // Set even when the dialogs below end up being cancelled. The
                                // cancel handler sets it back to false.
                                trailModeisLowpower = true;
                                if (trailRecordisOpen) {
                                    if (InitialDtoMachineInfo.getInstance().isFirmNewestVersion()) {
                                        String tipsStr = "省电模式会暂时关闭设备的通讯模块，无法收发消息，可减少约 <font color=\"#e8673f\">80%</font> 的电量消耗。";
                                        DialogUtil.getConfigDialogNotCancelable(getActivity(), "切换为省电模式", tipsStr, "取消", "确定")
                                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                                        // "1" requests low-power mode. onYDIReceived reports
                                                        // the result and reverts the field on failure.
                                                        HailiaoHandler.getInstance().setPowerMode("1");
                                                        alertInsureDialog.cancel();
                                                    }
                                                })
                                                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                                        // Cancelling restores normal mode in both the field
                                                        // and the checked button.
                                                        trailModeisLowpower = false;
                                                        rbtn_record_mode_nor.setChecked(true);
                                                        alertInsureDialog.cancel();
                                                    }
                                                }).show();
                                    } else {

                                        DialogUtil.getConfigDialog(getActivity(), "温馨提示", "当前固件版本不支持实时切换模式操作，请先升级固件", "取消", "去升级")
                                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                    @Override
                                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                                        startActivity(new Intent(getActivity(), DeviceLevelUpActivity.class));
                                                        alertInsureDialog.cancel();
                                                    }
                                                }).show();
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * Left empty: this screen builds its content in viewsInit, datasInit and the lifecycle
     * callbacks.
     */
    @Override
    protected void showContent() {

    }

    /**
     * Enables or disables a RadioGroup together with each of its direct children, since disabling
     * the group on its own does not stop its buttons from taking taps.
     */
    private void enableRadioGroup(RadioGroup testRadioGroup, boolean enable) {
        testRadioGroup.setEnabled(enable);
        for (int i = 0; i < testRadioGroup.getChildCount(); i++) {
            testRadioGroup.getChildAt(i).setEnabled(enable);
        }
    }

    /**
     * Enables or disables the sync, frequency and mode controls, and decides whether sharing and
     * starting are allowed. Every call in this class passes true.
     */
    private void enableView(boolean enable) {
        tvTrail_noSynced.setEnabled(enable);
        btnRecord_sync.setEnabled(enable);

        radioGroupFreq1.setEnabled(enable);
        radioGroupFreq1.setClickable(enable);
        radioGroupFreq2.setEnabled(enable);
        radioGroupFreq2.setClickable(enable);
        // Sharing is allowed whenever the satellite link is down, or when the device can get a
        // location. It is only blocked for a connected device that cannot.
        if (!InitialDtoMachineInfo.getInstance().isBeidouConnected() || InitialDtoMachineInfo.getInstance().canGetLocation()) {
            btnRecord_share.setEnabled(true);
        } else {
            btnRecord_share.setEnabled(false);
        }

        enableRadioGroup(ragroup_record_mode, enable);
        enableRadioGroup(radioGroupFreq1, enable);
        enableRadioGroup(radioGroupFreq2, enable);

        // With a connected satellite link and Bluetooth, the start button is enabled only if the
        // device can get a location. If it cannot, a warning dialog is also shown.
        if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && BLEadapter.isEnabled()) {
            if (!InitialDtoMachineInfo.getInstance().canGetLocation()) {
                btnRecord_start.setBackground(getResources().getDrawable(R.drawable.selector_trail_record_start));
                btnRecord_start.setText("");
                btnRecord_start.setEnabled(false);
                DialogUtil.showWarningDialog(getActivity(), "该功能仅支持H3使用", null);
            } else {
                btnRecord_start.setBackground(getResources().getDrawable(R.drawable.selector_trail_record_start));
                btnRecord_start.setText("");
                btnRecord_start.setEnabled(true);
            }
        } else if (!InitialDtoMachineInfo.getInstance().isL600()) {
            // Reached without a full link on a device that is not isL600. The elapsed-time area is
            // hidden and the frequency controls are set to the given state.
            ll_recording.setVisibility(View.GONE);
            radioGroupFreq1.setEnabled(enable);
            radioGroupFreq1.setClickable(enable);
            radioGroupFreq2.setEnabled(enable);
            radioGroupFreq2.setClickable(enable);
            // With enable true, each setChecked fires its group's listener in turn, and the last
            // one, 120 minutes, clears radioGroupFreq1. The net result is rb120min checked,
            // trailFreq 7200, is120min true and MainApp at 7200.
            rb1min.setChecked(enable);
            rb5min.setChecked(enable);
            rb10min.setChecked(enable);
            rb30min.setChecked(enable);
            rb60min.setChecked(enable);
            rb120min.setChecked(enable);
        }
    }

    /**
     * Fuller reset than ResetView. It reloads the mode and upload state from the device, enables
     * the controls during the listed communication states, fills in the title, and shows or hides
     * the mode panel before syncing the buttons.
     */
    private void resetView() {

        // Must come before ResetView, which reads trailModeisLowpower to set the mode buttons.
        initTrailParamsData();

        // Controls are enabled during bad, weak, active or reconnecting communication. In other
        // states they are left as they are.
        if (MainApp.getInstance().communicationState == CommunicationStates.Communication_Bad
                || MainApp.getInstance().communicationState == CommunicationStates.Communication_Weak
                || MainApp.getInstance().communicationState == CommunicationStates.Communicating
                || MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
            enableView(true);
        }

        // Shows the saved broadcast title if there is one. If not, the text is cleared and a hint
        // asks for a trip title.
        if (UserManager.getInstance().getLocationBroadcastTitle() != null) {
            tv_locationupload_title.setText(UserManager.getInstance().getLocationBroadcastTitle());
        } else {
            tv_locationupload_title.setText(null);
            tv_locationupload_title.setHint("给这次行程写个标题吧");
        }
        // The upload-mode panel is hidden for isHLPSCP1 and isL600 devices and shown for all
        // others.
        if (InitialDtoMachineInfo.getInstance().isHLPSCP1() || InitialDtoMachineInfo.getInstance().isL600()) {
            llyt_locarion_upload_mode.setVisibility(View.GONE);
        } else {
            llyt_locarion_upload_mode.setVisibility(View.VISIBLE);
        }
        ResetView();

    }


    /**
     * After a satellite connection, the buttons are re-synced and the controls enabled, and the
     * start button or the recording panel is shown depending on whether a real or simulated upload
     * is active.
     */
    @Override
    public void onBeidouConnectSuccess() {
        super.onBeidouConnectSuccess();
        ResetView();
        enableView(true);
        btnRecord_start.setClickable(true);
        btnRecord_start.setEnabled(true);
        if (!InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()
                && !MainApp.getInstance().isSendMSGOnLocationUpload) {
            btnRecord_start.setVisibility(View.VISIBLE);
            viewTrail_recording.setVisibility(View.GONE);
        } else {
            btnRecord_start.setVisibility(View.GONE);
            viewTrail_recording.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The app-wide timer is stopped when the screen leaves view, but only if the DTO reports
     * isSosing. Otherwise it keeps running in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isSosing()) {
            MainApp.getInstance().stopTimer();
        }
    }

    /**
     * On disconnect, the once guard is reset so the next parameters reply re-syncs the layout. The
     * timer is stopped and the idle layout is restored through StopUpload.
     */
    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        once = false;
        MainApp.getInstance().stopTimer();
        if (!BLEadapter.isEnabled()) {
            StopUpload();
        }
        StopUpload();
    }


    /**
     * Changes visibility on the UI thread. While recording, it reveals the active mode button and
     * shows only the checked frequency button. When not recording, it shows all buttons and the
     * start controls.
     */
    private void initbtnRecord_start(boolean isRecording) {
        if (isRecording) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // During recording, only the button for the current upload mode is made
                    // visible. The other mode button keeps whatever visibility it already had.
                    if (InitialDtoTrailParams.getInstance().isInLowpowerModeUpload()) {
                        rbtn_record_mode_lowpower.setVisibility(View.VISIBLE);
                    } else {
                        rbtn_record_mode_nor.setVisibility(View.VISIBLE);
                    }
                    // Each frequency button is shown only if it is the checked one, so the
                    // recording view lists just the interval in use.
                    rb1min.setVisibility(rb1min.isChecked() ? View.VISIBLE : View.GONE);
                    rb5min.setVisibility(rb5min.isChecked() ? View.VISIBLE : View.GONE);
                    rb10min.setVisibility(rb10min.isChecked() ? View.VISIBLE : View.GONE);
                    rb30min.setVisibility(rb30min.isChecked() ? View.VISIBLE : View.GONE);
                    rb60min.setVisibility(rb60min.isChecked() ? View.VISIBLE : View.GONE);
                    rb120min.setVisibility(rb120min.isChecked() ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewTrail_cacheContent.setVisibility(View.VISIBLE);
                    btnRecord_start.setVisibility(View.VISIBLE);
                    viewTrail_recording.setVisibility(View.GONE);

                    rbtn_record_mode_lowpower.setVisibility(View.VISIBLE);
                    rbtn_record_mode_nor.setVisibility(View.VISIBLE);
                    rb1min.setVisibility(View.VISIBLE);
                    rb5min.setVisibility(View.VISIBLE);
                    rb10min.setVisibility(View.VISIBLE);
                    rb30min.setVisibility(View.VISIBLE);
                    rb60min.setVisibility(View.VISIBLE);
                    rb120min.setVisibility(View.VISIBLE);
                }
            });

        }

    }


    /**
     * Reply to the device's upload-parameter query. It rebuilds the view, checks the button
     * matching the reported interval, and, for the first reply after connecting, switches to the
     * recording or idle layout.
     */
    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {
        super.onBeidouLocationUpLoadParamsReceived(trailParamsDto);
        // Runs first so that the mode state and the title are refreshed before the frequency
        // button is forced below.
        resetView();
        LogUtils.e("连接时的上报频度", String.valueOf(trailParamsDto.getLocationUploadFreq()));
        // Maps the reported seconds onto a button, and the check fires that group's listener. For
        // example, 1800 checks rb30min, which sets trailFreq to 1800.
        switch (trailParamsDto.getLocationUploadFreq()) {
            case 60:
                rb1min.setChecked(true);
                break;
            case 300:
                rb5min.setChecked(true);
                break;
            case 600:
                rb10min.setChecked(true);
                break;
            case 1800:
                rb30min.setChecked(true);
                break;
            case 3600:
                rb60min.setChecked(true);
                break;
            case 7200:
                rb120min.setChecked(true);
                break;
            // Any interval outside the six known values falls back to the 5-minute button.
            default:
                rb5min.setChecked(true);
                break;
        }
        btnRecord_start.setClickable(true);
        btnRecord_start.setEnabled(true);
        // Only the first reply after a connect changes the layout. Later replies only update the
        // buttons, so repeated queries such as the ones in stopTrailRecord and onDestroy do not
        // restart the timer.
        if (!once) {
            // A real or simulated upload already running on the device restarts the timer and the
            // tick through StartUpload. Otherwise StopUpload shows the idle layout.
            if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading() || MainApp.getInstance().isSendMSGOnLocationUpload) {
                once = true;
                LogUtils.e("连接在上报");
                StartUpload();
                btnRecord_start.setVisibility(View.GONE);
                viewTrail_recording.setVisibility(View.VISIBLE);
            } else {
                LogUtils.e("连接不在上报");
                StopUpload();
                btnRecord_start.setVisibility(View.VISIBLE);
                viewTrail_recording.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Completes the second step of the start flow in stratTrailRecord. Once the device accepts the
     * trail-params change, an upload start is sent with the current interval and mode, and the
     * DTO's trail low-power flag is cleared.
     */
    @Override
    public void onBeidouSetTrailParamsReceived(boolean result) {
        super.onBeidouSetTrailParamsReceived(result);
        // Requires both a successful reply and trail recording still in low-power mode. Any other
        // trail-params reply is ignored here.
        if (result && InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
            HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailFreq),
                    trailModeisLowpower, true);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(false);
        }
    }


    /**
     * Reply to an upload start or stop command. On success, the open state is flipped and the
     * interval, uploading flag and both low-power flags are copied into the shared DTO before the
     * view is rebuilt.
     */
    @Override
    public void onBeidouLocationReceived2(boolean result) {
        super.onBeidouLocationReceived2(result);
        LogUtils.e("位置直播回执：", String.valueOf(result));
        if (result) {
            // The same reply is used for starting and stopping, so success toggles the state. For
            // example, false becomes true after a start, and the DTO then reports uploading.
            trailRecordisOpen = !trailRecordisOpen;
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploadFreq(trailFreq);
            LogUtils.e("______onBeidouLocationReceived2_trailRecordisOpen", String.valueOf(trailRecordisOpen));
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploading(trailRecordisOpen);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(trailModeisLowpower);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
            LogUtils.e("__是否在位置上报", String.valueOf(InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()));
            // resetView re-reads the DTO in initTrailParamsData, which just received these values,
            // so the field and the DTO stay in agreement.
            resetView();
            // The cost notice is shown once, when an upload turns on, and only for users who are
            // not enterprise users and have not dismissed it.
            if (trailRecordisOpen && !UserManager.getInstance().isLocationUploadNotified() && !UserManager.getInstance().isEnterpriseUser()) {
                DialogUtil.getConfigDialogNotCancelable(getActivity(), "温馨提示", getActivity().getString(R.string.tips_upload_cost), "不再提示", "知道了")
                        .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog alertInsureDialog) {
                                alertInsureDialog.cancel();
                                // The "do not remind again" button is the cancel button. It closes
                                // the dialog and stores the flag so the notice does not come back.
                                UserManager.getInstance().setLocationUploadNotified(true);
                            }
                        })
                        .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog alertInsureDialog) {
                                alertInsureDialog.cancel();
                            }
                        }).show();

            }

        }

    }

    /**
     * Feedback for a power-mode command, recognised by the description "LPM". On failure, the
     * local mode is reverted from the DTO. On success, the DTO is updated and the mode label is
     * changed on the UI thread.
     */
    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {
        super.onReceiveBeidouFkxx(cardFkxxDto);
        // Feedback with any other description passes through to the base class only.
        if (cardFkxxDto.getDescrition().equals("LPM")) {

            // Any result other than SUCCESS restores trailModeisLowpower from the DTO's trail
            // low-power flag, discarding the change the user tapped.
            if (cardFkxxDto.getFkxxType21() != FkxxType21.SUCCESS) {
                trailModeisLowpower = InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailLowpower();
            } else {
                // The DTO write and the label change both run inside runOnUiThread, because the
                // label is a view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
                        if (trailModeisLowpower) {
                            btnRecord_mode.setText("省电模式");
                        } else {
                            btnRecord_mode.setText("正常模式");
                        }
                    }
                });

            }
        }
    }

    /**
     * Result of a power-mode change of type LPM. On success, the chosen mode is stored in both DTO
     * low-power flags and a toast confirms it. On failure, the mode is reverted from the DTO and
     * the buttons are reset.
     */
    @Override
    public void onYDIReceived(YDIType ydiType, boolean success) {
        super.onYDIReceived(ydiType, success);
        if (ydiType == YDIType.LPM) {
            // On success, both the trail and the upload low-power flags take the value the user
            // chose. Later checks of the DTO then agree with the field.
            if (success) {
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(trailModeisLowpower);
                if (trailModeisLowpower) {
                    showMsg("已开启省电模式");
                } else {
                    showMsg("已关闭省电模式");
                }

            } else {
                // On failure the field is reloaded from the DTO's upload flag, which still holds
                // the mode that was in force before the request.
                trailModeisLowpower = InitialDtoTrailParams.getInstance().mtrailParamsDto.isUploadLowpower();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After reverting, low-power still on means switching it off failed, so
                        // low-power is re-checked. For example, a failed switch to normal leaves
                        // the field true and shows the "turn off failed" message.
                        if (trailModeisLowpower) {
                            showMsg("关闭省电模式失败");
                            rbtn_record_mode_nor.setChecked(false);
                            rbtn_record_mode_lowpower.setChecked(true);
                        } else {
                            rbtn_record_mode_nor.setChecked(true);
                            rbtn_record_mode_lowpower.setChecked(false);
                            showMsg("开启省电模式失败");
                        }
                    }
                });
            }
        }
    }
}
