/*
 * Handles device callbacks for one type of main-control device: the Beidou user id, card status,
 * location-upload parameters, trail settings and the count of messages cached on the device.
 * startGetLocationParams runs a startup sequence in steps. It first reads the location-upload
 * parameters. When the device holds cached messages, it then reports the locally known newest and
 * lost message ids. Otherwise it requests a GPS fix. A cached-message count can raise a
 * confirmation prompt; confirming requests the buffer and opens a progress dialog that each
 * received card message advances until countTotal is reached. countTotal, countGetted, isCounting
 * and mactivity are shared by these callbacks, and clearDialog and resetData return them to idle,
 * with countTotal at -1.
 */
package com.ixnorex.hailiao.beidou;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valledex.dto.CardMessageDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MachineVersion;
import com.ixnorex.hailiao.dao.CacheRecentMsgIdDao;
import com.ixnorex.hailiao.dao.message.LostMessageDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.CacheRecentMsgId;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.DownloadProgressView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * H3主控
 */
public class HailiaoHandlerH3 extends HailiaoHandler {

    /**
     * Keeps checkBufferMsg from starting a second report while one is being built; cleared at the
     * end of that method and by resetData.
     */
    private boolean isCounting = false;

    /**
     * Created lazily by getH3Instance; the synchronized getter keeps two threads from building
     * separate handlers.
     */
    private static HailiaoHandlerH3 hailiaoHandlerH3;
    /**
     * While false, onBeidouCacheQuantityReceived shows no new prompt; it becomes false after a
     * prompt is shown and is set back to true by a task posted one second earlier on that same
     * path.
     */
    private   boolean isOnce=true;

    public static synchronized HailiaoHandlerH3 getH3Instance() {
        if (null == hailiaoHandlerH3) {
            hailiaoHandlerH3 = new HailiaoHandlerH3();
        }
        return hailiaoHandlerH3;
    }

    @Override
    public void onBeidouUserIdReceived(String userid) {
        LogUtils.e("__onBeidouUserIdReceived_h3",userid);
        // For these machine versions the upload mode is pushed one second later: "1" when the user
        // enables automatic upload and "0" otherwise. new Handler() binds to the calling thread's
        // looper, so the caller needs a looper.
        if (InitialDtoMachineInfo.getInstance().isHLPSCP2() || InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2() || InitialDtoMachineInfo.getInstance().getMachineVer() == MachineVersion.HLPSCP1 || InitialDtoMachineInfo.getInstance().isH4()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getInstance().isLocationUploadAutomatic()) {
                        HailiaoHandler.getInstance().setLocationUploadMode("1");
                    } else {
                        HailiaoHandler.getInstance().setLocationUploadMode("0");
                    }
                }
            }, 1000);
        }
        // The id is accepted only when it equals the logged-in phone, is not the literal id
        // excluded here, and the current card number equals the last recorded one. Otherwise, when
        // not logged in to Beidou, a fixed id and the server card number are sent to the device.
        if (MainApp.getInstance().getUserPhone().equals(userid) && !userid.equals("000009987654321") && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            try {
                // mUserId keeps the sentinel "初始值" until the first accepted id. Later calls return
                // here, so listeners and the online flags are set only once per sentinel value.
                if (mUserId.equals("初始值")) {
                    mUserId = userid;
                } else {
                    return;
                }
                for (AgentListener i : agentListeners) {
                    i.onReceiveBeidouUserId(mUserId);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            // Also reached when a listener throws, because that exception is reported and
            // swallowed above.
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
            return;
        } else if (!MainApp.getInstance().isBeidouLogin) {
            setUserIdAndServerNumber("09987654321", MainApp.getInstance().getServerCardNumber());
        }
    }

    //获取到了userid及服务卡号
    @Override
    public void onH3UseridAndServerNumberReceived(String userId, String serverNumber) {
        LogUtils.e("__onH3UseridAndServerNumberReceived_s", userId);
        LogUtils.e("__onH3UseridAndServerNumberReceived_s1", serverNumber);
        LogUtils.e(userId, serverNumber);

        try {
            // mUserId takes the raw id, before its first four characters are stripped below.
            if (mUserId.equals("初始值")) {
                mUserId = userId;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        // Drops the first four characters before the comparison and before listeners are notified.
        // For example, a 15-character value leaves its last 11. A value shorter than four
        // characters throws here, outside any try.
        userId=userId.substring(4);
if (MainApp.getInstance().getUserPhone().equals(userId) && !userId.equals("09987654321") && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                MainApp.getInstance().beidouOnline = true;

} else if (!MainApp.getInstance().isBeidouLogin) {
              // A mismatching id requests card binding again unless Beidou login is already set;
              // in both branches the listeners below still receive the stripped id.
              MainApp.getInstance().sendCardBind();
        }
        for (AgentListener i : agentListeners) {
            i.onReceiveBeidouUserId(userId);
        }
    }

    /**
     * 获取位置上传参数、消息检测
     */
    void startGetLocationParams(int msgcache) {
        // Nothing in the sequence runs until the card is bound.
        if (!InitialDtoMachineInfo.getInstance().isCardBinded()) return;

        if (!InitialDtoTrailParams.getInstance().locationUpGetted) {//第一步：设置位置（北斗）上传模式
            checkLocationUploadParams();
        } else {
            // This step runs only when the device reports cached messages, the firmware can read
            // its cache and no read is in progress (countTotal -1). For example, msgcache 3 during
            // a read where countTotal is 5 falls through to the GPS step.
            if (msgcache > 0 && InitialDtoMachineInfo.getInstance().isFirmCanReadCache() && countTotal == -1) {//第二步：消息检测
                checkBufferMsg();
            } else if (!InitialDtoMachineInfo.getInstance().isGpsOn) {//第三步：获取定位信息
                getGPSLocation(8);
            }
        }
    }

    /**
     * 向设备发送本地最新缓存消息ID及丢失消息ID
     */
    private synchronized void checkBufferMsg() {//向设备获取未读消息
        if (isCounting) return;
        isCounting = true;
        try {
            StringBuilder sb = new StringBuilder("");
            // Each lost message id is converted to hex by castDcmStringToHexString with argument
            // 2, and the results are joined with no separator.
            List<LostMessage> bufferRecords = LostMessageDaoImpl.getInstance().getAllLostMsgs(MainApp.getInstance().getUserPhone());
            if (bufferRecords != null) {
                // A list longer than 50 keeps its first 49 entries; a list of exactly 50 is sent
                // whole.
                if (bufferRecords.size() > 50) {
                    bufferRecords = bufferRecords.subList(0, 49);
                }
                for (LostMessage message : bufferRecords) {
                    sb.append(BdCommonMethod.castDcmStringToHexString(String.valueOf(message.getLostMsgId()), 2));
                }

            }
            CacheRecentMsgId cache = CacheRecentMsgIdDao.getInstance().getLastCacheRecentMsgId();
            // With no stored recent id, "0000" is sent as the newest id.
            if (cache == null) {
                cache=new CacheRecentMsgId();
                cache.setMsgIdHex("0000");
            }

            sendNewestAndLostMsgIds(MainApp.getInstance().getUserPhone(), cache.getMsgIdHex(), sb.toString());
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            isCounting = false;
            e.printStackTrace();
        }
        // Cleared on both the success and the failure path, so the next call can report again.
        isCounting = false;

    }

    //接收到了卡号
    @Override
    public void onBeidouCardZdxxReceived(CardZdxxDto cardZdxxDto) {
        super.onBeidouCardZdxxReceived(cardZdxxDto);
        // The base handler runs first; the sequence then continues with the device's
        // cached-message count.
        startGetLocationParams(cardZdxxDto.getMsgCache());

    }

    //接收到了位置上传参数的状态
    @Override
    public void onBeidouLocationReceived(TrailParamsDto paramsDto) {
        super.onBeidouLocationReceived(paramsDto);
        // Marked before re-entering, so the sequence moves past step one. Passing 0 skips the
        // message check and leaves only the GPS step.
        InitialDtoTrailParams.getInstance().locationUpGetted = true;
        startGetLocationParams(0);
    }



    //接收到了轨迹最大数量的状态
    @Override
    public void onBeidouTrailQuantityReceived(TrailCacheDto cacheDto) {
        super.onBeidouTrailQuantityReceived(cacheDto);
        // Only set here; the step sequence in this class does not read it.
        InitialDtoTrailParams.getInstance().trailQuantityGetted = true;
    }

    //接收到了轨迹上传模式的状态
    @Override
    public synchronized void onBeidouCatalogReceived(TrailCatalogDto catalogDto) {
        super.onBeidouCatalogReceived(catalogDto);
        // Only set here; the step sequence in this class does not read it.
        InitialDtoTrailParams.getInstance().trailCatalogGetted = true;
    }

    private int progress_first = 0;
    private void showDownloadProgressView(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is shown first and its window content is then replaced, so every view below
        // is looked up in the replaced layout. With cancel by back key and by outside touch both
        // disabled, it closes through clearDialog.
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
        tvTitleLoading.setText("读取设备缓存消息...");
        // countTotal has already been set by the confirm handler that calls this method.
        tvTipsLoading.setText("共" + countTotal + "条，请保持与设备连接");

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getLastCacheRecentMsgId can return null, as checkBufferMsg guards; with no
                // stored id the device cache is left as it is and the dialog still closes.
                CacheRecentMsgId cache = CacheRecentMsgIdDao.getInstance().getLastCacheRecentMsgId();
                if (cache != null) {
                    deleteBufferMessage(MainApp.getInstance().getUserPhone(),cache.getMsgIdHex());
                }
                clearDialog();
            }
        });

        // The bar uses a 0–100 scale, matching the percentage computed in
        // onBeidouCardMessageReceived.
        downloadProgressView.setMaxCount(100);
        downloadProgressView.setCurrentCount(0);
    }

    DownloadProgressView downloadProgressView;

    private TextView tvDegree, tvTitleLoading, tvTitleFailed, tvTipsLoading, tvTipsFailed;
    private Button btnRetry, btnStartUpdate, btnCancel;
    private ViewGroup layoutLoading;

    /**
     * Non-null while a read dialog exists; no new read prompt is shown while it is set.
     */
    AlertDialog dialogLoading;

    private boolean interceptFlag;

    private int countGetted = 0;
    /**
     * -1 means no read is in progress; it holds the confirmed total while reading.
     */
    private int countTotal = -1;
    private int progress_second;
    /**
     * Set when the user confirms a read; card messages are counted toward progress only while it
     * is non-null.
     */
    Activity mactivity;

    @Override
    public void onBeidouCacheQuantityReceived(String quantity) {
        super.onBeidouCacheQuantityReceived(quantity);
        try {
            if (isOnce) {
                // Posted before the prompt, so isOnce becomes true again one second after this
                // path starts.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       isOnce = true;
                    }
                }, 1000);
                // A non-numeric quantity throws NumberFormatException, which the outer catch
                // reports; the one-second reset has already been posted.
                final int total = Integer.parseInt(quantity);
                final Activity activity = MainApp.getInstance().getTopActivity();
                // A prompt appears only for a positive count, with a top activity that is not
                // HDeviceActivity and no read dialog already open.
                if (total > 0 && activity != null && !(activity instanceof HDeviceActivity) && dialogLoading == null) {

                    DialogUtil.getConfigDialog(activity, "温馨提示", "设备有" + total + "条未读消息，需要读取吗？", "暂不读取", " 读取").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog dialog) {
                            // Set only on confirm; declining leaves countTotal at -1, so the
                            // message-check step can still run.
                            countTotal = total;
                            mactivity = activity;
                            try {
                                // The buffer is requested before the dialog opens. If either call
                                // throws, a retry message is shown and the prompt still closes.
                                getBufferMessage(MainApp.getInstance().getUserPhone());
                                showDownloadProgressView(mactivity);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                                e.printStackTrace();
                                MainApp.getInstance().showMsg("读取失败请重试");
                            }
                            dialog.cancel();
                        }
                    }).show();

                    isOnce = false;

                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onBeidouCardMessageReceived(CardMessageDto cardMessageDto) {
        super.onBeidouCardMessageReceived(cardMessageDto);
        if (mactivity != null) {
            countGetted++;
            // Integer percentage of messages received so far; for example, with countTotal 8 the
            // third message gives 3 / 8.0 * 100 = 37.5, stored as 37.
            progress_second = (int) (countGetted / (float) countTotal * 100);
            // In the background the UI is not updated, but counting continues.
            if (!MainApp.getInstance().isBackground()) {
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadProgressView != null) {
                            downloadProgressView.setCurrentCount(progress_second);
                            tvDegree.setText(progress_second + "%");
                        }
                    }
                });
            }
            // When the count reaches the total, the device buffer is deleted using the last stored
            // id and the dialog state is reset.
            if (countGetted >= countTotal) {
                CacheRecentMsgId cache = CacheRecentMsgIdDao.getInstance().getLastCacheRecentMsgId();
                deleteBufferMessage(MainApp.getInstance().getUserPhone(),cache.getMsgIdHex());
                clearDialog();
            }
        }
    }

    @Override
    public void onDisConnectBleSuccess() {
        super.onDisConnectBleSuccess();
        // clearDialog already calls resetData; the second call leaves the same idle values.
        clearDialog();
        resetData();
    }

    /**
     * 关闭读取进度框并重置计数
     */
    private void clearDialog() {
        // The reference is dropped only when the dialog was showing.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
        mactivity = null;
        resetData();
    }

    /**
     * Returns the counters to idle. countTotal -1 lets startGetLocationParams run the message
     * check again.
     */
    private void resetData() {
        countTotal = -1;
        countGetted = 0;
        isCounting = false;

    }

}
