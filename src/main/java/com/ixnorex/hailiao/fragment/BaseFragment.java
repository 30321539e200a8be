/*
 * Base for the app's fragments: it inflates and binds the layout once per fragment instance, runs
 * the subclass setup hooks in a fixed order, and keeps the fragment registered as a device
 * callback listener from onCreate until onDestroy. The cached rootView is handed back on every
 * later onCreateView, so views, bindings and loaded data survive tab switches and are released
 * only in onDestroy. Every listener method is an empty default, and helper methods cover the login
 * check, the soft keyboard, user messages and the low-power mode prompt.
 */
package com.ixnorex.hailiao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.constant.SendSafeType;
import com.ixnorex.hailiao.dto.LoginInfoDto;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.dto.cardbind.CardBindResult;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.entity.UserMessage;
import com.valledex.bean.LoraMessage;
import com.valledex.constant.YDIType;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardLocationDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.dto.GpsSatelliteDto;
import com.valledex.dto.TrailCacheDto;
import com.valledex.dto.TrailCatalogDto;
import java.util.List;

import java.util.HashMap;

/**
 * 页签/子页面的基类：按 getLayoutId() 生成 rootView 并绑定控件，依次调用 viewsInit()、datasInit()，
 * 每次 onStart 调用 showContents()。实现设备回调接口（空实现，子类按需覆盖），
 * 存在期间登记在 HailiaoHandler.agentListeners 中。
 */
public abstract class BaseFragment extends Fragment implements AgentListener {

    /**
     * Built on the first onCreateView and kept for the fragment's whole life, not just the view's;
     * null until then.
     */
    protected View rootView;
    /** 友盟统计事件参数 */
    public HashMap<String, String> baseMap = new HashMap<>();
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it; all
     * pending posts are dropped in onDestroy.
     */
    protected Handler delayHandler = new Handler();
    /**
     * Non-null from the first onCreateView until onDestroy releases it.
     */
    private Unbinder unbinder;

    /**
     * Layout resource that is inflated once into rootView.
     */
    protected abstract int getLayoutId();

    /**
     * Runs once, right after the views are bound and before datasInit, so bound fields can be used
     * here.
     */
    protected void viewsInit() {
    }

    /**
     * Runs once, after viewsInit; later view re-creations skip it because rootView is reused.
     */
    protected void datasInit() {
    }

    /**
     * Called on every onStart, including returns to a fragment whose views were reused, so it
     * suits refreshing what is shown.
     */
    public void showContents() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so overriding callbacks should not assume
        // rootView or bound fields are set.
        HailiaoHandler.agentListeners.add(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and binds; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            viewsInit();
            datasInit();
        } else if (rootView.getParent() instanceof ViewGroup) {
            // 页签切换时复用已建好的视图
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Whether it is new or reused, the same rootView instance is returned; a reused one was
        // detached from its old parent above, because a view that still has a parent cannot be
        // added to another container.
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart on every start, not only the first.
        showContents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here rather than in onDestroyView, so the fragment stays registered while its
        // view is merely detached.
        HailiaoHandler.agentListeners.remove(this);
        // Passing null removes every pending callback and message, so delayed tasks cannot touch
        // the destroyed fragment.
        delayHandler.removeCallbacksAndMessages(null);
        // Unbinding waits for onDestroy because rootView and its bound views are reused across
        // view re-creations; the null check covers a fragment destroyed before its view was ever
        // created.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 已登录返回 true；未登录时打开登录界面并返回 false。
     */
    public boolean isLogin() {
        if (UserManager.getInstance().isLogined()) {
            return true;
        }
        // Opens the login screen as a side effect; the fragment must be attached, since
        // Fragment.startActivity throws IllegalStateException otherwise.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        return false;
    }

    /** 收起软键盘 */
    public void hideKeyboard() {
        // Needs both an activity and a focused view, because the window token comes from the
        // focused view; otherwise nothing happens.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showMsg(String msg) {
        // A detached fragment has a null activity, which fails instanceof, so the message goes
        // through the application instead.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showMsg(msg);
        } else {
            MainApp.getInstance().showMsg(msg);
        }
    }

    /**
     * 设备处于省电模式时提示并可切换为正常模式；省电模式返回 true（本次操作不继续）。
     */
    protected boolean toCheckInLowpowerMode() {
        // Returns false straight away when not in low-power mode, so callers carry on with their
        // action.
        if (!InitialDtoTrailParams.getInstance().isInLowpowerMode()) {
            return false;
        }
        // The dialog is only shown here; the method returns true before the user answers, and
        // confirming switches the mode without resuming the caller's action.
        DialogUtil.getConfigDialog(getActivity(), "温馨提示", "当前设备为省电模式，无法使用此功能，需要将其切换为正常模式，确定吗？", "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog alertInsureDialog) {
                TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
                // The trail-record case is checked first; the upload case is tried only when it is
                // off, and if neither holds, confirming just closes the dialog.
                if (InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
                    // Keeps the stored trail frequency, turned into a string, as the first
                    // argument.
                    HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailParamsDto.getTrailFreq()), "1", false);
                } else if (InitialDtoTrailParams.getInstance().isInLowpowerModeUpload()) {
                    // Re-sends the current upload frequency and uploading flag for the server card
                    // number.
                    HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailParamsDto.getLocationUploadFreq()), false, trailParamsDto.isLocationUploading());
                }
                alertInsureDialog.cancel();
            }
        }).show();
        return true;
    }

    // ---------- 设备回调：默认不处理 ----------

    @Override
    public void onBeidouConnectSuccess() {
    }

    /**
     * Each callback below is an empty default; a subclass overrides only the ones it handles and
     * needs no super call.
     */
    @Override
    public void onBeidouDisconnectSuccess() {
    }

    @Override
    public void onSoundVolumeReceived(String type) {
    }

    /**
     * Ten separate flags arrive by position, so an override must keep the parameter order exactly.
     */
    @Override
    public void onSoundSwitchReceived(boolean constantOK, boolean longRangeOK, boolean SmsOK, boolean ZdyOK, boolean LocatingOK, boolean UserOkOK, boolean TimeOK, boolean PeriodicOK, boolean PlaceOK, boolean BmpOK) {
    }

    @Override
    public void onVibrationReceived(boolean type) {
    }

    @Override
    public void onAnjianModeReceived(String type) {
    }

    @Override
    public void onYDIReceived(YDIType ydiType, boolean isTurn) {
    }

    @Override
    public void onBeidouCacheQuantityReceived(String quantity) {
    }

    @Override
    public void onGpsSatelliteInfoReceived(GpsSatelliteDto info) {
    }

    @Override
    public void onBeidouTrailQuantityReceived(TrailCacheDto cacheDto) {
    }

    @Override
    public void onReceiveBeidouUserId(String UserId) {
    }

    @Override
    public void onReceiveBeidouCardInfo(CardInfoDto info) {
    }

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto zdxx) {
    }

    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto fkxx) {
    }

    @Override
    public void onReceiveBeidouSjxx(String sjxx) {
    }

    @Override
    public void onTemperateAndPressureReceived(String args) {
    }

    @Override
    public void onBeidouStartEmSosReceived(boolean success) {
    }

    @Override
    public void onBeidouStopEmSosReceived(boolean success) {
    }

    @Override
    public void onBeidouCardLocationReceived(CardLocationDto location) {
    }

    @Override
    public void onTrailReceived(CardLocationDto locations) {
    }

    @Override
    public void onBeidouCatalogReceived(TrailCatalogDto catalogDto) {
    }

    @Override
    public void onBeidouStartUpLoadLocationResult(boolean success) {
    }

    @Override
    public void onBeidouStopUpLoadLocationResult(boolean success) {
    }

    @Override
    public void onBeidouSetTrailParamsReceived(boolean success) {
    }

    @Override
    public void onBeidouLocationReceived2(boolean success) {
    }

    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto dto) {
    }

    @Override
    public void onH3UseridAndServerNumberReceived(String userId,String serverNumber) {
    }

    @Override
    public void onH3LevelUpFeedBack(boolean success) {
    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
    }

    @Override
    public void onReceiveMassReceipt(MassReceiptDto massReceiptDto) {
    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {
    }

    @Override
    public void onReceiveRegisterResult(boolean success) {
    }

    @Override
    public void onReceiveUnreadUserMessage(UserMessage userMessage) {
    }

    @Override
    public void onReceiveSendSafeResult(SendSafeType sendSafeType) {
    }

    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
    }

    @Override
    public void onReceiveGetUnReadMessageResult(List<String> messages) {
    }

    @Override
    public void onReceiveReadOkResult(List<DeviceContact> okList) {
    }

    @Override
    public void onReceiveReadSOS42Result(List<DeviceContact> okList) {
    }

    @Override
    public void onReceiveChangeOkResult(boolean success) {
    }

    @Override
    public void onReceiveChangeSOSResult(boolean success) {
    }

    @Override
    public void onReceiveChangeSOS42Result(boolean success) {
    }

    @Override
    public void onReceiveChangeSOSAndOK55Result(boolean success) {
    }

    @Override
    public void onReceiveChangeSOS55Result(boolean success) {
    }

    @Override
    public void onReceiveChangeOK55Result(boolean success) {
    }

    @Override
    public void onReceiveChangeNameResult(String newName) {
    }

    @Override
    public void onReceiveChangeLocationFreqResult(int newFreq) {
    }

    @Override
    public void onRadarReceviced(LoraMessage loraMessage) {
    }

    @Override
    public void onBeidouLoginInfoReceived(LoginInfoDto loginInfoDto) {
    }

    @Override
    public void onCardBindReceived(CardBindResult cardBindResult) {
    }

    @Override
    public void onReceivePostSuggestionResutl(boolean success, String msg) {
    }

    @Override
    public void onReceiveSetEmailResutl(boolean success) {
    }

    @Override
    public void onForceOfflineBrocastReceived(String jsonStr) {
    }

    @Override
    public void onLogoutReceived(String uid) {
    }

    @Override
    public void onAppUpdate() {
    }

    @Override
    public void onGpsSVandGpsMCreceive(String msg) {
    }

    @Override
    public void onAllGPSGSVrecive(String temp) {
    }

    /**
     * The satellite ids arrive as seventeen separate strings in fixed positions, after
     * totalSatelliteCount and satelliteNo.
     */
    @Override
    public void onGPGSVreceive(String totalSatelliteCount, String satelliteNo, String satellite_id_0, String satellite_id_1, String satellite_id_2, String satellite_id_3, String satellite_id_4, String satellite_id_5, String satellite_id_6, String satellite_id_7, String satellite_id_8, String satellite_id_9, String satellite_id_10, String satellite_id_11, String satellite_id_12, String satellite_id_13, String satellite_id_14, String satellite_id_15, String satellite_id_16) {
    }

    @Override
    public void onTeamBDResultReceived(TeamBDResultDto teamBDResultDto) {
    }

    @Override
    public void onLoraMessageReceived(int fromId, int fromAddress, int toAddress, String text) {
    }

    @Override
    public void onLoraconfigReceived(int addressHigh, int baudrate, int channel, int power, int power_level, int parity, int hotfix) {
    }

    @Override
    public void onLorastateReceived(int address_id, int channel, String ydi, int level_power) {
    }

    @Override
    public void onLoraYDIReceived(String ydi) {
    }

    @Override
    public void onGprsCheckSignal(int signal, int ber) {
    }

    @Override
    public void onGprsCheckCardNum(String cardNum) {
    }

    @Override
    public void onGprsMessagereceive(String to, String from, int tab, String body) {
    }

    @Override
    public void onConnectBleError() {
    }
}
