/*
 * Runs a firmware update for a connected device. It downloads an update image over HTTP to a local
 * file, splits it into packets through FileOperClass, and sends them one at a time through
 * HailiaoHandler. Each device acknowledgement arrives in onH3LevelUpFeedBack, which advances
 * fileNumber and sends the next packet or sends the same one again. Meanwhile the background task
 * sendBTUP resends the current packet whenever fileNumber stops moving. Progress, completion and
 * failure reach the UI thread as mHandler messages. The shared flags interceptFlag and MainApp's
 * isLargeDataTransfering gate both the acknowledgement handler and the resend loop, so every path
 * that stops a transfer must set them.
 */
package com.ixnorex.hailiao.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.constant.YDIType;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.FileOperClass;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.PowerManagerUtil;
import com.ixnorex.hailiao.util.RxHelper;
import com.ixnorex.hailiao.view.DownloadProgressView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * H3升级
 */
public class DeviceLevelUpActivity extends BaseDeviceActivity {

    @BindView(R.id.image_update_hide)
    ImageView image_update_hide;

    /**
     * After the third tap, every later tap opens an edit dialog, because clickTimes is only ever
     * incremented. The typed text is trimmed and passed to MainApp.checkFirmUpdate.
     */
    @OnClick(R.id.image_update_hide)
    void showHideAction() {
        clickTimes++;
        if (clickTimes >= 3) {

            AlertInsureDialog hideDialog = new AlertInsureDialog(getActivity(), AlertInsureDialog.EDIT_TYPE)
                    .setTitleText("被你发现了，老铁")
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .showCustomImage(false)
                    .showContentText(false)
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            String password = alertInsureDialog.getEditTextView().getText().toString().trim();
                            MainApp.getInstance().checkFirmUpdate(password);
                            waitProgress.show();
                            // The check result is read back after a fixed 3000 ms delay instead of
                            // through a callback. checkFirmUpdate runs first so that filePath is
                            // set before levelUp can use it. If no update is available by then,
                            // the button is disabled and a timeout message is shown.
                            delayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    waitProgress.dismiss();
                                    checkFirmUpdate();
                                    enableView(MainApp.getInstance().isFirmwareCanUpdate());
                                    if (!MainApp.getInstance().isFirmwareCanUpdate()) {
                                        showMsg("超时请重试");
                                    }
                                }
                            }, 3000);

                            alertInsureDialog.cancel();

                        }
                    });
            hideDialog.show();
        }
    }

    @OnClick(R.id.btn_name)
    void levelUp() {
        // Storage permission is requested on every tap, before filePath is touched. If the
        // versioned image already exists from an earlier download, the download is skipped and the
        // transfer starts at once. Otherwise the download dialog is shown, and the transfer starts
        // from the download callback.
        new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        mdialog.setContentText("更新包大小约为" + MainApp.getInstance().firmUpdateDto.getVersionSize() + "，下载过程请保持网络通畅").show();
                        downloadFile();

                    } else {
                        // The argument is only logged. Clearing interceptFlag lets
                        // onH3LevelUpFeedBack act on acknowledgements and keeps the sendBTUP loop
                        // running.
                        getFile("111");
                        interceptFlag = false;
                        showDownloadProgressView();
                    }
                } else {
                    showMsg("请先设置app读取存储空间权限为允许");
                }
            }
        });
    }


    /**
     * Builds the non-cancelable transfer dialog and caches its child views in fields that mHandler
     * toggles later. Until this runs those fields are null, which is why DOWN_UPDATE checks
     * downloadProgressView before using it.
     */
    private void showDownloadProgressView() {
        // 加载布局
        AlertDialog.Builder dialogbBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        dialogLoading = dialogbBuilder.show();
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

        tvTitleLoading.setText("正在更新固件");
        tvTipsLoading.setText("更新过程中，请将设备放在手机0.5米距离内，并保持蓝牙的连接。");
        // Cancelling clears the shared transfer flag and sets interceptFlag, which ends the
        // sendBTUP loop and makes onH3LevelUpFeedBack ignore late acknowledgements. Resetting
        // fileNumber makes the next attempt start from the first packet.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogLoading.dismiss();
                MainApp.getInstance().isLargeDataTransfering = false;
                interceptFlag = true;
                fileNumber = 0;

            }
        });
        // Uses a 0–100 scale to match the percentage that onH3LevelUpFeedBack computes into
        // progress.
        downloadProgressView.setMaxCount(100);
        downloadProgressView.setCurrentCount(0);
    }


    @BindView(R.id.tv_update_title)
    TextView tv_update_title;
    @BindView(R.id.tv_firmvare_version)
    TextView tv_firmvare_version;
    @BindView(R.id.tv_firmvare_update)
    TextView tv_firmvare_update;

    @BindView(R.id.btn_name)
    Button btn_device_levelup;


    /**
     * Counts taps on the hidden image, which showHideAction uses as its threshold.
     */
    private int clickTimes = 0;
    private final String TAG = DeviceLevelUpActivity.class.getSimpleName();

    /**
     * Message codes for mHandler. getFile and onH3LevelUpFeedBack send these from whatever thread
     * delivers device feedback.
     */
    private static final int DOWN_UPDATE = 1;

    private static final int DOWN_OVER = 2;
    private static final int DOWN_RETRY = 3;
    private static final int DOWN_FAIL = 4;


    private AlertInsureDialog mdialog;

    /**
     * Set only by initFilePath, and only when an update is available. The download, the transfer
     * and deleteFile all read it.
     */
    private String filePath = null;
    /**
     * True means no transfer is active: acknowledgements are ignored and the sendBTUP loop exits.
     * It is set on cancel, completion and failure, and cleared when a transfer starts.
     */
    private boolean interceptFlag;

    /**
     * Created by a field initializer while the activity is being built, so it is bound to the main
     * looper. That moves every view change requested by device callbacks onto the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case DOWN_UPDATE:
                    if (downloadProgressView != null) {
                        // The bar only moves forward, because older_progress holds the highest
                        // value drawn so far. The percentage text is updated every time.
                        if (progress > older_progress) {
                            downloadProgressView.setCurrentCount(progress);
                            older_progress = progress;
                        }
                        tvDegree.setText(progress + "%");
                    }
                    break;
                // Clears the packet index and the transfer flag and closes the transfer dialog.
                // HLPSCP1 devices then get a 30-second countdown that finishes the activity; other
                // devices get a restart notice, but only while the activity is still alive. The
                // tail drops the connection, clears the stored update result, deletes the image so
                // the next update downloads afresh, and refreshes the button.
                case DOWN_OVER:
                    fileNumber = 0;
                    MainApp.getInstance().isLargeDataTransfering = false;

                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                        interceptFlag = true;
                    }

                    if (InitialDtoMachineInfo.getInstance().isHLPSCP1()) {
                        showProgress("设备正在更新中，请30秒后再连接设备");
                        waitProgress.setCancelable(false);
                        waitProgress.setCanceledOnTouchOutside(false);
                        RxHelper.countdown(30).subscribe(new Subscriber<Integer>() {
                            @Override
                            public void onCompleted() {
                                dismissProgress();
                                getActivity().finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissProgress();
                            }

                            @Override
                            public void onNext(Integer integer) {
                                waitProgress.setTextView("设备正在更新中，请" + integer + "秒后再连接设备");
                            }
                        });
                    } else {
                        if (!getActivity().isDestroyed()) {
                            DialogUtil.showWarningDialog(getActivity(), "更新完成", "设备上的四个指示灯绿色常亮，表示已更新完成，请手动重启设备。");
                        }
                    }

                    older_progress = 0;
                    MainApp.getInstance().cancelBleConnectSuccess(true);
                    MainApp.getInstance().resetFirmUpdateResult();
                    deleteFile();
                    resetView();
                    break;
                // Keeps the dialog open but swaps the loading texts for the failure texts and the
                // retry button. Setting interceptFlag ends the resend loop.
                case DOWN_FAIL:
                    MainApp.getInstance().isLargeDataTransfering = false;

                    tvTipsFailed.setVisibility(View.VISIBLE);
                    tvTitleFailed.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    tvTipsLoading.setVisibility(View.GONE);
                    tvTitleLoading.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    interceptFlag = true;
                    break;
                // Reverses the DOWN_FAIL layout and clears interceptFlag so acknowledgements are
                // handled again.
                case DOWN_RETRY:
                    tvTipsFailed.setVisibility(View.GONE);
                    tvTitleFailed.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.GONE);
                    tvTipsLoading.setVisibility(View.VISIBLE);
                    tvTitleLoading.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.VISIBLE);
                    interceptFlag = false;
                    break;
            }
        };
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_levelup;
    }

    /**
     * * 下载文件
     */
    Call<ResponseBody> downloadRequest;

    /**
     * Only a download URL containing "beidou" is requested; any other URL just shows an error and
     * leaves downloadRequest unset. The request is asynchronous, and both callbacks close mdialog
     * first. A partly written file is deleted, because levelUp treats any existing file as a
     * finished download.
     */
    private void downloadFile() {
        if (!(MainApp.getInstance().firmUpdateDto.getDownloadUrl().contains("beidou"))) {
            showMsg(getString(R.string.msg_new_firm_error));
        } else {
            downloadRequest = HttpApi.getInstance().service.downloadFileWithDynamicUrlSync(MainApp.getInstance().firmUpdateDto.getDownloadUrl());

            downloadRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    mdialog.cancel();
                    if (!response.isSuccessful() || response.body() == null) {
                        showMsg("更新包下载失败，请稍后重试");
                        return;
                    }
                    boolean writtenToDisk = writeResponseBodyToDisk(response.body());
                    Log.d(TAG, "file download was a success? " + writtenToDisk);
                    if (!writtenToDisk) {
                        deleteFile();
                        showMsg("更新包下载失败，请稍后重试");
                        return;
                    }
                    getFile("111");
                    interceptFlag = false;
                    showDownloadProgressView();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mdialog.cancel();
                    // Cancelling through mdialog's button also ends in onFailure, so the
                    // network-error message is suppressed for a cancelled call.
                    if (!call.isCanceled()) {
                        showMsg("更新包下载失败，请检查网络后重试");
                    }
                }
            });
        }
    }


    /**
     * When external storage is mounted, the version code is part of the file name, so an image
     * from another version is never reused. The fallback name carries no version.
     */
    private void initFilePath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "Hailiao" + File.separator + "SoftUpFile_H3_" + MainApp.getInstance().firmUpdateDto.getVersionCode() + ".bin";

        } else {
            filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "SoftUpFile_H3.bin";

        }
    }


    /**
     * Copies the body to filePath in 4096-byte chunks and returns true only when the whole stream
     * was read and flushed. For example, a 10000-byte body is read as 4096, 4096 and 1808 bytes,
     * then -1 ends the loop. contentLength, which is -1 when unknown, is only logged. An
     * IOException from close in the finally block is caught by the outer catch, which also returns
     * false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File futureStudioIconFile = new File(filePath);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();

        btn_device_levelup.setText("立即更新");

        // Paired with getGPSLocation(8) in onDestroy.
        HailiaoHandler.getInstance().getGPSLocation(0);
    }

    private void checkFirmUpdate() {
        if (MainApp.getInstance().isFirmwareCanUpdate()) {
            initFilePath();
        }
    }

    /**
     * Read from the trail parameters only for H3 devices, so it stays false for every other
     * device. When it is false, getFile calls setPowerMode("1") before sending.
     */
    private boolean trailModeisLowpower;

    @Override
    protected void datasInit() {
        if(InitialDtoMachineInfo.getInstance().isH3()){
            TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if(trailParamsDto != null){
                trailModeisLowpower = trailParamsDto.isUploadLowpower();
            }
        }

        // Paired with releaseWakeLock in onDestroy, so it covers the whole lifetime of the screen,
        // including long transfers.
        PowerManagerUtil.acquireWakeLock(getActivity());
        checkFirmUpdate();
        // Built once and reused for every download. Its only button closes the dialog and cancels
        // the request in flight, which onFailure then recognises through isCanceled.
        mdialog = new AlertInsureDialog(this)
                .setTitleText("正在下载更新包...")
                .setConfirmText("取消")
                .showCancelButton(false)
                .showCustomImage(false)
                .setDialogCancelable(false)
                .setDialogCanceledOnTouchOutside(false)
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        alertInsureDialog.cancel();
                        // no request exists when the download URL was rejected
                        if (downloadRequest != null) {
                            downloadRequest.cancel();
                        }
                    }
                });
    }

    @Override
    protected void showContent() {

    }

    /**
     * Written by onH3LevelUpFeedBack and read on the UI thread by the DOWN_UPDATE case.
     */
    private int older_progress = 0;//旧进度
    private int progress = 0;//新进度


    /**
     * 获取文件，根据版本进行行划分，把字节放在列表里
     */
    private void getFile(String str) {
        // Starts a transfer. The FileOperClass instance is discarded, and packets are then read
        // from the static FileOperClass.fileList_spited by index fileNumber. Packet numbers go to
        // the device 1-based, as fileNumber + 1, together with the total packet count. Any
        // exception, including an out-of-range index, posts DOWN_FAIL.
        LogUtils.e("__getFile_str", str);
        try {
            if(!trailModeisLowpower){
                HailiaoHandler.getInstance().setPowerMode("1");
            }

            File file = new File(filePath);

            new FileOperClass(file, 0, MainApp.getInstance().firmUpdateDto.getOffset(), MainApp.getInstance().firmUpdateDto.getPackageSize());
            LogUtils.e("__getFile_ifirmUpdateDto==NULL", String.valueOf(MainApp.getInstance().firmUpdateDto == null));

            LogUtils.e("__getFile_getPackageSize", String.valueOf(MainApp.getInstance().firmUpdateDto.getPackageSize()));
            LogUtils.e("__getFile_getOffset", String.valueOf(MainApp.getInstance().firmUpdateDto.getOffset()));

            //总包数，当前是第几包，当前所需要发送的数据
            MainApp.getInstance().isLargeDataTransfering = true;
            LogUtils.e("__getFile_fileList_size111", String.valueOf(FileOperClass.fileList_spited.size()));
            HailiaoHandler.getInstance().sendLevelUpFile(String.valueOf(FileOperClass.fileList_spited.size()), String.valueOf(fileNumber + 1), FileOperClass.fileList_spited.get(fileNumber));
            LogUtils.e("__getFile_fileList_size222", String.valueOf(FileOperClass.fileList_spited.size()));
            LogUtils.e("__getFile_isLargeDataTransfering", String.valueOf(MainApp.getInstance().isLargeDataTransfering));

            // Queued after the first packet is sent; it watches for stalled acknowledgements from
            // then on.
            AsyncPool.getInstance().addTask(sendBTUP);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("__getFile_Exception", e.getMessage());
            mHandler.sendEmptyMessage(DOWN_FAIL);
        }
    }

    /**
     * Zero-based index of the packet waiting for an acknowledgement. onH3LevelUpFeedBack writes it
     * and sendBTUP reads it on a worker thread.
     */
    int fileNumber = 0; // 记录当前文件读取包的当前位置

    private TextView tvTitleLoading;
    private TextView tvDegree;
    DownloadProgressView downloadProgressView;
    private TextView tvContent;
    private Button btnRetry;
    private Button btnCancel;
    private TextView tvTitleFailed;
    private TextView tvTipsLoading;
    private TextView tvTipsFailed;
    private ViewGroup layoutLoading;

    /**
     * Any exception, including the one a null filePath causes, is caught and only printed. The
     * result of delete is only logged.
     */
    private void deleteFile() {
        try {
            File file = new File(filePath);
            boolean b = file.delete();
            LogUtils.d("file.delete" + b);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapped in runOnUiThread because callers include the delayed runnable and device callbacks.
     * Both branches show the current firmware version; only the enabled branch shows the update
     * details.
     */
    private void enableView(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_device_levelup.setEnabled(enable);
                if (enable) {
                    tv_update_title.setText("发现新版本固件");
                    tv_firmvare_version.setText(getString(R.string.tv_firm_current_version) + MainApp.getInstance().firmvareVersion);
                    tv_firmvare_update.setText(MainApp.getInstance().firmUpdateDto.getVersionDetail());
                    btn_device_levelup.setText("立即更新");
                } else {
                    tv_update_title.setText("已是最新版本");
                    tv_firmvare_version.setText(getString(R.string.tv_firm_current_version) + MainApp.getInstance().firmvareVersion);
                    tv_firmvare_update.setText("");
                    btn_device_levelup.setText("暂无更新");
                }

            }
        });

    }

    private void resetView() {
        enableView(MainApp.getInstance().isFirmwareCanUpdate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PowerManagerUtil.releaseWakeLock();
        HailiaoHandler.getInstance().getGPSLocation(8);
    }

    @Override
    public void onYDIReceived(YDIType ydiType, boolean success) {
        super.onYDIReceived(ydiType, success);
    }

    /**
     * Refreshes the button after a disconnect, because isFirmwareCanUpdate may have changed.
     */
    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        resetView();
    }
    AlertDialog dialogLoading;

    /**
     * Ignored while interceptFlag is set. On success, if packets remain, it advances fileNumber,
     * posts progress and sends the next packet; otherwise it posts DOWN_OVER. For example, with
     * pnum 200, an acknowledgement at fileNumber 49 moves it to 50 and sets progress to 50/200*100
     * = 25. An acknowledgement at fileNumber 199 fails 200 < 200 and completes the transfer. On
     * failure the same packet is sent again.
     */
    @Override
    public void onH3LevelUpFeedBack(boolean success) {
        LogUtils.e("__onH3LevelUpFeedBack", String.valueOf(success));
        LogUtils.e("__onH3LevelUpFeedBack_progress111", String.valueOf(progress));

        if (!interceptFlag) {
            if (success) {
                if (fileNumber + 1 < FileOperClass.pnum) {
                    LogUtils.e("__onH3LevelUpFeedBack_fileNumber", String.valueOf(fileNumber + 1));
                    LogUtils.e("__onH3LevelUpFeedBack_pnum", String.valueOf(FileOperClass.pnum));
                    fileNumber++;
                    try {
                        // The float cast avoids integer division, which would give 0 for every
                        // packet but the last.
                        progress = (int) ((fileNumber / ((float) FileOperClass.pnum)) * 100);
                        LogUtils.e("__onH3LevelUpFeedBack_progress222", String.valueOf(progress));

                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(DOWN_FAIL);
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    HailiaoHandler.getInstance().sendLevelUpFile(String.valueOf(FileOperClass.fileList_spited.size()), String.valueOf(fileNumber + 1), FileOperClass.fileList_spited.get(fileNumber));
                    LogUtils.e("当前第几包：" + (fileNumber + 1));
                } else {
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
            } else {
                HailiaoHandler.getInstance().sendLevelUpFile(String.valueOf(FileOperClass.fileList_spited.size()), String.valueOf(fileNumber + 1), FileOperClass.fileList_spited.get(fileNumber));
                LogUtils.e("发送失败第几包：" + (fileNumber + 1));
                LogUtils.e("__onH3LevelUpFeedBack_发送失败第几包", String.valueOf(fileNumber + 1));
            }
        }
    }

    /**
     * Watchdog that runs until the transfer flag clears, interceptFlag is set, or the task is
     * interrupted. Each pass snapshots fileNumber and polls it once a second, starting a new pass
     * as soon as it changes. If it is still unchanged after the eleventh one-second sleep (i ==
     * 10), the current packet is sent again and a new pass starts.
     */
    ExecuteTask sendBTUP = new ExecuteTask() {
        @Override
        public Object onDo() {
            LogUtils.e("__sendBTUP", "onDo" + (fileNumber+1));
            LogUtils.e("__sendBTUP_isLargeDataTransfering", String.valueOf(MainApp.getInstance().isLargeDataTransfering));
            LogUtils.e("__sendBTUP_isInterrupted", String.valueOf(isInterrupted));
            LogUtils.e("__sendBTUP_interceptFlag", String.valueOf(interceptFlag));
            while (MainApp.getInstance().isLargeDataTransfering && !isInterrupted && !interceptFlag) {
                int fileNumberOfLast = fileNumber;
                for (int i = 0; i <= 10; i++) {
                    try {
                        // An interrupted sleep is only logged; the loop goes on and checks
                        // isInterrupted at its next pass.
                        Thread.sleep(1000);    //休眠1秒
                    } catch (InterruptedException e) {
                        LogUtils.e("__sendBTUP_InterruptedException", e.getMessage());
                        e.printStackTrace();
                    }
                    if (fileNumberOfLast == fileNumber) {
                        if (i == 10) {
                            HailiaoHandler.getInstance().sendLevelUpFile(String.valueOf(FileOperClass.fileList_spited.size()), String.valueOf(fileNumber + 1), FileOperClass.fileList_spited.get(fileNumber));
                            LogUtils.e("__重发第几包", "重发第几包：" + (fileNumber + 1));
                        }
                    } else {
                        break;
                    }
                }
            }
            return null;
        }
    };
}
