/*
 * Drives a device's trail recording and copies the trails it stores into the app. Button handlers
 * send commands through HailiaoHandler and HailiaoHandlerH3. The device's answers come back
 * through the overridden callbacks, which write to the shared InitialDtoTrailParams state and then
 * call resetView to redraw. The fields trailFreq, trailRecordisOpen and trailModeisLowpower are
 * loaded from that state by initTrailParamsData and hold the user's pending choice until a success
 * reply writes it back. While a trail is read, onTrailReceived counts the points and feeds a
 * progress dialog through mHandler messages, and a one-second timeHandler tick shows the elapsed
 * recording time.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.constant.FkxxType21;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.device.DeviceLevelUpActivity;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.beidou.HailiaoHandlerH3;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.PowerManagerUtil;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.view.DownloadProgressView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tencent.bugly.crashreport.CrashReport;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

public class TrailRecordActivity extends BaseDeviceActivity {

    private final String TAG = TrailRecordActivity.class.getSimpleName();

    @BindView(R.id.btn_trail_record_start)
    Button startRecord;

    @BindView(R.id.btn_trail_record_stop)
    Button stopRecord;

    @BindView(R.id.btn_trail_record_sync)
    Button trailRecordSync;

    @BindView(R.id.tv_record_trail_frequency)
    TextView recordFrequency;

    @BindView(R.id.tv_record_trail_time)
    TextView recordTime;

    @BindView(R.id.ragroup_record_mode)
    RadioGroup recordMode;

    @BindView(R.id.rbtn_record_mode_nor)
    RadioButton normalMode;

    @BindView(R.id.rbtn_record_mode_lowpower)
    RadioButton lowpowerMode;

    @BindView(R.id.ly_trail_recording)
    ViewGroup trailRecording;

    @BindView(R.id.llyt_trail_count_nosync)
    ViewGroup llyt_trail_count_nosync;

    @BindView(R.id.llyt_trail_cache_reading)
    ViewGroup llyt_trail_cache_reading;

    @BindView(R.id.llyt_trail_cache_content)
    ViewGroup trailContent;

    @BindView(R.id.btn_record_1s2)
    ImageButton ibtn_1s;

    @BindView(R.id.btn_record_3s2)
    ImageButton ibtn_3s;

    @BindView(R.id.btn_record_10s2)
    ImageButton ibtn_10s;

    @BindView(R.id.btn_record_30s2)
    ImageButton ibtn_30s;

    @BindView(R.id.btn_record_60s2)
    ImageButton ibtn_60s;

    @BindView(R.id.rl_choose_frequency)
    ViewGroup rlChooseFrequency;

    @BindView(R.id.blur_choose_frequency)
    BlurView blurChooseFrequency;

    @BindView(R.id.ib_change_frequency)
    ImageButton changeFrequency;

    @BindView(R.id.tv_trail_cache_count)
    TextView trailCacheCount;

    /**
     * Recording interval in seconds. The picker and the device report only 1, 3, 10, 30 and 60,
     * and resetView leaves the icon unchanged when it is 0.
     */
    private int trailFreq;
    /**
     * Local copy of the device's recording flag. onBeidouSetTrailParamsReceived flips it on each
     * successful reply, so it must match the device before a start or stop command is sent.
     */
    private boolean trailRecordisOpen;
    /**
     * The power mode the user has picked. It can get ahead of the device, and the LPM failure
     * paths reset it from mtrailParamsDto.isTrailLowpower().
     */
    private boolean trailModeisLowpower;

    /**
     * Percentage of the current read, from 0 to 100, computed in onTrailReceived and shown by
     * DOWN_UPDATE.
     */
    private int progress_second;
    private boolean interceptFlag;
    DownloadProgressView downloadProgressView;
    private TextView tvDegree;
    private TextView tvTitleLoading;
    private TextView tvTitleFailed;
    private TextView tvTipsLoading;
    private TextView tvTipsFailed;
    private ViewGroup layoutLoading;
    private Button btnRetry;
    private Button btnCancel;
    /**
     * Set only when the user confirms a delete, so the GJD success in onYDIReceived shows the
     * "deleted" toast for that delete alone and then clears the flag.
     */
    private boolean isActiveDelete;
    AlertDialog dialogLoading;

    /**
     * The what codes handled by mHandler. Posted animation Runnables share the same handler, but
     * they never reach handleMessage.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_RETRY = 3;
    private static final int DOWN_FAIL = 4;

    /**
     * The last percentage sent as DOWN_UPDATE. It keeps onTrailReceived from posting one message
     * per point, and DOWN_OVER resets it to 0 for the next read.
     */
    private int progress_first = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            // Every message first refreshes the stored-trail count, so the number stays current
            // during a read.
            trailCacheCount.setText("" + InitialDtoTrailParams.getInstance().trailAccount_catalogs_user);
            switch (msg.what) {
                case DOWN_UPDATE:
                    if (downloadProgressView != null) {
                        downloadProgressView.setCurrentCount(progress_second);
                        tvDegree.setText(progress_second + "%");
                    }
                    // Reaching 100% ends the read through the same DOWN_OVER path that
                    // onTrailReceived uses when no user catalogs are left.
                    if (progress_second == 100) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    }
                    break;
                // Resets the counters so the next read starts from zero points.
                case DOWN_OVER:
                    // 结束
                    LogUtils.e("DOWN_OVER-----------------");
                    progress_first = 0;
                    count=0;
                    // The work happens only while the progress dialog is showing. The first
                    // DOWN_OVER dismisses it, so a second DOWN_OVER from the other end path opens
                    // no second completion dialog.
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        SharedPreferencesUtils.put("newTrail", true);
                        dialogLoading.dismiss();
                        interceptFlag = true;
                        final AlertInsureDialog alertInsureDialog = new AlertInsureDialog(getActivity());
                        alertInsureDialog
                                .setTitleText("读取完成")
                                .setContentText("可在首页“我的轨迹”中查看，是否立即跳转")
                                .setCancelText("取消")
                                .setConfirmText("跳转")
                                .showContentText(true)
                                .showCustomImage(false)
                                .setDialogCancelable(true)
                                .setDialogCanceledOnTouchOutside(true)
                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog sDialog) {
                                        SharedPreferencesUtils.put("newTrail", true);
                                        startActivity(new Intent(getActivity(), TrailMapListActivity.class));
                                        sDialog.cancel();
                                    }
                                })
                                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog sDialog) {
                                        sDialog.cancel();
                                        // When the user declines the jump, the device's cache
                                        // quantity is asked for again so the counts on this screen
                                        // can update.
                                        HailiaoHandlerH3.getH3Instance().getCacheQuantityH3();
                                    }
                                })
                                .show();
                    }
                    break;
                // Swaps the dialog back from its failure layout to its loading layout. It uses
                // views that exist only after showDownloadProgressView has run.
                case DOWN_RETRY:
                    tvTipsFailed.setVisibility(View.GONE);
                    tvTitleFailed.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.GONE);
                    tvTipsLoading.setVisibility(View.VISIBLE);
                    tvTitleLoading.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.VISIBLE);
                    interceptFlag = false;
                    break;
                // The reverse of DOWN_RETRY. It is sent when progress computation throws in
                // onTrailReceived.
                case DOWN_FAIL:
                    tvTipsFailed.setVisibility(View.VISIBLE);
                    tvTitleFailed.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    tvTipsLoading.setVisibility(View.GONE);
                    tvTitleLoading.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    interceptFlag = true;
                    break;
            }
        }
    };

    /**
     * Points received in the current read. Cancelling at 0% clears it. A partial read keeps it, so
     * readTrailList computes the remaining points as userTrailPoints minus count.
     */
    private int count = 0;
    /**
     * Total points the device reports for this user, copied from trailAccount_points_user in
     * initTrailParamsData. It is the divisor for progress.
     */
    private int userTrailPoints=0;

    @OnClick(R.id.btn_trail_record_start)
    void stratTrailRecord() {
        if (!InitialDtoMachineInfo.getInstance().isCardBinded()) {
            showMsg("请先绑定账号");
        } else if (!MainApp.getInstance().isBeidouConnectNormal) {
            showMsg("请蓝牙连接后重试");
        } else if (InitialDtoMachineInfo.getInstance().isH3()) {
            if (InitialDtoTrailParams.getInstance().mtrailParamsDto.isLocationUploading()) {
                // Example: lowpower recording chosen while upload runs in normal mode. After
                // confirmation setTrailParams goes out with "1" (start) and the lowpower flag,
                // which the confirm text says also moves the upload to lowpower.
                if (trailModeisLowpower && !InitialDtoTrailParams.getInstance().mtrailParamsDto.isUploadLowpower()) {
                    final AlertInsureDialog dialog2 = new AlertInsureDialog(getActivity());
                    dialog2.setTitleText("温馨提示")
                            .setContentText("记录轨迹省电模式会把位置直播正常模式同时切换为省电模式，确定吗？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showContentText(true)
                            .showCustomImage(false)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailFreq), "1", trailModeisLowpower);
                                    sDialog.cancel();
                                    // The button stays disabled until
                                    // onBeidouSetTrailParamsReceived(true) or
                                    // onBeidouConnectSuccess enables it again, which blocks a
                                    // second start while the reply is pending.
                                    startRecord.setClickable(false);
                                    MainApp.getInstance().startRecordTimer();
                                    timeHandler.postDelayed(timeRunnable, 1000);
                                }
                            })
                            .show();
                } else if (!trailModeisLowpower && InitialDtoTrailParams.getInstance().mtrailParamsDto.isUploadLowpower()) {
                    // Normal recording chosen while upload runs in lowpower. Confirming here
                    // changes only the upload mode. The start command follows in
                    // onBeidouLocationReceived2, which sends setTrailParams once the device
                    // accepts the new upload settings.
                    DialogUtil.getConfigDialog(getActivity(), "温馨提示", "记录轨迹正常模式需要也把位置直播省电模式切换为正常模式，确定吗？", "取消", "确定"
                    ).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            // 确定
                            final TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
                            // Sends the current upload frequency and uploading flag unchanged,
                            // with lowpower turned off.
                            HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailParamsDto.getLocationUploadFreq()), false, trailParamsDto.isLocationUploading());

                            alertInsureDialog.cancel();
                            startRecord.setClickable(false);
                            MainApp.getInstance().startRecordTimer();
                            timeHandler.postDelayed(timeRunnable, 1000);
                        }
                    }).show();
                } else {
                    HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailFreq), "1", trailModeisLowpower);
                    startRecord.setClickable(false);
                    MainApp.getInstance().startRecordTimer();
                    timeHandler.postDelayed(timeRunnable, 1000);
                }
            } else {
                // When live upload is off there is no mode to match, so recording starts at once.
                HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailFreq), "1", trailModeisLowpower);
                startRecord.setClickable(false);
                MainApp.getInstance().startRecordTimer();
                timeHandler.postDelayed(timeRunnable, 1000);
            }
            // The mode selector is hidden as soon as the H3 branch runs, even while a confirm
            // dialog is still open.
            recordMode.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_trail_record_stop)
    void stopTrailRecord() {

        final AlertInsureDialog dialog = new AlertInsureDialog(getActivity());
        dialog.setTitleText("是否结束记录轨迹")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showContentText(false)
                .showCustomImage(false)
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(true)
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        // Passing null removes every pending tick, so the time no longer updates
                        // after stopping.
                        timeHandler.removeCallbacksAndMessages(null);
                        HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailFreq), "0", trailModeisLowpower);
                        MainApp.getInstance().stopRecordTimer();
                        recordTime.setText("00:00:00");

                        sDialog.cancel();

                        // MACHINE_CAR_2, MACHINE_BOAD_2 and MACHINE_H3_PLUS never show the mode
                        // selector, matching viewsInit.
                        if (ServerManager.getInstance().getMachineType() != Moudle.MACHINE_CAR_2
                                && ServerManager.getInstance().getMachineType() != Moudle.MACHINE_BOAD_2
                                && ServerManager.getInstance().getMachineType() != Moudle.MACHINE_H3_PLUS) {
                            recordMode.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_trail_record_sync)
    void clearTrailCache() {

        if (!MainApp.getInstance().isBeidouConnectNormal) {
            showMsg("请先连接设备");
        } else if (InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording()) {
            showMsg("正在记录轨迹中");
        } else if (llyt_trail_cache_reading.getVisibility() == View.VISIBLE) {
            showMsg("正在检测设备轨迹中");
        } else if (InitialDtoTrailParams.getInstance().trailAccount_catalogs_user == 0) {
            showMsg("设备没有轨迹");
        } else {
            if (InitialDtoMachineInfo.getInstance().isH3()) {
                final AlertInsureDialog alertInsureDialog = new AlertInsureDialog(getActivity());
                alertInsureDialog
                        .setTitleText("是否清除全部设备储存的轨迹？")
                        .showContentText(false)
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCustomImage(false)
                        .setDialogCancelable(true)
                        .setDialogCanceledOnTouchOutside(true)
                        .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog sDialog) {
                                // Marks the delete as user-initiated for the GJD handling in
                                // onYDIReceived.
                                isActiveDelete = true;
                                HailiaoHandler.getInstance().deleteTrail("00000000000");
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
        }

    }

    @OnClick(R.id.tv_trail_recorad_check)
    void toCheck()
    {
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(),"功能介绍", "开启记录轨迹功能，可让设备定时打点，将位置点保存到设备中。结束记录轨迹后自动生成轨迹文件，可点击读取轨迹将设备中的轨迹文件读取到手机APP中。",null,"知道了");
        alertInsureDialog.show();
    }

    @OnClick(R.id.btn_trail_cache_reading)
    void readTrailList() {
        if (!MainApp.getInstance().isBeidouConnectNormal) {
            showMsg("请连接设备");
        } else {
            // This only shows a message; the flow continues to the count check below.
            if (llyt_trail_cache_reading.getVisibility() == View.VISIBLE) {
                showMsg("正在检测设备轨迹中");
            }
            if (InitialDtoTrailParams.getInstance().trailAccount_catalogs_user <= 0) {
                showMsg("设备没有轨迹");
            } else {
                    // Subtracting count lets a read cancelled after some progress report only the
                    // points still to come.
                    final int points = userTrailPoints - count;
                    int time_readTrail = points / 500;
                    if (InitialDtoMachineInfo.getInstance().isH4()) {
                        time_readTrail = time_readTrail / 3;
                    }
                    new AlertInsureDialog(getActivity())
                            .setTitleText("\u5171" + points + "个点，约需" + time_readTrail + "分钟")
                            .setContentText("确定进行同步吗？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showContentText(true)
                            .showCustomImage(false)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    // Picks the first not-yet-synced catalog when none is
                                    // selected. With an empty list nothing is selected and the
                                    // next check skips the transfer.
                                    if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto == null
                                            && InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.size() > 0) {
                                        InitialDtoTrailParams.getInstance().currentTrailCatalogDto = InitialDtoTrailParams.getInstance().catalogDtoList_Notsync.get(0);
                                    }
                                    // The dialog opens before the request is sent, so that
                                    // onTrailReceived and mHandler find dialogLoading and its
                                    // views in place when points arrive.
                                    if (InitialDtoTrailParams.getInstance().currentTrailCatalogDto != null
                                            && InitialDtoTrailParams.getInstance().trailAccount_catalogs_user > 0) {
                                        showDownloadProgressView();
                                        HailiaoHandler.getInstance().getTrailH3(InitialDtoTrailParams.getInstance().currentTrailCatalogDto);
                                        HailiaoHandler.getInstance().isGJXXInterruptByUser = false;

                                        // Keeps the device awake during the transfer. The lock is
                                        // released in onDestroy.
                                        PowerManagerUtil.acquireWakeLock(getActivity());
                                    }
                                    sDialog.cancel();
                                }
                            })
                            .show();

            }
        }
    }

    @OnClick(R.id.tv_jump_trail)
    void jump2MyTrail() {
        Intent intent = new Intent(TrailRecordActivity.this, TrailMapListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ib_change_frequency)
    void changeFrequenct() {
        blurChooseFrequency.setVisibility(View.VISIBLE);
        showAnimation();
        blurChooseFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation();
            }
        });
    }

    @OnClick(R.id.btn_record_1s2)
    void setTrailFreq1s() {
        trailFreq = 1;
        closeAnimation();
        changeFrequency.setImageResource(R.mipmap.btn_record_1s2);
    }

    @OnClick(R.id.btn_record_3s2)
    void setTrailFreq3s() {
        trailFreq = 3;
        closeAnimation();
        changeFrequency.setImageResource(R.mipmap.btn_record_3s2);
    }

    @OnClick(R.id.btn_record_10s2)
    void setTrailFreq10s() {
        trailFreq = 10;
        closeAnimation();
        changeFrequency.setImageResource(R.mipmap.btn_record_10s2);
    }

    @OnClick(R.id.btn_record_30s2)
    void setTrailFreq30s() {
        trailFreq = 30;
        closeAnimation();
        changeFrequency.setImageResource(R.mipmap.btn_record_30s2);
    }

    @OnClick(R.id.btn_record_60s2)
    void setTrailFreq60s() {
        trailFreq = 60;
        closeAnimation();
        changeFrequency.setImageResource(R.mipmap.btn_record_60s2);
    }

    /**
     * Once every catalog has been read, this shows the count of trails not yet synced and hides
     * the reading indicator. Until then it does the reverse. That indicator doubles as the busy
     * flag for the sync and clear buttons.
     */
    private void initNotsyncView() {
        if (InitialDtoTrailParams.getInstance().isCatalogAllRead()) {
            trailCacheCount.setText(InitialDtoTrailParams.getInstance().trailAccount_catalogs_user + "");
            llyt_trail_count_nosync.setVisibility(View.VISIBLE);
            llyt_trail_cache_reading.setVisibility(View.GONE);
        } else {
            llyt_trail_count_nosync.setVisibility(View.GONE);
            llyt_trail_cache_reading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_record_white;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();

        final View decorView = getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) decorView.findViewById(R.id.ly_record_trail_root);

        //Set drawable to draw in the beginning of each blurred frame (Optional).
        //Can be used in case your layout has a lot of transparent space and your content
        //gets kinda lost after blur is applied.
        Drawable windowBcakground = decorView.getBackground();
        // The blur samples the activity's root layout. The window background is drawn first in
        // each blurred frame, so transparent areas don't blur to nothing.
        blurChooseFrequency.setupWith(rootView)
                .setBlurRadius(25)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setFrameClearDrawable(windowBcakground)
                .setHasFixedTransformationMatrix(true);
        // These three machine types never show the mode selector. stopTrailRecord repeats the same
        // test before showing it again.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_CAR_2
                || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_BOAD_2
                || ServerManager.getInstance().getMachineType() == Moudle.MACHINE_H3_PLUS) {
            recordMode.setVisibility(View.INVISIBLE);
        }
        if (!MainApp.getInstance().isBeidouConnectNormal) {
            llyt_trail_cache_reading.setVisibility(View.INVISIBLE);
        } else {
            llyt_trail_cache_reading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the shared trail state into the local fields. When mtrailParamsDto is null, only
     * userTrailPoints is refreshed and the other fields keep their values.
     */
    private void initTrailParamsData() {
        userTrailPoints=InitialDtoTrailParams.getInstance().trailAccount_points_user;
        TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
        if (trailParamsDto != null) {
            trailFreq = trailParamsDto.getTrailFreq();
            trailModeisLowpower = trailParamsDto.isTrailLowpower();
            trailRecordisOpen = trailParamsDto.isTrailRecording();

        }
    }

    @Override
    protected void datasInit() {

        recordMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //正常模式
                    case R.id.rbtn_record_mode_nor:
                        // isPressed is true only for a user touch, so setChecked calls from code
                        // (dialogs, initbtnRecord_start, onYDIReceived) fire this listener but
                        // change nothing.
                        if (normalMode.isPressed()) {
                            trailModeisLowpower = false;
                            // While recording, confirming sends setPowerMode("0"), and the result
                            // comes back through the LPM branches of onYDIReceived or
                            // onReceiveBeidouFkxx. Cancelling puts the flag and the radio check
                            // back to lowpower.
                            if (trailRecordisOpen) {
                                if (InitialDtoMachineInfo.getInstance().isFirmNewestVersion()) {
                                    DialogUtil.getConfigDialogNotCancelable(getActivity(), "切换为正常模式", "当前设备为省电模式，确定切换为正常模式吗", "取消", "确定")
                                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                                    HailiaoHandler.getInstance().setPowerMode("0");
                                                    alertInsureDialog.cancel();
                                                    normalMode.setTextColor(0xff44b765);
                                                    normalMode.setChecked(true);
                                                    lowpowerMode.setTextColor(0xffb2b2b2);
                                                }
                                            })
                                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                                    trailModeisLowpower = true;
                                                    lowpowerMode.setChecked(true);
                                                    lowpowerMode.setTextColor(0xff44b765);
                                                    normalMode.setTextColor(0xffb2b2b2);
                                                    alertInsureDialog.cancel();
                                                }
                                            })
                                            .show();
                                    // Both recording branches break here, so the color update
                                    // below runs only when no recording is active.
                                    break;
                                } else {
                                    DialogUtil.getConfigDialog(getActivity(), "温馨提示", "当前固件版本不支持实时切换模式操作，请先升级固件", "取消", "去升级")
                                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                                    startActivity(new Intent(getActivity(), DeviceLevelUpActivity.class));
                                                    alertInsureDialog.cancel();
                                                }
                                            })
                                            .show();
                                    break;
                                }
                            }
                            // Idle case: the change is only highlighted locally and sent with the
                            // next start command.
                            normalMode.setTextColor(0xff44b765);
                            normalMode.setChecked(true);
                            lowpowerMode.setTextColor(0xffb2b2b2);

                        }
                        break;
                    //省电模式
                    case R.id.rbtn_record_mode_lowpower:
                        if (lowpowerMode.isPressed()) {
                            // Idle case: an explanation dialog only. The confirm button re-checks
                            // lowpower and restyles both buttons.
                            if (!trailRecordisOpen) {
                                final String tipsStr = "省电模式会暂时关闭设备的通讯模块，无法收发消息，但不影响记录轨迹/位置直播正常工作，可减少约 <font color=\"#e8673f\">80%</font> 的电量消耗。";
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
                                                lowpowerMode.setChecked(true);
                                                lowpowerMode.setTextColor(0xff44b765);
                                                normalMode.setTextColor(0xffb2b2b2);
                                            }
                                        })
                                        .show();
                            }
                            // The flag is set before any dialog answer. The cancel listener in the
                            // recording branch restores it.
                            trailModeisLowpower = true;
                            if (trailRecordisOpen) {
                                if (InitialDtoMachineInfo.getInstance().isFirmNewestVersion()) {
                                    final String tipsStr = "省电模式会暂时关闭设备的通讯模块，无法收发消息，可减少约 <font color=\"#e8673f\">80%</font> 的电量消耗。";
                                    DialogUtil.getConfigDialogNotCancelable(getActivity(), "切换为省电模式", tipsStr, "取消", "确定")
                                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                                    lowpowerMode.setChecked(true);
                                                    lowpowerMode.setTextColor(0xff44b765);
                                                    normalMode.setTextColor(0xffb2b2b2);
                                                    // The radio state is updated before the command is
                                                    // sent. If the device rejects it, onYDIReceived
                                                    // resets the radios from the stored mode.
                                                    HailiaoHandler.getInstance().setPowerMode("1");
                                                    alertInsureDialog.cancel();
                                                }
                                            })
                                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                                    // Cancelling returns to normal mode both in the flag
                                                    // and in the radios.
                                                    trailModeisLowpower = false;
                                                    normalMode.setTextColor(0xff44b765);
                                                    normalMode.setChecked(true);
                                                    lowpowerMode.setTextColor(0xffb2b2b2);
                                                    alertInsureDialog.cancel();
                                                }
                                            })
                                            .show();
                                    break;
                                } else {
                                    DialogUtil.getConfigDialog(getActivity(), "温馨提示", "当前固件版本不支持实时切换模式操作，请先升级固件", "取消", "去升级")
                                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog alertInsureDialog) {
                                                    startActivity(new Intent(getActivity(), DeviceLevelUpActivity.class));
                                                    alertInsureDialog.cancel();
                                                }
                                            })
                                            .show();
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void showContent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainApp.getInstance().isBeidouConnectNormal) {
            HailiaoHandlerH3.getH3Instance().getTrailQuantityH3();
        }
        resetView();
        if (InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording()) {
            timeHandler.post(timeRunnable);
        } else {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacksAndMessages(null);
        PowerManagerUtil.releaseWakeLock();
    }

    //进入轨迹数和轨迹频率都会设置
    @Override
    public void onBeidouTrailQuantityReceived(TrailCacheDto trailCacheDto) {
        super.onBeidouTrailQuantityReceived(trailCacheDto);
        // Mirrors the device's interval in the UI. Any value outside the five supported ones is
        // shown and stored as 10 s.
        switch (trailCacheDto.getTrailFreq()) {
            case 1:
                setTrailFreq1s();
                break;
            case 3:
                setTrailFreq3s();
                break;
            case 10:
                setTrailFreq10s();
                break;
            case 30:
                setTrailFreq30s();
                break;
            case 60:
                setTrailFreq60s();
                break;
            default:
                setTrailFreq10s();
                break;
        }
        // With no catalogs on the device the views can be drawn now. Otherwise the catalog list is
        // requested, and onBeidouCatalogReceived redraws once every catalog has arrived.
        if (InitialDtoTrailParams.getInstance().trailAccount_catalogs_total == 0) {
            initTrailParamsData();
            initNotsyncView();
        } else {
            HailiaoHandlerH3.getH3Instance().getTrailCatalog("000");
        }
    }

    /**
     * A successful reply confirms the last start or stop command. The recording flag is flipped,
     * and the chosen interval and mode are written into the shared state. The upload power mode is
     * set equal to the recording mode, matching the warnings in stratTrailRecord. The button
     * disabled at start is enabled again.
     */
    @Override
    public void onBeidouSetTrailParamsReceived(boolean result) {
        super.onBeidouSetTrailParamsReceived(result);
        if (result) {
            startRecord.setClickable(true);
            // A flip, not an assignment. A success reply that doesn't answer a start or stop sent
            // here would invert the flag.
            trailRecordisOpen = !trailRecordisOpen;
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailFreq(trailFreq);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailRecording(trailRecordisOpen);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(trailModeisLowpower);
            LogUtils.e("onBeidouSetTrailParamsReceived", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailLowpower()));
            LogUtils.e("onBeidouSetTrailParamsReceived", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording()));
            LogUtils.e("onBeidouSetTrailParamsReceived", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isLocationUploading()));
            resetView();
        }
    }

    /**
     * The second half of the normal-mode start in stratTrailRecord. Once the upload change is
     * accepted, and the stored upload flag still says lowpower, the start command is sent and that
     * flag is cleared so the command goes out only once.
     */
    @Override
    public void onBeidouLocationReceived2(boolean result) {
        super.onBeidouLocationReceived2(result);
        if (result) {
            if (InitialDtoTrailParams.getInstance().mtrailParamsDto.isLocationUploading() && InitialDtoTrailParams.getInstance().mtrailParamsDto.isUploadLowpower()) {
                HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailFreq), "1", trailModeisLowpower);
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(false);
            }
        }

    }

    @Override
    public void onBeidouCatalogReceived(TrailCatalogDto trailCatalogDto) {
        super.onBeidouCatalogReceived(trailCatalogDto);
        LogUtils.e("轨迹目录数目", "属于该用户的数目" + InitialDtoTrailParams.getInstance().trailAccount_catalogs_user);
        // Catalogs arrive one by one. The views are redrawn only after the last one, with the
        // update posted to the UI thread.
        if (InitialDtoTrailParams.getInstance().isCatalogAllRead()) {
            initTrailParamsData();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initNotsyncView();
                }
            });

        }
    }

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {
        super.onBeidouLocationUpLoadParamsReceived(trailParamsDto);
        LogUtils.e("onBeidouLocationUpLoadParamsReceived", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailLowpower()));
        LogUtils.e("onBeidouLocationUpLoadParamsReceived", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording()));
        LogUtils.e("onBeidouLocationUpLoadParamsReceived", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isLocationUploading()));
        //设备记录轨迹开始
        if (InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording()) {
            timeHandler.post(timeRunnable);
        } else {
            timeHandler.removeCallbacksAndMessages(null);
        }
        // The device's reported interval replaces the local one before resetView chooses the icon.
        // The tick above is started or removed from the reported recording state.
        trailFreq = trailParamsDto.getTrailFreq();
        resetView();
    }

    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {
        super.onReceiveBeidouFkxx(cardFkxxDto);
        // Only the feedback for a power-mode command is handled. A failure returns the local mode
        // to the stored one. A success copies the local mode into the shared state on the UI
        // thread.
        if (cardFkxxDto.getDescrition().equals("LPM")) {
            if (cardFkxxDto.getFkxxType21() != FkxxType21.SUCCESS) {
                trailModeisLowpower = InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailLowpower();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
                    }
                });
            }
        }
    }

    @Override
    public void onYDIReceived(YDIType ydiType, boolean success) {
        super.onYDIReceived(ydiType, success);
        // LPM is the power-mode answer. On success both stored lowpower flags take the local
        // choice. On failure the local choice is reset from the stored mode, and the radios are
        // set back to match, with a failure toast named after the switch that failed.
        if (ydiType == YDIType.LPM) {
            if (success) {
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(trailModeisLowpower);
                InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(trailModeisLowpower);
                if (trailModeisLowpower) {
                    showMsg("已开启省电模式");
                } else {
                    showMsg("已关闭省电模式");
                }
            } else {
                trailModeisLowpower = InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailLowpower();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (trailModeisLowpower) {
                            showMsg("关闭省电模式失败");
                            normalMode.setChecked(false);
                            lowpowerMode.setChecked(true);
                        } else {
                            normalMode.setChecked(true);
                            lowpowerMode.setChecked(false);
                            showMsg("开启省电模式失败");
                        }
                    }
                });

            }
        }
        // GJB success closes the progress dialog. This branch expects dialogLoading to have been
        // created by showDownloadProgressView.
        if (ydiType == YDIType.GJB) {
            if (success) {
                dialogLoading.dismiss();
            }
        }
        // GJD is the delete answer. The shared trail state is cleared and reloaded, so the counts
        // and layout reflect the empty device.
        if (ydiType == YDIType.GJD) {
            if (success) {
                InitialDtoTrailParams.getInstance().reset();
                initTrailParamsData();
                resetView();
                if (isActiveDelete) {
                    showMsg("删除成功！");
                    isActiveDelete = false;
                }

            }
        }
    }

    /**
     * When the device disconnects, the screen is redrawn for the disconnected state and any open
     * read dialog is closed.
     */
    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        resetView();
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    /**
     * Redraws from the shared state. The local fields are reloaded first, so the start/stop layout
     * and the interval icon use current values. The views change on the UI thread, but the icon
     * switch and the SOS check run on the calling thread.
     */
    private void resetView() {
        initTrailParamsData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only connected H3 devices for which isHLPSCP1() is false get the not-synced
                // panel refreshed. Every device gets the start/stop layout.
                if (InitialDtoMachineInfo.getInstance().isBeidouConnected() && InitialDtoMachineInfo.getInstance().isH3()&&!InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
                    initNotsyncView();
                    initbtnRecord_start(trailRecordisOpen);
                } else {
                    initbtnRecord_start(trailRecordisOpen);
                }
            }
        });
        switch (trailFreq) {
            case 1:
                changeFrequency.setImageResource(R.mipmap.btn_record_1s2);
                break;
            case 3:
                changeFrequency.setImageResource(R.mipmap.btn_record_3s2);
                break;
            case 10:
                changeFrequency.setImageResource(R.mipmap.btn_record_10s2);
                break;
            case 30:
                changeFrequency.setImageResource(R.mipmap.btn_record_30s2);
                break;
            case 60:
                changeFrequency.setImageResource(R.mipmap.btn_record_60s2);
                break;
            // An interval of 0 keeps whatever icon is shown instead of falling back to 10 s.
            case 0:
                break;
            default:
                changeFrequency.setImageResource(R.mipmap.btn_record_10s2);
                break;
        }
        // In SOS mode, DeviceMessageActivity is closed through MainApp.
        if (InitialDtoTrailParams.getInstance().isInSosMode()) {
            MainApp.getInstance().finishActivity(DeviceMessageActivity.class.toString());
        }
    }

    /**
     * Switches between the recording layout, with the stop button, interval text and mode radios,
     * and the idle layout, with the start button, interval picker and cache panel.
     */
    private void initbtnRecord_start(final boolean isRecording) {
        if (isRecording) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startRecord.setVisibility(View.GONE);
                    stopRecord.setVisibility(View.VISIBLE);
                    changeFrequency.setVisibility(View.GONE);
                    trailContent.setVisibility(View.GONE);
                    trailRecording.setVisibility(View.VISIBLE);
                    // Shows the interval with an "s" suffix, for example "10s".
                    recordFrequency.setText(String.valueOf(trailFreq) + "s");
                    // While recording, the radios follow the device's stored mode rather than the
                    // local choice.
                    if (InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
                        lowpowerMode.setTextColor(0xff44b765);
                        lowpowerMode.setChecked(true);
                        normalMode.setTextColor(0xffb2b2b2);
                        normalMode.setChecked(false);
                    } else {
                        normalMode.setTextColor(0xff44b765);
                        normalMode.setChecked(true);
                        lowpowerMode.setTextColor(0xffb2b2b2);
                        lowpowerMode.setChecked(false);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startRecord.setVisibility(View.VISIBLE);
                    stopRecord.setVisibility(View.GONE);
                    changeFrequency.setVisibility(View.VISIBLE);
                    trailContent.setVisibility(View.VISIBLE);
                    trailRecording.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Called for each trail point during a read. Progress is computed as count / userTrailPoints *
     * 100 in float and capped at 100. Example: 250 of 1000 points gives 25. Because the division
     * is in float, userTrailPoints of 0 gives Infinity, which the cast turns into the largest int
     * and the cap turns into 100, instead of throwing.
     */
    @Override
    public void onTrailReceived(CardLocationDto cardLocationDto) {
        super.onTrailReceived(cardLocationDto);
        count++;
        try {
            progress_second = (int) ((float) count / userTrailPoints * 100);
            if (progress_second >100) {
                progress_second =100;
            }
            LogUtils.e(TAG, progress_second + "");
        } catch (Exception e) {
            LogUtils.e(TAG, "轨迹接收异常" + e.getMessage());
            mHandler.sendEmptyMessage(DOWN_FAIL);
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // When no user catalogs are left, the read ends 300 ms later through delayHandler, which
        // gives the last updates time to be handled first.
        if (InitialDtoTrailParams.getInstance().trailAccount_catalogs_user == 0) {
            LogUtils.e("SEND DOWN_OVER1-----------------");
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            }, 300);
        } else if (count <= userTrailPoints) {
            // Posts an update only when the whole percentage has risen, so a read sends at most
            // about 100 DOWN_UPDATE messages however many points it has.
            if (progress_second > progress_first) {// 为了防止频繁发Handler
                mHandler.sendEmptyMessage(DOWN_UPDATE);
                progress_first = progress_second;
            }
        } else {
            // Points beyond the reported total change nothing in the UI.
            LogUtils.e("SEND DOWN_OVER2-----------------");
        }
    }


    /**
     * Handler for the one-second display tick. It is created on the UI thread, so the tick may set
     * recordTime directly.
     */
    Handler timeHandler = new Handler();
    /**
     * Each run shows the elapsed recording time stored under "DeviceRecordingTime" in milliseconds
     * and schedules itself again after 1 s. Only removeCallbacksAndMessages on timeHandler ends
     * the chain, and while the device isn't recording the text is left untouched.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording()) {
                recordTime.setText(getFormatHMS(SharedPreferencesUtils.getLong("DeviceRecordingTime")));
            }
            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Formats milliseconds as zero-padded hours, minutes and seconds. Example: 3725000 ms is 3725
     * s, which gives "01:02:05". Hours are not capped at 24, so 100 hours or more print three
     * digits.
     */
    private String getFormatHMS(long time) {
        time = time / 1000;//总秒数
        int s = (int) (time % 60);//秒
        int m = (int) ((time % 3600) / 60);//分
        int h = (int) (time / 3600);//时

        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Builds the non-cancellable progress dialog for a read and keeps its views in fields for
     * mHandler. The dialog is shown before its content is replaced with the custom layout, so the
     * lookups below find the layout's views.
     */
    private void showDownloadProgressView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogLoading = builder.show();
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setCancelable(false);
        dialogLoading.getWindow().setContentView(R.layout.dialog_progress_trail_reading);
        downloadProgressView = (DownloadProgressView) dialogLoading.findViewById(R.id.dlpv_update_app);
        tvDegree = (TextView) dialogLoading.findViewById(R.id.tv_update_degree);
        tvTitleLoading = (TextView) dialogLoading.findViewById(R.id.tv_update_loading);
        tvTitleFailed = (TextView) dialogLoading.findViewById(R.id.tv_update_failed);
        tvTipsLoading = (TextView) dialogLoading.findViewById(R.id.tv_update_tips_loading);
        tvTipsFailed = (TextView) dialogLoading.findViewById(R.id.tv_update_tips_failed);
        btnRetry = (Button) dialogLoading.findViewById(R.id.btn_update_retry);
        btnCancel = (Button) dialogLoading.findViewById(R.id.btn_cancel);
        layoutLoading = (ViewGroup) dialogLoading.findViewById(R.id.layout_update_loading);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(DOWN_RETRY);
            }
        });
        // Cancel asks the device to stop sending points. The dialog stays open and is closed by
        // the GJB answer in onYDIReceived.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HailiaoHandler.getInstance().stopTrailTransfer();
                // With no progress the point count is cleared. After partial progress it is kept,
                // so a later read estimates only the remaining points.
                if (progress_second == 0) {
                    count = 0;
                }
            }
        });
        // The bar runs 0 to 100, matching the percentage in progress_second.
        downloadProgressView.setMaxCount(100);
        downloadProgressView.setCurrentCount(0);
    }

    /**
     * Hides every picker child at once, then shows each after a staggered delay. Each one slides
     * up from 800 px below into place over 650 ms, overshooting past its place before settling.
     */
    private void showAnimation() {
        for (int i = 0; i < rlChooseFrequency.getChildCount(); i++) {
            final View child = rlChooseFrequency.getChildAt(i);
            child.setVisibility(View.INVISIBLE);

            // Delays: child 0 at 0 ms, child 1 at 120 ms, child 2 at 0 ms, every later child at
            // 240 ms.
            int delay;
            if (i == 0) {
                delay = 0;
            } else if (i == 1) {
                delay = 120;
            } else if (i == 2) {
                delay = 0;
            } else {
                delay = 240;
            }
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    child.setVisibility(View.VISIBLE);

                    // translationY runs from 800 to 0 through KickBackAnimator. Halfway through,
                    // the value is about 800 - 800 * 1.0877 ≈ -70, so the child passes its resting
                    // place and then returns.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 800, 0);
                    fadeAnim.setDuration(650);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(1000);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, delay);
        }
    }

    /**
     * The reverse of showAnimation: the children slide 800 px down over 400 ms in the opposite
     * stagger (240, 120, 240, then 0 for the rest), and the blur overlay is hidden 400 ms after
     * the call.
     */
    private void closeAnimation() {
        for (int i = 0; i < rlChooseFrequency.getChildCount(); i++) {
            final View child = rlChooseFrequency.getChildAt(i);
            int delay;
            if (i == 0) {
                delay = 240;
            } else if (i == 1) {
                delay = 120;
            } else if (i == 2) {
                delay = 240;
            } else {
                delay = 0;
            }
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    child.setVisibility(View.VISIBLE);

                    // The same overshoot applies here, so each child moves slightly past 800
                    // before settling.
                    ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child, "translationY", 0, 800);
                    fadeAnim.setDuration(400);
                    KickBackAnimator kickAnimator = new KickBackAnimator();
                    kickAnimator.setDuration(1000);
                    fadeAnim.setEvaluator(kickAnimator);
                    fadeAnim.start();
                }
            }, delay);

            // The overlay hide is posted once, from the first child's pass. It runs at 400 ms,
            // while children delayed by 240 ms are still moving.
            if (i == 0) {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blurChooseFrequency.setVisibility(View.GONE);
                    }
                }, 400);
            }
        }
    }

    /**
     * A TypeEvaluator that gives ObjectAnimator an ease-out curve which overshoots its end value
     * and then settles on it.
     */
    public class KickBackAnimator implements TypeEvaluator<Float> {

        /**
         * The overshoot factor of the standard ease-out-back curve. Larger values push further
         * past the end value.
         */
        private final float s = 1.70158f;

        /**
         * t is mDuration * fraction and d is mDuration, so t / d equals fraction and the curve
         * doesn't depend on this value. It must still be nonzero, or 0 / 0 makes the result NaN.
         */
        float mDuration = 0;

        public void setDuration(float d) {
            mDuration = d;
        }

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            float t = mDuration * fraction;
            float b = (float) startValue;
            float c = (float) endValue - startValue;
            float d = mDuration;
            return this.calculate(t, b, c, d);
        }

        public Float calculate(float t, float b, float c, float d) {
            // With u = t / d - 1, the result is c * (u * u * ((s + 1) * u + s) + 1) + b. Fraction
            // 0 gives u = -1 and returns b. Fraction 1 gives u = 0 and returns b + c. Fraction 0.5
            // gives 0.25 * 0.35079 + 1 ≈ 1.0877, which is about 8.8% past the end value.
            return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
        }
    }

    /**
     * After a reconnect the start button is enabled again, even if an earlier start was still
     * waiting for its reply, and the device's cache quantity is requested to refresh the counts.
     */
    @Override
    public void onBeidouConnectSuccess() {
        super.onBeidouConnectSuccess();
        startRecord.setClickable(true);
        HailiaoHandlerH3.getH3Instance().getCacheQuantityH3();
    }

}
