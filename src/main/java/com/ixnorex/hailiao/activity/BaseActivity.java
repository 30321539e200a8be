/*
 * Base class for the app's activities: it wires each screen into the app's lifecycle tracking and
 * answers the device callbacks of AgentListener. onCreate registers the activity with EventBus,
 * HailiaoHandler.agentListeners and MainApp's activity list, and onDestroy undoes all three.
 * Subclasses supply the layout and their set-up through abstract hooks: getLayoutId, viewsInit and
 * datasInit run once in onCreate, and showContent runs on every onStart. Most callbacks are empty
 * defaults. The ones that act compare MainApp's top activity with this one, so that only the
 * visible screen shows a dialog or sends a follow-up command. Shared state lives in MainApp,
 * UserManager, InitialDtoMachineInfo and InitialDtoTrailParams, and device commands are spaced out
 * with delayed posts on delayHandler.
 */
package com.ixnorex.hailiao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valledex.bean.LoraMessage;
import com.valledex.ble.BaseHandler;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.bdupload.LocationUploadActivity;
import com.ixnorex.hailiao.activity.device.DeviceActivateActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.sos.SosPlatformWebActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailRecordActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.beidou.HandsetBusiness;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MachineVersion;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.event.BroadcastEvent;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.service.BDService;
import com.ixnorex.hailiao.service.location.NewNetworkLocationUploadService;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * 基类activity
 */
public abstract class BaseActivity extends FragmentActivity implements AgentListener {

    /**
     * Filled in onCreate and used only by hideKeyboard, which finish calls, so it must be set
     * before either runs.
     */
    protected InputMethodManager mInputMethodManager;

    /**
     * Built in onCreate, rebuilt by showProgress if it is null, and cancelled in onDestroy if it
     * is still showing, so the dialog does not outlive its window.
     */
    public TextProgressDialog waitProgress;
    /**
     * Created with the no-argument constructor during field set-up, so it posts to the looper of
     * the thread that builds the activity. Every staggered device command, delayed warning dialog
     * and one-shot flag reset in this class goes through it.
     */
    protected Handler delayHandler = new Handler();
    /**
     * showMsg reuses one Toast, so a new message replaces the text of the one on screen instead of
     * queuing behind it. onStop and onDestroy drop it, and the next showMsg then builds a fresh
     * one.
     */
    private Toast toast = null;
    /**
     * Passed as the attributes map of the "CloseApp" analytics event when the user quits from the
     * forced-offline dialog. Nothing in this class adds entries to it.
     */
    public HashMap<String, String> baseMap = new HashMap<>();

    @Override
    public void onReceiveSetEmailResutl(boolean b) {
    }

    /**
     * getActivity returns this, so the result is the runtime subclass, not BaseActivity.
     */
    public Class getActivityClass() {
        return getActivity().getClass();
    }

    /**
     * Has the View parameter so a layout can name it as an onClick handler. After onBackPressed,
     * finish is skipped when MainApp's top activity is a SosPlatformWebActivity, which leaves the
     * result to that screen's own back handling.
     */
    public void back(View view) {

        onBackPressed();
        if (!(MainApp.getInstance().getTopActivity() instanceof SosPlatformWebActivity)) {
            finish();
        }

    }

    /**
     * Starts the launcher with a HOME intent. The user leaves the app but this activity is not
     * finished.
     */
    protected void performHomePress() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with setIsForeground(0) in onStop, so ToastUtil sees 1 only between resume and
        // stop of a BaseActivity.
        ToastUtil.setIsForeground(1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, unlike viewsInit and
        // datasInit, which run once per onCreate.
        showContent();
    }

    @Override
    protected void onPause() {
        // Cleared on every pause of any BaseActivity, before the superclass call.
        MainApp.currentChatTo = null;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (toast != null) {
            toast = null;
        }
        // Marks the app as not in the foreground, undoing onResume.
        ToastUtil.setIsForeground(0);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate. EventBus keeps strong references to
        // subscribers, so a destroyed activity left registered would stay in memory and keep
        // getting events.
        super.onDestroy();
        if (waitProgress != null && waitProgress.isShowing()) {
            waitProgress.cancel();
        }
        MainApp.getInstance().removeActivity(this);
        // Without this removal, HailiaoHandler would keep calling device callbacks on a destroyed
        // activity.
        HailiaoHandler.agentListeners.remove(this);
        EventBus.getDefault().unregister(this);

        if (toast != null) {
            toast = null;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard while the focused view still has a live window token. Once the window
        // is gone there is nothing left to close it from.
        hideKeyboard();

        super.finish();
    }

    @Override
    public void onCardBindReceived(CardBindResult result) {

        // Handles a card-bind result. Only the top activity acts, so one result produces at most
        // one set of commands or dialogs.
        LogUtils.e(MainApp.getInstance().getTopActivity().toString());
        LogUtils.e(getActivity().toString());
        if (MainApp.getInstance().getTopActivity() == getActivity()) {
            // On success the commands are spread out in time, measured from this call: SOS params
            // at 500 ms, upload mode at 800 ms (only on some machine versions), checksjsc(0) at
            // 1000 ms, the user id at 1400 ms and checksjsc(60) at 4000 ms.
            if (result == CardBindResult.SUCCESS) {
                //自驾宝协议3登录的情况
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With the H3 protocol the device gets the user phone together with the
                        // server card number. Other protocols get only the user id.
                        if (BaseHandler.mHailiaoProtocalType == BaseHandler.HailiaoProtocalType.HAILIAO_PROTOCAL_H3) {
                            HailiaoHandler.getInstance().setUserIdAndServerNumber(MainApp.getInstance().getUserPhone(), MainApp.getInstance().getServerCardNumber());

                        } else {
                            HailiaoHandler.getInstance().setUserId(MainApp.getInstance().getUserPhone());

                        }
                    }
                }, 1400);

                //设置紧急求助卡号
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HailiaoHandler.getInstance().setSosParams(UserManager.getInstance().getSosServerCardNumber(), UserManager.getInstance().getSosFreq());
                    }
                }, 500);

                //设置位置上报模式
                if (InitialDtoMachineInfo.getInstance().isHLPSCP2() || InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2() || InitialDtoMachineInfo.getInstance().getMachineVer() == MachineVersion.HLPSCP1) {
                    delayHandler.postDelayed(runnable, 800);
                }
                // Records the phone and card number as the last ones used and copies the send
                // frequency into the machine info before marking the app online with
                // Login_Success.
                UserManager.getInstance().setLastUserPhone(MainApp.getInstance().getUserPhone());
                MainApp.getInstance().setLastCardNumber(MainApp.getInstance().userCardNumber);
                InitialDtoMachineInfo.getInstance().setRdCardFreq(MainApp.getInstance().sendFreq);
                checkBeidouTime();
                MainApp.getInstance().beidouOnline = true;
                MainApp.getInstance().communicationState = CommunicationStates.Login_Success;

            } else {
                // Every non-success result sets Login_OverTime first. The branches below only
                // choose what the user sees.
                MainApp.getInstance().communicationState = CommunicationStates.Login_OverTime;
                if (result == CardBindResult.NOTACTIVE) {
                    LogUtils.e("__NOTACTIVE_base_act_11",  "__mainApp_NOTACTIVE_11");
                    // NOTACTIVE and NOTHAILIAO open the same activation screen. Only NOTHAILIAO
                    // adds a "type" extra, which that screen can use to tell the two apart.
                    startActivity(new Intent(this, DeviceActivateActivity.class));
                } else if (result == CardBindResult.NOTHAILIAO) {
                    LogUtils.e("__NOTHAILIAO_method_11", "__mainApp_NOTHAILIAO_11");
                    startActivity(new Intent(this, DeviceActivateActivity.class).putExtra("type", CardBindResult.NOTHAILIAO.toString()));
                } else if (result == CardBindResult.TOKEN_INVALID) {
                    // Clears the stored credentials and may ask the user to log in again.
                    tokenInvalid();
                } else if (result == CardBindResult.ENTERPRISESYSTEMEXPIRE) {
                    showWarningDialog("连接失败，企业版系统已过期");
                } else if (result == CardBindResult.ENTERPRISEDEVICEEXPIRE) {
                    showWarningDialog("连接失败，该企业版设备已过期");
                } else if (result == CardBindResult.ENTERPRISEDEVICEERROR) {
                    showWarningDialog("连接失败，当前企业版系统无权限访问该设备");
                } else {
                    // Any other failure result gets a generic restart-and-reconnect warning.
                    showWarningDialog("失败，请重启重连");
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: ButterKnife.bind needs the inflated layout, and viewsInit and datasInit
        // run last, so subclasses can rely on bound views, registrations and the progress dialog.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // EventBus.register throws if the class has no @Subscribe method. getBroadcastEvent meets
        // that requirement for every subclass.
        EventBus.getDefault().register(this);
        // Adds this activity to HailiaoHandler's listeners, so several open activities can get the
        // same callback. This is why the handlers below check for the top activity.
        HailiaoHandler.agentListeners.add(this);


        MainApp.getInstance().addActivity(this);
        mInputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        waitProgress = new TextProgressDialog(getActivity());
        waitProgress.setCancelable(true);
        waitProgress.setCanceledOnTouchOutside(false);
        viewsInit();
        datasInit();
    }

    /**
     * Requires the concrete activity to be a BaseRxActivity, since the cast fails for any other
     * subclass. It then returns that class's transformer unchanged.
     */
    public <T> Observable.Transformer<MallResult<T>, T> handleResult() {
        BaseRxActivity baseActivity = (BaseRxActivity) getActivity();
        return baseActivity.handleResult();
    }

    /**
     * Rebuilds the dialog if it is null, using the same settings as onCreate, then sets the text
     * and a fixed size of 10 before showing it.
     */
    public void showProgress(String s) {
        if (waitProgress == null) {
            waitProgress = new TextProgressDialog(getActivity());
            waitProgress.setCancelable(true);
            waitProgress.setCanceledOnTouchOutside(false);
        }
        waitProgress.setTextView(s);
        waitProgress.setTextSize(10);
        waitProgress.show();

    }

    /**
     * Relies on waitProgress set by onCreate or showProgress. It is never null after onCreate in
     * this class.
     */
    public void dismissProgress() {
        waitProgress.dismiss();
    }

    public Activity getActivity() {
        return this;
    }


    /**
     * Does nothing when no view has focus, since there is no window token to close the keyboard
     * from.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null)
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Safe to call from any thread: the Toast work is posted to the UI thread, and any exception
     * there is printed and swallowed.
     */
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(msg);
                    }
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Low-battery dialog, built once and kept. The confirm button sets it back to null so the next
     * report builds a new one. The "don't show again" button instead clears MainApp.lpDoalpgShow,
     * which stops all later dialogs.
     */
    AlertInsureDialog alertIosDialog;

    //低电对话框
    private void showLowPowerDialog() {
        // Shows only when the reminder is still enabled, the device is not an L600, no
        // HDeviceActivity is in MainApp's activity list, and this is the top activity.
        if (MainApp.getInstance().lpDoalpgShow
                && !InitialDtoMachineInfo.getInstance().isL600()
                && MainApp.getInstance().getActivity(HDeviceActivity.class.toString()) == null
                && MainApp.getInstance().getTopActivity() == getActivity()) {
            // Building the dialog is posted to the main looper, so the field is still null when
            // the check below runs in the same call. The counter therefore starts moving only on
            // the next low-battery report.
            if (alertIosDialog == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {//切换到UI线程
                    public void run() {
                        alertIosDialog = new AlertInsureDialog(getActivity())
                                .setTitleText("温馨提示")
                                .setCancelText("不再提示")
                                .setConfirmText("知道了")
                                .setContentText(getString(R.string.toast_lowpower_tips))
                                .showContentText(true)
                                .showCustomImage(false)
                                .setDialogCancelable(true)
                                .setDialogCanceledOnTouchOutside(true)
                                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog sDialog) {
                                        MainApp.getInstance().lpDoalpgShow = false;
                                        sDialog.dismiss();
                                    }
                                })
                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog sDialog) {
                                        sDialog.dismiss();
                                        alertIosDialog=null;
                                    }
                                });
                    }
                });
            }
            if (alertIosDialog != null && !alertIosDialog.isShowing()) {
                // Shown on every 60th report while not already on screen. For example, a counter
                // of 59 becomes 60 and shows. At 3000 (a multiple of 60) it shows and is reset to
                // -1, so the next report makes it 0, which shows again.
                MainApp.getInstance().lpDialogFreq = MainApp.getInstance().lpDialogFreq + 1;
                if (MainApp.getInstance().lpDialogFreq % 60 == 0) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {//切换到UI线程
                        public void run() {
                            alertIosDialog.show();
                        }
                    });
                }
                if (MainApp.getInstance().lpDialogFreq >= 3000) {
                    MainApp.getInstance().lpDialogFreq = -1;
                }
            }
        }
    }

    /**
     * 检测北斗时间
     */
    private void checkBeidouTime() {
        // Both checks are posted to the main looper, at 1 s with argument 0 and at 4 s with
        // argument 60, counted from the bind success.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(0);
            }
        }, 1000);

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(60);

            }
        }, 4000);

    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
    }

    @Override
    public void onReceiveUnreadUserMessage(UserMessage userMessage) {

    }


    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
        // On success, copies the profile and the three SOS contacts into MainApp. It then sends
        // the SOS parameters to the device using the receipt's server card number and frequency,
        // and stores that card number. On failure it shows the server's message.
        if (loginReceiptDto.isSuccess()) {
            MainApp.getInstance().setBalance(loginReceiptDto.getBalance());
            MainApp.getInstance().setName(loginReceiptDto.getName());
            MainApp.getInstance().setSosName1(loginReceiptDto.getSosName1());
            MainApp.getInstance().setSosName2(loginReceiptDto.getSosName2());
            MainApp.getInstance().setSosName3(loginReceiptDto.getSosName3());
            MainApp.getInstance().setSosMob1(loginReceiptDto.getSosMob1());
            MainApp.getInstance().setSosMob2(loginReceiptDto.getSosMob2());
            MainApp.getInstance().setSosMob3(loginReceiptDto.getSosMob3());
            MainApp.getInstance().setIcon(loginReceiptDto.getAvatarString());
            //设置紧急求助卡号
            HailiaoHandler.getInstance().setSosParams(loginReceiptDto.getServerCardNumber(), String.valueOf(loginReceiptDto.getSosFreq()));
            MainApp.getInstance().setServerCardNumber(loginReceiptDto.getServerCardNumber());

            // Saves the current card number as the last one, as the bind-success path does.
            MainApp.getInstance().setLastCardNumber(MainApp.getInstance().userCardNumber);
        } else {
            showMsg(loginReceiptDto.getMessage());
        }
    }


    @Override
    public void onBeidouConnectSuccess() {
        // Posts the same Moudle(machineType, true) event as onBeidouDisconnectSuccess, so
        // subscribers cannot tell connect from disconnect by the payload alone.
        EventBus.getDefault().post(new MessageEvent(new Moudle(ServerManager.getInstance().getMachineType(), true)));
        if (InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2() || InitialDtoMachineInfo.getInstance().isHLPSCP2()) {
            LogUtils.e("__onBeidouUserIdReceived", "自驾宝2或海上宝2则读取lora状态");
            // Only the two machine versions checked here are asked for their lora state after
            // connecting.
            HailiaoHandler.getInstance().readLoraState();  //读取lora状态
        }
    }

    @Override
    public void onBeidouDisconnectSuccess() {
        // Posts the same event as a connect, so listeners have to read the connection state
        // themselves.
        EventBus.getDefault().post(new MessageEvent(new Moudle(ServerManager.getInstance().getMachineType(), true)));

    }

    @Override
    public void onAppUpdate() {

    }

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto) {
        // The threshold is inclusive: a reading of 10 triggers the low-battery path and 11 does
        // not.
        if (cardZdxxDto.getkWh() <= 10) {
            showLowPowerDialog();
        }
    }

    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {

    }

    @Override
    public void onReceiveBeidouCardInfo(CardInfoDto cardInfoDto) {
        // Runs only in the top activity. A card number of all zeros, or one containing "2097151",
        // raises the SIM warning and cancels the BLE connection.
        if (MainApp.getInstance().getTopActivity() == getActivity() &&
                (cardInfoDto.getCardNumber().matches("0+")
                        || cardInfoDto.getCardNumber().contains("2097151"))) {

            showWarningDialog("检测到设备北斗SIM卡松动，请从设备SIM卡槽取出重插");
            MainApp.getInstance().cancelBleConnectSuccess(true);
        }

    }

    @Override
    public void onReceiveBeidouUserId(String userId) {

    }

    @Override
    public void onReceiveChangeNameResult(String name) {

    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {

    }

    @Override
    public void onReceivePostSuggestionResutl(boolean success, String msg) {

    }

    @Override
    public void onReceiveChangeSOSResult(boolean success) {

    }


    @Override
    public void onReceiveChangeLocationFreqResult(int freq) {

    }

    @Override
    public void onReceiveBeidouSjxx(String uid) {

    }

    @Override
    public void onReceiveRegisterResult(boolean isSuccess) {

    }

    @Override
    public void onReceiveSendSafeResult(SendSafeType t) {
        // Only the top activity reports the result. A SendSafeType not listed here shows nothing.
        if (MainApp.getInstance().getTopActivity() == getActivity()) {
            if (t == SendSafeType.SUCCESS) {
                showWarningDialog("报平安信息成功送达");
            } else if (t == SendSafeType.FAIL_NOBALANCE) {
                showWarningDialog("报平安信息未送达，海聊币不足");
            } else if (t == SendSafeType.FAIL_NOCONTACT) {
                showWarningDialog("报平安信息未送达，未设置报平安联系人");
            } else if (t == SendSafeType.FAIL_UNKNOWN) {
                showWarningDialog("报平安信息未送达，未知错误");
            } else if (t == SendSafeType.FAIL_OVERTIME) {
                showWarningDialog("发送超时，报平安信息未送达");
            }
        }

    }

    /**
     * Shows the dialog 100 ms later through delayHandler, so callers on any thread can use it and
     * the dialog is built on that handler's thread.
     */
    private void showWarningDialog(final String content) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showWarningDialog(getActivity(), content, null);
            }
        }, 100);

    }

    @Override
    public void onReceiveGetUnReadMessageResult(List<String> list) {

    }

    @Override
    public void onReceiveMassReceipt(MassReceiptDto massReceiptDto) {

    }




    @Override
    public void onBeidouStartUpLoadLocationResult(boolean success) {

    }

    @Override
    public void onBeidouStopUpLoadLocationResult(boolean success) {

    }


    @Override
    public void onBeidouLocationReceived2(boolean success) {
        // Runs when location upload has started and the top screen is neither the trail-record nor
        // the location-upload screen. It marks uploading as on and not low-power. If trail
        // recording is in low-power mode, it sends the trail parameters again with the stored
        // frequency, "1" and false.
        if (MainApp.getInstance().getTopActivity() == getActivity()
                && !(MainApp.getInstance().getTopActivity() instanceof TrailRecordActivity)
                && !(MainApp.getInstance().getTopActivity() instanceof LocationUploadActivity)
                && success) {
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setLocationUploading(true);
            LogUtils.e("______onBeidouLocationReceived2_base", String.valueOf(InitialDtoTrailParams.getInstance().mtrailParamsDto.isLocationUploading()));
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setUploadLowpower(false);
            TrailParamsDto params = InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if (InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
                HailiaoHandler.getInstance().setTrailParams(String.valueOf(params.getTrailFreq()), "1", false);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBroadcastEvent(BroadcastEvent event) {
        // A what of 1 is a forced offline carrying a message, and 2 is an invalid token. Any other
        // value is ignored. EventBus delivers this on the main thread.
        if (event.getWhat() == 1) {
            onForceOfflineBrocastReceived(event.getMsg());
        } else if (event.getWhat() == 2) {
            tokenInvalid();
        }
    }

    @Override
    public void onTrailReceived(CardLocationDto cardLocationDto) {

    }

    /**
     * Stops a second forced-offline dialog from opening. It is cleared after the dialog shows and
     * set back to true 1 s later, so repeat broadcasts within that second do nothing.
     */
    private boolean isForceOfflineOnce = true;

    @Override
    public void onForceOfflineBrocastReceived(String desciption) {
        LogUtils.e("___forceOffline", desciption);
        // Clears the session in every activity that gets the callback. Only the top activity stops
        // the upload service and shows the dialog.
        resetUserInfo();
        if (MainApp.getInstance().getTopActivity() != getActivity()) {
            LogUtils.e("___getTopActivity", MainApp.getInstance().getTopActivity() + "");
        } else {
            LogUtils.e("___getTopActivity", MainApp.getInstance().getTopActivity() + "");
            LogUtils.e("___getActivity", getActivity() + "");
            LogUtils.e("___isTopActivity", String.valueOf(MainApp.getInstance().getTopActivity() != getActivity()));
            // Stops network location upload and resets its saved flag and timestamp, so a later
            // login does not resume the old upload.
            stopService(new Intent(this, NewNetworkLocationUploadService.class));
            SharedPreferencesUtils.put("isUploading", false);
            SharedPreferencesUtils.put("upLoadLocationTime", 0L);
            if (isForceOfflineOnce) {
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isForceOfflineOnce = true;
                    }
                }, 1000);
                // Shows a dialog that cannot be dismissed by back or an outside touch. Confirm
                // opens LoginActivity. Cancel logs the "CloseApp" event with baseMap and exits the
                // app through MainApp.
                AlertInsureDialog logoutInsureDialog = DialogUtil
                        .getConfigDialog(getActivity(),
                                "温馨提示",
                                "您的账号在其他地方登陆。如非本人操作，则密码可能已经泄漏，建议修改密码", "退出", "重新登陆");
                logoutInsureDialog.setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        alertInsureDialog.cancel();
                    }
                }).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        MobclickAgent.onEventValue(MainApp.getInstance(), "CloseApp", baseMap, 9);
                        alertInsureDialog.cancel();
                        MainApp.getInstance().exit();
                    }
                });
                logoutInsureDialog.setCancelable(false);
                logoutInsureDialog.setCanceledOnTouchOutside(false);
                logoutInsureDialog.show();
                isForceOfflineOnce = false;
            }
        }
    }

    /**
     * Clears the credentials and the location broadcast settings to empty strings, stops reconnect
     * attempts and tears down the BLE link. On an L600 it also stops HandsetBusiness, but only
     * when a BDService instance exists.
     */
    public void resetUserInfo() {
        MainApp.getInstance().setPassword("");
        MainApp.getInstance().setUserPhone("");
        MainApp.getInstance().setIcon("");
        UserManager.getInstance().setToken("");
        UserManager.getInstance().setLocationBroadcastSummary("");
        UserManager.getInstance().setLocationBroadcastTitle("");
        UserManager.getInstance().setLocationBroadcastUrl("");

        // Sent before the BLE link is dropped, while the device can still receive it.
        HailiaoHandler.getInstance().checksjsc(0);
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
        HailiaoHandler.getInstance().onDisConnectBleSuccess();
        MainApp.getInstance().cancelBleConnectSuccess(true);
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            if (BDService.getInstance() != null)
                HandsetBusiness.getInstance().stop(getActivity());
        }
    }

    /**
     * Clears the session like resetUserInfo, with differences: the location broadcast fields are
     * kept, disConnectBle is not called and HandsetBusiness is stopped on every device type. The
     * login dialog appears only in the top activity, and never in HDeviceActivity.
     */
    public void tokenInvalid() {
        MainApp.getInstance().setPassword("");
        MainApp.getInstance().setUserPhone("");
        MainApp.getInstance().setIcon("");
        UserManager.getInstance().setToken("");
        HailiaoHandler.getInstance().checksjsc(0);
        MainApp.getInstance().isRepeatConnecting = false;
        MainApp.getInstance().cancelBleConnectSuccess(true);
        HandsetBusiness.getInstance().stop(getActivity());
        HailiaoHandler.getInstance().onDisConnectBleSuccess();

        if (MainApp.getInstance().getTopActivity() == getActivity()
                && !(getActivity() instanceof HDeviceActivity)) {

            // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
            // dialog is always built on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same 1 s one-shot guard as the forced-offline dialog, kept in its
                    // own field isOnce.
                    if (isOnce) {
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isOnce = true;
                            }
                        }, 1000);

                        DialogUtil.getConfigDialogNotCancelable(getActivity(), "您的账号登陆已过期，请重新登陆",
                                null, "退出", "重新登陆")
                                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                    @Override
                                    public void onClick(AlertInsureDialog alertInsureDialog) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                        alertInsureDialog.dismiss();
                                    }
                                }).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                            @Override
                            public void onClick(AlertInsureDialog alertInsureDialog) {
                                alertInsureDialog.dismiss();
                                MainApp.getInstance().exit();
                            }
                        }).show();
                        isOnce = false;
                    }
                }
            });
        }
    }

    /**
     * Layout resource that onCreate passes to setContentView before views are bound.
     */
    protected abstract int getLayoutId();

    /**
     * Called in onCreate after binding and registration, before datasInit.
     */
    protected abstract void viewsInit();

    /**
     * Called last in onCreate, after viewsInit.
     */
    protected abstract void datasInit();

    /**
     * Called on every onStart, after the superclass start.
     */
    protected abstract void showContent();

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto params) {
    }

    @Override
    public void onLogoutReceived(String desciption) {

        // A logout clears the session like a forced offline, but shows no dialog and leaves the
        // upload service running.
        resetUserInfo();
    }

    @Override
    public void onBeidouStartEmSosReceived(boolean success) {

    }

    @Override
    public void onBeidouStopEmSosReceived(boolean success) {

    }

    @Override
    public void onBeidouSetTrailParamsReceived(boolean success) {
        // Mirrors onBeidouLocationReceived2 for trail recording. It marks recording as on and not
        // low-power. If location upload is in low-power mode, it resends the H3 upload config with
        // the server card number, the stored frequency, false and the current uploading flag.
        // Otherwise it reports that the change succeeded.
        if (MainApp.getInstance().getTopActivity() == getActivity()
                && !(MainApp.getInstance().getTopActivity() instanceof TrailRecordActivity)
                && !(MainApp.getInstance().getTopActivity() instanceof LocationUploadActivity)
                && success) {
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailRecording(true);
            InitialDtoTrailParams.getInstance().mtrailParamsDto.setTrailLowpower(false);
            TrailParamsDto params = InitialDtoTrailParams.getInstance().mtrailParamsDto;
            if (InitialDtoTrailParams.getInstance().isInLowpowerModeUpload()) {
                HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(params.getLocationUploadFreq()), false, params.isLocationUploading());
            } else {
                showMsg("修改成功");
            }


        }
    }

    @Override
    public void onBeidouTrailQuantityReceived(TrailCacheDto trailCacheDto) {

    }

    @Override
    public void onBeidouCatalogReceived(TrailCatalogDto trailCatalogDto) {

    }

    @Override
    public void onTemperateAndPressureReceived(String temperate) {

    }

    @Override
    public void onAnjianModeReceived(String mode) {

    }

    @Override
    public void onSoundSwitchReceived(boolean on, boolean msg, boolean readMsg, boolean other, boolean safeMsg, boolean sosMsg, boolean btnMsg, boolean isOpenLPAlarm, boolean isOpenTrailAlarm, boolean isOpenLocationUploadAlarm) {

    }

    @Override
    public void onSoundVolumeReceived(String volume) {

    }

    @Override
    public void onVibrationReceived(boolean isOpen) {

    }

    @Override
    public void onH3LevelUpFeedBack(boolean success) {

    }

    @Override
    public void onH3UseridAndServerNumberReceived(String userId, String serverNumber) {
    }

    @Override
    public void onGpsSatelliteInfoReceived(GpsSatelliteDto gpsSatelliteDto) {

    }


    @Override
    public void onYDIReceived(YDIType ydiType, boolean success) {
        LogUtils.e("_onYDIReceived_ydiType", ydiType.str());
        LogUtils.e("_onYDIReceived_success", success + "");
        // When an SBB command fails, the top activity sends the upload-mode command again after
        // 800 ms. Each new failure schedules another try, so retries go on until one succeeds.
        if (ydiType == YDIType.SBB && MainApp.getInstance().getTopActivity() == getActivity()) {
            if (!success) {
                delayHandler.postDelayed(runnable, 800);
                return;
            }
        }
    }

    @Override
    public void onReceiveChangeOkResult(boolean success) {

    }

    @Override
    public void onReceiveChangeSOS42Result(boolean success) {

    }

    @Override
    public void onReceiveReadOkResult(List<DeviceContact> list) {

    }

    @Override
    public void onReceiveReadSOS42Result(List<DeviceContact> list) {

    }

    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {

    }

    @Override
    public void onBeidouCacheQuantityReceived(String str) {

    }

    @Override
    public void onTeamBDResultReceived(TeamBDResultDto teamBDResultDto) {

    }

    @Override
    public void onLoraconfigReceived(int signalnumber,
                                     int powernumber,
                                     int devicetype,
                                     int networktag,
                                     int nodetag,
                                     int channelwidth,
                                     int preadingfactor) {

    }

    @Override
    public void onLorastateReceived(int loraswitch, int Radarswitch, String nickname, int cycle) {

    }

    @Override
    public void onLoraMessageReceived(int sendaddress, int signalnumint, int contentlen, String content) {

    }

    @Override
    public void onLoraYDIReceived(String judge) {

    }

    @Override
    public void onGprsMessagereceive(String ipadress, String port, int contentLen, String content) {

    }

    @Override
    public void onGprsCheckSignal(int signalnum, int ber) {

    }

    @Override
    public void onGprsCheckCardNum(String cardnum) {

    }

    @Override
    public void onGpsSVandGpsMCreceive(String message) {

    }

    @Override
    public void onGPGSVreceive(String gsvmessagenum, String num, String gpssvNum,
                               String prn1, String elev1, String psi1, String signal1,
                               String prn2, String elev2, String psi2, String signal2,
                               String prn3, String elev3, String psi3, String signal3,
                               String prn4, String elev4, String psi4, String signal4) {
    }

    @Override
    public void onAllGPSGSVrecive(String message) {

    }

    //雷达模式返回
    @Override
    public void onRadarReceviced(LoraMessage loraMessage) {
        // A SOS flag in the radar message turns on MainApp's received-SOS display before the
        // module refresh event is posted.
        if (loraMessage.getSos()) {
            MainApp.getInstance().setShowReceivedSos(true);
        }
        EventBus.getDefault().post(new MessageEvent(new Moudle(ServerManager.getInstance().getMachineType(), true)));
        // The sound plays only when SOS sound is enabled and the sender's id is not yet in
        // recentSos. Ids are appended with a trailing comma, so each sender sounds once while it
        // stays in that string.
        if (MainApp.getInstance().isSosSoundNotice() && loraMessage.getSos() && !MainApp.getInstance().recentSos.contains(loraMessage.getUserID())) {
            MainApp.getInstance().recentSos += loraMessage.getUserID() + ",";
            MainApp.getInstance().playVoice();
        }
    }

    @Override
    public void onConnectBleError() {
        // The "disconnected" message appears only if a reconnect was in progress. Then the
        // connection state, the reconnect flag, the BLE link and the stored address are all reset.
        if (MainApp.getInstance().isRepeatConnecting) {
            showMsg("连接已断开");

        }
        MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
        HailiaoHandler.getInstance().onDisConnectBleSuccess();
        MainApp.getInstance().bleaddress = null;
    }

    @Override
    public void onReceiveChangeOK55Result(boolean success) {

    }

    @Override
    public void onReceiveChangeSOS55Result(boolean success) {

    }

    @Override
    public void onReceiveChangeSOSAndOK55Result(boolean success) {

    }

    @Override
    public void onBeidouLoginInfoReceived(LoginInfoDto loginInfoDto) {

    }

    /**
     * One-shot guard for the expired-login dialog in tokenInvalid, set back to true 1 s after the
     * dialog shows.
     */
    private boolean isOnce = true;


    /**
     * Shared by the bind-success path and the SBB retry in onYDIReceived. Posting the same
     * instance again while it is pending queues a second run.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("__runnable", "setLocationUploadMode");

            // Sends "1" when automatic location upload is enabled and "0" otherwise, read at run
            // time rather than when the runnable was posted.
            if (UserManager.getInstance().isLocationUploadAutomatic()) {
                HailiaoHandler.getInstance().setLocationUploadMode("1");
            } else {
                HailiaoHandler.getInstance().setLocationUploadMode("0");
            }
        }
    };

}
