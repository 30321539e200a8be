/*
 * Lets the user pick a location upload interval, start or stop NewNetworkLocationUploadService,
 * and see the latest stored upload time while uploading runs. The chosen radio id, the interval,
 * the running flag, the first-use flag and the timestamps are kept in SharedPreferencesUtils.
 * Reopening the screen restores the selection and, if uploading was on, calls startUpload again. A
 * start/stop tap goes through btnUploadClick, then a GPS check, a permission check and the showDia
 * confirmation, and ends in startUpload or stopUpload. While uploading, a Handler re-reads
 * "upLoadLocationTime" every second and shows it as hh:mm:ss.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.service.location.NewNetworkLocationUploadService;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LocationUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.text.SimpleDateFormat;

public class LocationTrackingActivity extends BaseActivity {

    /**
     * Index order is relied on by the radio listeners: 0..5 map to the 10 s, 30 s, 60 s, 5 min, 10
     * min and 30 min buttons, so reordering changes which interval each button sends.
     */
    private final int mfreqs[] = {10, 30, 60, 300, 600, 1800};   //搜集间隔频度 单位s
    /**
     * The 30 s start value is normally replaced in datasInit, because restoring the radio
     * selection fires a listener that assigns freq.
     */
    private int freq = mfreqs[1];  //发送给上传服务的频度

    /**
     * The six options are split across two groups, so each listener clears the other group with
     * check(-1) to keep a single selection overall.
     */
    private RadioGroup radioGroupFreq1;
    private RadioGroup radioGroupFreq2;

    private RadioButton rb10sec;
    private RadioButton rb30sec;
    private RadioButton rb60sec;
    private RadioButton rb5min;
    private RadioButton rb10min;
    private RadioButton rb30min;

    @BindView(R.id.btn_location_tracking_start)
    Button btn_location_tracking_start;
    @BindView(R.id.rl_layout_upload_freq)
    RelativeLayout rl_layout_upload_freq;
    @BindView(R.id.tv_timing)
    TextView tv_timing;
    @BindView(R.id.tv_timing_time)
    TextView tv_timing_time;
    @BindView(R.id.tv_freq)
    TextView tv_freq;
    @BindView(R.id.iv_freq)
    ImageView iv_freq;

    /**
     * Mirrors the "isUploading" preference and also decides whether runnable keeps reposting
     * itself.
     */
    private boolean isUploading;//是否正在上报位置
    private long startTimeMillis;
    private long currentTimeMillis;
    private long timeDifference;
    /**
     * Persisted, so the keep-alive dialog is shown automatically by btnUploadClick only on the
     * first start tap ever.
     */
    private boolean isFristUpLoad;
    private SimpleDateFormat format = new SimpleDateFormat("yy.MM.dd");
    /**
     * Filled from the "upLoadLocationTime" preference by startUpload and on every runnable tick.
     */
    private Long upLoadLocationTime;//位置上传时间戳
    /**
     * Holds the most recently created instance, set in onCreate.
     */
    public static Activity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_tracking;
    }

    @Override
    protected void viewsInit() {
        radioGroupFreq1 = (RadioGroup) findViewById(R.id.radio_group1);
        radioGroupFreq2 = (RadioGroup) findViewById(R.id.radio_group2);
        rb10sec = (RadioButton) findViewById(R.id.maintab_ridio_10sec);
        rb30sec = (RadioButton) findViewById(R.id.maintab_ridio_30sec);
        rb60sec = (RadioButton) findViewById(R.id.maintab_ridio_60sec);
        rb5min = (RadioButton) findViewById(R.id.maintab_ridio_5min);
        rb10min = (RadioButton) findViewById(R.id.maintab_ridio_10min);
        rb30min = (RadioButton) findViewById(R.id.maintab_ridio_30min);
    }

    @Override
    protected void datasInit() {
        // Defaults to true when the key has never been written.
        isFristUpLoad = SharedPreferencesUtils.getBoolean("isFristUpLoad", true);
        radioGroupFreq1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.maintab_ridio_10sec:
                        freq = mfreqs[0];
                        // Clearing the other group fires that group's listener with -1, which
                        // falls to default, so the preferences written below are not overwritten.
                        radioGroupFreq2.check(-1);
                        radioGroupFreq1.check(checkedId);

                        // Both the button id and the seconds are stored: the id lets datasInit
                        // reselect the button, the seconds feed the service extra.
                        SharedPreferencesUtils.put("checkedId", R.id.maintab_ridio_10sec);
                        SharedPreferencesUtils.put("freq", freq);
                        break;
                    case R.id.maintab_ridio_30sec:
                        freq = mfreqs[1];
                        radioGroupFreq2.check(-1);
                        radioGroupFreq1.check(checkedId);

                        SharedPreferencesUtils.put("checkedId", R.id.maintab_ridio_30sec);
                        SharedPreferencesUtils.put("freq", freq);
                        break;
                    case R.id.maintab_ridio_60sec:
                        freq = mfreqs[2];
                        radioGroupFreq2.check(-1);
                        radioGroupFreq1.check(checkedId);

                        SharedPreferencesUtils.put("checkedId", R.id.maintab_ridio_60sec);
                        SharedPreferencesUtils.put("freq", freq);
                        break;
                    default:
                        break;
                }
            }
        });

        radioGroupFreq2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.maintab_ridio_5min:
                        freq = mfreqs[3];
                        radioGroupFreq1.check(-1);
                        radioGroupFreq2.check(checkedId);

                        SharedPreferencesUtils.put("checkedId", R.id.maintab_ridio_5min);
                        SharedPreferencesUtils.put("freq", freq);
                        break;
                    case R.id.maintab_ridio_10min:
                        freq = mfreqs[4];
                        radioGroupFreq1.check(-1);
                        radioGroupFreq2.check(checkedId);

                        SharedPreferencesUtils.put("checkedId", R.id.maintab_ridio_10min);
                        SharedPreferencesUtils.put("freq", freq);
                        break;
                    case R.id.maintab_ridio_30min:
                        freq = mfreqs[5];
                        radioGroupFreq1.check(-1);
                        radioGroupFreq2.check(checkedId);

                        SharedPreferencesUtils.put("checkedId", R.id.maintab_ridio_30min);
                        SharedPreferencesUtils.put("freq", freq);
                        break;
                    default:
                        break;
                }
            }
        });

        // The stored id is handed to both groups, and only the listener of the group that owns
        // that button matches a case. That listener restores freq and clears the other group. A
        // stored 0 means nothing was chosen yet, so 5 minutes (300 s) becomes the default.
        if (!(SharedPreferencesUtils.getInt("checkedId") == 0)) {
            radioGroupFreq1.check(SharedPreferencesUtils.getInt("checkedId"));
            radioGroupFreq2.check(SharedPreferencesUtils.getInt("checkedId"));
        } else {
            radioGroupFreq2.check(R.id.maintab_ridio_5min);
        }

        // Runs after the radio restore so that freq already holds the saved interval when
        // startUpload passes it to the service.
        isUploading = SharedPreferencesUtils.getBoolean("isUploading");
        if (isUploading) {
            startUpload();
        }
    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers through the generated
        // LocationTrackingActivity_ViewBinding.
        ButterKnife.bind(this);
        activity = this;
    }

    @OnClick(R.id.btn_location_tracking_start)
    public void btnStartUpload() {
        btnUploadClick();
    }

    @OnClick(R.id.btn_to_share)
    public void toShare() {
        startActivity(new Intent(getActivity(), NetworkLocationShareActivity.class));
    }

    @OnClick(R.id.iv_setting_guide)
    public void settingGuide() {
        startActivity(new Intent(getActivity(), SettingGuideWebActivity.class));
    }

    @OnClick(R.id.llyt_function_introduction)
    public void functionIntroduction() {
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "位置直播", "1.开始位置直播后，将定时上传位置;\n2.将位置直播链接分享给朋友，对方可查看您的实时位置", null, "知道了");
        alertInsureDialog.show();
    }

    /**
     * Switches the UI to running mode, persists the running flag, shows the icon for the selected
     * interval, starts the one-second refresh and starts the upload service.
     */
    @SuppressLint("ResourceType")
    private void startUpload() {
        SharedPreferencesUtils.put("isUploading", true);
        btn_location_tracking_start.setBackgroundResource(R.drawable.btn_nav_stop);
        rl_layout_upload_freq.setVisibility(View.GONE);
        tv_timing.setVisibility(View.VISIBLE);
        tv_timing_time.setVisibility(View.VISIBLE);
        tv_freq.setVisibility(View.VISIBLE);
        iv_freq.setVisibility(View.VISIBLE);
        // Group 2 is read last, so its id wins when both groups report one. For example, group 1
        // at -1 and group 2 on 5 min gives the 5 min icon.
        int checkId = 0;
        if (radioGroupFreq1.getCheckedRadioButtonId() > 0) {
            checkId = radioGroupFreq1.getCheckedRadioButtonId();
        }
        if (radioGroupFreq2.getCheckedRadioButtonId() > 0) {
            checkId = radioGroupFreq2.getCheckedRadioButtonId();
        }
        switch (checkId) {
            case R.id.maintab_ridio_10sec:
                iv_freq.setImageResource(R.drawable.btn_nav_10s3);
                break;
            case R.id.maintab_ridio_30sec:
                iv_freq.setImageResource(R.drawable.btn_nav_30s3);
                break;
            case R.id.maintab_ridio_60sec:
                iv_freq.setImageResource(R.drawable.btn_nav_60s3);
                break;
            case R.id.maintab_ridio_5min:
                iv_freq.setImageResource(R.drawable.btn_nav_5min3);
                break;
            case R.id.maintab_ridio_10min:
                iv_freq.setImageResource(R.drawable.btn_nav_10min3);
                break;
            case R.id.maintab_ridio_30min:
                iv_freq.setImageResource(R.drawable.btn_nav_30min3);
                break;
            default:
                break;
        }
        radioGroupFreq1.setVisibility(View.GONE);
        radioGroupFreq2.setVisibility(View.GONE);

        Intent intent = new Intent(this, NewNetworkLocationUploadService.class);
        // The interval travels as text, for example 300 becomes "300".
        intent.putExtra("freq", freq + "");
        if (!(SharedPreferencesUtils.getLong("upLoadLocationTime") == 1)) {
            upLoadLocationTime = SharedPreferencesUtils.getLong("upLoadLocationTime");
        }
        // A zero value, as written by stopUpload, leaves the label unchanged until the service
        // stores a real value.
        if (!(upLoadLocationTime == 0)) {//时间戳不为0才显示上报时间
            tv_timing_time.setText(getFormatHMS(upLoadLocationTime));
        }
        // The first refresh comes after one second; runnable then reposts itself while isUploading
        // is true.
        handler.postDelayed(runnable, 1000);
        startService(intent);
    }

    /**
     * Reverses startUpload's UI, stops the service and resets "upLoadLocationTime" to 0. The
     * refresh loop ends on its next tick because showDia has already set isUploading to false.
     */
    private void stopUpload() {
        SharedPreferencesUtils.put("isUploading", false);
        btn_location_tracking_start.setBackgroundResource(R.drawable.btn_nav_start);
        rl_layout_upload_freq.setVisibility(View.VISIBLE);
        radioGroupFreq1.setVisibility(View.VISIBLE);
        radioGroupFreq2.setVisibility(View.VISIBLE);
        tv_timing.setVisibility(View.GONE);
        tv_timing_time.setVisibility(View.GONE);
        tv_freq.setVisibility(View.GONE);
        iv_freq.setVisibility(View.GONE);
        Intent intent = new Intent(this, NewNetworkLocationUploadService.class);
        stopService(intent);
        SharedPreferencesUtils.put("isUploading", false);
        SharedPreferencesUtils.put("upLoadLocationTime", 0l);
    }

    /**
     * Created while the activity is constructed, so runnable runs on the UI thread and may update
     * views.
     */
    private Handler handler = new Handler();


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            upLoadLocationTime = SharedPreferencesUtils.getLong("upLoadLocationTime");
            if (!(upLoadLocationTime == 0)) {
                tv_timing_time.setText(getFormatHMS(upLoadLocationTime));
            }
            if (isUploading) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Converts milliseconds to hh:mm:ss, and hours are not wrapped at 24. For example, 3,725,000
     * ms is 3725 s, which gives s = 5, m = 125 / 60 = 2 and h = 1, so "01:02:05".
     */
    private String getFormatHMS(long time) {
        time = time / 1000;//总秒数
        int s = (int) (time % 60);//秒
        int m = (int) (time % 3600 / 60);//分
        int h = (int) (time / 3600);//时
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * The first-use keep-alive dialog does not stop the flow, so on that tap it appears together
     * with the GPS or confirmation dialog.
     */
    private void btnUploadClick() {
        String str = "";
        if (isUploading) {
            str = "您确定停止位置直播吗？";
        } else {
            str = "您确定开启位置直播吗？";
        }
        if (isFristUpLoad) {
            showKeepLive();
        }
        //判断 GPS 是否开启
        if (!LocationUtils.isGpsEnabled(getActivity()) && !isUploading) {
            // The GPS prompt only blocks starting; stopping goes ahead even with GPS off.
            AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定");
            alertInsureDialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    LocationUtils.openGpsSettings(getActivity());
                    alertInsureDialog.cancel();
                }
            }).show();
        } else {
            if (isUploading) {
                showDia(str);
            } else {
                // flag turns true at once only when permissions are already granted. When a
                // request is issued, the answer arrives later in onRequestPermissionsResult. So
                // that tap shows the no-permission message, and a later tap proceeds.
                initPermission();
                if (flag) {
                    showDia(str);
                } else {
                    showMsg("没有定位权限，请先授权");
                }
            }
        }
    }

    /**
     * Clears the first-use flag in memory and in preferences before showing the dialog, so
     * btnUploadClick shows it only once; onResume can still show it again.
     */
    private void showKeepLive() {
        SharedPreferencesUtils.put("isFristUpLoad", false);
        isFristUpLoad = false;
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "保活设置", "为确保GPS功能正常工作，请设置应用权限\n点击右上角查看指南", "知道了", "查看指南");
        alertInsureDialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog alertInsureDialog) {
                alertInsureDialog.cancel();
                startActivity(new Intent(getActivity(), SettingGuideWebActivity.class));
            }
        }).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //Android6.0检测权限
        if (!permissionRequested) {
            permissionRequested = true;
            initPermission();
        }

        if (isUploading) {//是否启动位置上报
            // A missing start time (0) falls back to now, which makes the difference about zero.
            startTimeMillis = SharedPreferencesUtils.getLong("upLoadStartTimeMillis");
            if (startTimeMillis == 0) {
                startTimeMillis = System.currentTimeMillis();
            }
            currentTimeMillis = System.currentTimeMillis();
            timeDifference = currentTimeMillis - startTimeMillis;
            if (!(SharedPreferencesUtils.getLong("upLoadLocationTime") == 0)) {
                // Elapsed time since the start, minus the last read upload value, is compared with
                // one minute. For example, 600,000 − 500,000 = 100,000 > 60,000, so the start time
                // is reset and the keep-alive dialog shows.
                if (timeDifference - upLoadLocationTime > 60 * 1000) {//超出一分钟还没上报，提示弹窗
                    SharedPreferencesUtils.put("upLoadStartTimeMillis", System.currentTimeMillis());
                    showKeepLive();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void back(View v) {
        // With exactly one entry in HailiaoHandler.agentListeners the main tab screen is opened
        // explicitly; otherwise normal back navigation runs.
        if (HailiaoHandler.agentListeners.size() == 1) {
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        } else {
            onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) and routed the same way as back(View).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (HailiaoHandler.agentListeners.size() == 1) {
                startActivity(new Intent(this, MainTabActivity.class));
                finish();
            } else {
                onBackPressed();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True once both location permissions are known to be granted.
     */
    private boolean flag;
    private boolean permissionRequested;

    private void initPermission() {
        // Runtime permission requests exist from API 23; below that, the manifest grants are
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0授权
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            } else {//没有相关权限，需要授权
                // Request code 1 is the one matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,       //活动对象
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);    //权限数组,1是请求码
            }
        } else {                //Android6.0以下,不用动态授权
            flag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the request order, coarse then fine, and both must be granted. An empty
        // or one-element result leaves flag unchanged.
        if (grantResults != null && grantResults.length > 1) {
            switch (requestCode) {
                case 1: {
                    flag = grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }
            }
        }
    }

    /**
     * On confirm, toggles isUploading and persists it. When starting, it also stores the start
     * time that onResume uses for its one-minute check.
     */
    public void showDia(String str) {
        AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), str, null, "取消", "确定");
        alertInsureDialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog alertInsureDialog) {
                alertInsureDialog.cancel();
                isUploading = !isUploading;
                SharedPreferencesUtils.put("isUploading", isUploading);
                if (isUploading) {
                    SharedPreferencesUtils.put("upLoadStartTimeMillis", System.currentTimeMillis());//点击开始上报的时间戳
                    startUpload();
                } else {
                    stopUpload();
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable so it does not touch views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
