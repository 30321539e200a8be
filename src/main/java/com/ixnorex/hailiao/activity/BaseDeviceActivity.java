/*
 * Keeps the device status bar on device screens in step with the connection, binding and
 * satellite-signal state held in MainApp and InitialDtoTrailParams. onResume draws the bar once
 * through initDeviceStatus and starts refreshStatus. refreshStatus is a background loop that polls
 * those globals every 500 ms and, when its snapshot fields differ from the live values, posts a
 * DeviceEvent and redraws on the UI thread. onStop ends the loop by clearing isStateRefreshing.
 * Taps on the bar lead to reconnecting, switching Bluetooth on, rebinding, login or the device
 * status screen, and isCertificated lets the user into HDeviceActivity only after login and a
 * real-name check.
 */
package com.ixnorex.hailiao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.bdupload.LocationUploadActivity;
import com.ixnorex.hailiao.activity.device.DeviceSoltionActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.device.WirelessRadarActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.activity.main.CertificationActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.beidou.HandsetBusiness;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.event.DeviceEvent;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, data setup and content through the abstract hooks. Their layout
 * must hold the status_bar view bound below, because nearly every method here calls statusBar
 * without a null check.
 */
public abstract class BaseDeviceActivity extends BaseRxActivity {

    /**
     * Filled from MainApp in viewsInit, and again by the handler if it is still null. The
     * Bluetooth-off checks in the tap listeners call isEnabled on it.
     */
    public BluetoothAdapter mBluetoothAdapter;
    public AlertIosDialog alertIosDialog;
    /**
     * Created only by bleToothLinkPopuView. The user-id and login-receipt callbacks cancel its
     * progress dialog only after it exists, which is why they check for null.
     */
    private BleLinkPopupwindow bleLinkPopupwindow;
    @BindView(R.id.status_bar)
    public DeviceStatusBar statusBar;
    /**
     * Last communication-state string the refresh loop drew. The loop's background thread writes
     * it and isConnected reads it. It starts empty, so the loop's first comparison differs
     * whenever the current state's str() is not empty, and the first pass redraws.
     */
    public String state = "";
    public String bluetoothName = "";
    public String DeviceName = "";
    @SuppressLint("HandlerLeak")
    private Handler msgFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message can arrive before viewsInit has stored the adapter, so it is fetched here
            // if still missing.
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = MainApp.getInstance().getBluetoothAdapter();
            }
            switch (msg.what) {
                case 1: {
                    // Passes the same 1001 value that onReceiveBeidouUserId uses when the user-id
                    // match fails. After that, visibility follows public mode.
                    statusBar.setStateVisibility(1001);
                    //非公众模式下才能显示此栏
                    if (UserManager.getInstance().getIsPublic()) {
                        statusBar.setVisibility(View.GONE);
                    } else {
                        statusBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2: {//登录成功
                    // Waits 1500 ms before marking the link as Communicating. Until then the loop
                    // keeps seeing Login_Success and shows the bind-success text. When the state
                    // flips, the loop's next pass finds a change and draws the signal-based bar.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A reconnect that starts during the 1500 ms wait keeps its Reconncet
                            // state instead of being overwritten by Communicating.
                            if (MainApp.getInstance().communicationState != CommunicationStates.Reconncet) {
                                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                            }
                        }
                    }, 1500);
                    break;
                }
                case 3: {//正在登录
                    // The global state is set before the login countdown starts, so the loop's
                    // next pass sees Logining. The loading text is shown here at once rather than
                    // up to 500 ms later.
                    MainApp.getInstance().communicationState = CommunicationStates.Logining;
                    MainApp.getInstance().startLoginCountDown();
                    statusBar.showLoading(getString(R.string.binding));
                    break;
                }
            }
        }


    };

    /**
     * Layout resource of the concrete screen. It has to include the status_bar view that
     * ButterKnife binds to statusBar.
     */
    @Override
    protected abstract int getLayoutId();

    @Override
    protected abstract void datasInit();

    @Override
    protected void viewsInit() {
        // Stores the shared adapter for the Bluetooth checks in the tap handlers. The handler also
        // fetches it if this has not run yet.
        mBluetoothAdapter = MainApp.getInstance().getBluetoothAdapter();
    }

    @Override
    protected abstract void showContent();


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In public mode the bar is neither drawn nor polled here. Polling starts only if a
        // callback such as onBeidouDisconnectSuccess or onReceiveBeidouUserId calls refreshStatus.
        if (!UserManager.getInstance().getIsPublic()) {
            // initDeviceStatus draws at once from the current state. refreshStatus then starts the
            // poller, or returns straight away if its flag still marks one as running.
            initDeviceStatus();
            refreshStatus();
            statusBar.setVisibility(View.VISIBLE);
        }
        // Checked after the show above, so MACHINE_SATELLITE_PHONE always ends with the bar hidden,
        // even outside public mode.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
            statusBar.setVisibility(View.GONE);
        }
        // On L600 handset machines the handset link is set up again on every resume, not only the
        // first time.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            HandsetBusiness.getInstance().initHanset(getActivity());
        }
        MainApp.getInstance().checkFirmUpdate(null);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes the refresh loop exit after its current pass, at most one 500 ms
        // sleep later. Polling therefore stops while the screen is not visible, and onResume
        // starts it again.
        isStateRefreshing = false;
    }

    /**
     * 在低功耗模式下弹窗提示,并发送指令使其切换到正常模式
     */
    protected boolean toCheckInLowpowerMode() {
        boolean isLowpower;
        // Returns true when the device is in low-power mode, after showing a confirm dialog. The
        // return comes before the user answers, so callers must treat true as a reason not to go
        // on. Which command is sent on confirm depends on the low-power sub-mode. Trail recording
        // resends the current trail frequency with mode value "1". Location upload resends the
        // server card number, the upload frequency and the current uploading flag through
        // setUpLoadLocationH3.
        if (InitialDtoTrailParams.getInstance().isInLowpowerMode()) {
            isLowpower = true;
            DialogUtil.getConfigDialog(getActivity(), "温馨提示", "当前设备为省电模式，无法使用此功能，需要将其切换为正常模式，确定吗？", "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override
                public void onClick(AlertInsureDialog alertInsureDialog) {
                    // Read at tap time, so the frequencies sent are whatever InitialDtoTrailParams
                    // holds when the user confirms, not when the dialog opened.
                    TrailParamsDto trailParamsDto = InitialDtoTrailParams.getInstance().mtrailParamsDto;
                    if (InitialDtoTrailParams.getInstance().isInLowpowerModeTrailreceod()) {
                        HailiaoHandler.getInstance().setTrailParams(String.valueOf(trailParamsDto.getTrailFreq()),  "1", false);
                    } else if (InitialDtoTrailParams.getInstance().isInLowpowerModeUpload()) {
                        HailiaoHandler.getInstance().setUpLoadLocationH3(MainApp.getInstance().getServerCardNumber(), String.valueOf(trailParamsDto.getLocationUploadFreq()), false, trailParamsDto.isLocationUploading());
                    }
                    // Runs on every confirm, including the case where neither sub-mode check
                    // passed and no command went out.
                    alertInsureDialog.cancel();
                }
            }).show();
        } else {
            isLowpower = false;
        }
        return isLowpower;
    }

    /**
     * Shows the disconnected warning, worded for L600 handsets or for other devices, and sets the
     * tap action. A tap logs an analytics event, then tries these steps in order. On L600 it sets
     * up the handset again and restarts polling. Otherwise, if Bluetooth is off, it offers to
     * switch it on. Otherwise it opens HDeviceActivity when a password is stored, or sends the
     * user to login. It must run on the UI thread, and every caller here calls it there.
     */
    void disConnected() {
        int a;
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            a = R.string.disconnected_handset;
        } else {
            a = R.string.disconnected;
        }
        statusBar.showWarning(getString(a), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventValue(MainApp.getInstance(), "ConnectBle_msgFragment", baseMap, 648);
                // For L600 the Bluetooth adapter is never checked, because the handset path comes
                // first.
                if (InitialDtoMachineInfo.getInstance().isL600()) {//L600手持机
                    HandsetBusiness.getInstance().initHanset(getActivity());
                    // refreshStatus returns at once if the poller flag is already set, so this
                    // only restarts polling that had stopped.
                    refreshStatus();
                } else if (!mBluetoothAdapter.isEnabled()) {
                    // The dialog can be cancelled and closed by an outside tap. Its cancel button
                    // only dismisses it, so nothing changes unless the user confirms.
                    new AlertInsureDialog(getActivity()).setTitleText("温馨提示").setContentText(getResources().getString(R.string.connect_open_bluetooth_tips)).setCancelText("取消").setConfirmText("确定").showContentText(true).showCustomImage(false).setDialogCancelable(true).setDialogCanceledOnTouchOutside(true).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            sDialog.dismiss();
                            //开启蓝牙
                            BluetoothAdapter.getDefaultAdapter().enable();
                            MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                        }
                    }).show();
                } else {
                    // An empty stored password means not logged in here and in isCertificated.
                    if (!"".equals(MainApp.getInstance().getPassword())) {
                        startActivity(new Intent(getActivity(), HDeviceActivity.class));
                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity((new Intent(getActivity(), LoginActivity.class)));
                    }
                }
            }
        });
    }


    /**
     * Opens HDeviceActivity only after login and a successful real-name check. With no password it
     * opens login. With a cached success it goes straight on. Offline it opens
     * CertificationActivity. Otherwise it queries the server in the background behind a progress
     * dialog that the back key can cancel.
     */
    void isCertificated() {
        if ("".equals(MainApp.getInstance().getPassword())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if (MainApp.getInstance().isCertificationSuccess()) {
                // Both API-level branches start the same activity, so the SDK version does not
                // change the outcome.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(new Intent(getActivity(), HDeviceActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), HDeviceActivity.class));
                }
            } else {
                // Without a network the server check is skipped and the user goes straight to
                // CertificationActivity without any query.
                if (HailiaoMethod.isOpenNetwork(getActivity())) {
                    final TextProgressDialog checkCertificatDlg = new TextProgressDialog(getActivity());
                    checkCertificatDlg.setTextView("查询实名验证结果...");
                    // Consumes every key event. Back, on release, cancels the dialog. Because the
                    // failure path checks isShowing, a cancelled dialog also means
                    // CertificationActivity is not opened later.
                    checkCertificatDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                checkCertificatDlg.cancel();
                            }
                            return true;
                        }
                    });
                    checkCertificatDlg.show();

                    // Ten-second timeout: if the dialog is still up, the query counts as failed.
                    // If the result already came in and cancelled the dialog, this runnable does
                    // nothing. A result that arrives after the timeout still records its outcome,
                    // and on success still opens HDeviceActivity.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (checkCertificatDlg.isShowing()) {
                                checkCertificatDlg.cancel();
                                MainApp.getInstance().showMsg("查询失败，请检查网络");
                            }
                        }
                    }, 1000 * 10);

                    // checkCertifaton runs in doInBackground. Its raw JSON string, or null, is
                    // passed to onPostExecute.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return MainApp.getInstance().checkCertifaton(MainApp.getInstance().getUserPhone());
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            // Null is treated as a network failure. The message appears only while
                            // the dialog is up, so it is not shown a second time after the timeout
                            // has reported it.
                            if (s == null) {
                                if (checkCertificatDlg.isShowing()) {
                                    checkCertificatDlg.cancel();
                                    MainApp.getInstance().showMsg("查询失败，请检查网络");
                                }
                            } else {
                                try {
                                    JSONObject obj = new JSONObject(s);
                                    // Only result_code "10003" counts as passed; any other code
                                    // goes to CertificationActivity with that code attached. A
                                    // response without result_code throws JSONException before the
                                    // dialog is cancelled, so the timeout closes it and reports
                                    // failure.
                                    if (obj.getString("result_code").equals("10003")) {
                                        if (checkCertificatDlg.isShowing()) {
                                            checkCertificatDlg.cancel();
                                        }
                                        // Set before the admin record is written. If result or one
                                        // of its fields is missing, the JSONException skips the
                                        // save and the navigation, but this cached success stays
                                        // set.
                                        MainApp.getInstance().setCertificationResult(true);
                                        // Looked up by the user's phone. An existing record gets
                                        // the server's card number, gender and name. Otherwise a
                                        // new record is built with the same fields and saved.
                                        Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
                                        JSONObject result = obj.getJSONObject("result");
                                        if (admin == null) {
                                            Admin tempAdmin = new Admin();
                                            tempAdmin.setPhone(MainApp.getInstance().getUserPhone());
                                            tempAdmin.setCertificateNumber(result.getString("cardNumber"));
                                            tempAdmin.setSex(result.getString("gender"));
                                            tempAdmin.setName(result.getString("name"));
                                            tempAdmin.setIsCertificaSuccess(true);
                                            AdminDao.getInstance().saveUserAdmin(tempAdmin);
                                        } else {
                                            admin.setCertificateNumber(result.getString("cardNumber"));
                                            admin.setSex(result.getString("gender"));
                                            admin.setName(result.getString("name"));
                                            admin.setIsCertificaSuccess(true);
                                            AdminDao.getInstance().updateUserAdmin(admin);
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            startActivity(new Intent(getActivity(), HDeviceActivity.class));
                                        } else {
                                            startActivity(new Intent(getActivity(), HDeviceActivity.class));
                                        }
                                    } else {
                                        // Navigates only while the dialog is still showing. A
                                        // result after a back-key cancel or the timeout records
                                        // failure without opening a screen.
                                        if (checkCertificatDlg.isShowing()) {
                                            checkCertificatDlg.cancel();
                                            Intent intent = new Intent(getActivity(), CertificationActivity.class);
                                            intent.putExtra("notPass", "notPass");
                                            intent.putExtra("resultCode", obj.getString("result_code"));
                                            startActivity(intent);
                                        }
                                        // Set for every code other than 10003, whether or not the
                                        // dialog was still showing.
                                        MainApp.getInstance().setCertificationResult(false);
                                    }
                                } catch (JSONException e) {
                                    // A parse error is only logged. Whatever state the dialog was
                                    // in at that moment stays until the timeout or the back key.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.execute();
                } else {
                    startActivity(new Intent(getActivity(), CertificationActivity.class));
                }
            }
        }
    }

    /**
     * Returns true exactly when the snapshot field state holds the str() of BleSearching or
     * NotConnectBle. It reads the loop's snapshot, not MainApp, so it can lag the live state by up
     * to one poll and does not change while the loop is stopped.
     */
    public boolean isConnected() {
        if (CommunicationStates.BleSearching.str().equals(state) || CommunicationStates.NotConnectBle.str().equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Skips the launch when this screen is already DeviceStateActivity, so tapping its own bar
     * does not stack a second copy.
     */
    private void toDeviceStatusActivity() {
        if (!(getActivity() instanceof DeviceStateActivity)) {
            startActivity(new Intent(getActivity(), DeviceStateActivity.class));
        }
    }

    /**
     * One-shot draw of the bar from the live globals, posted to the UI thread. States it does not
     * match, such as Login_Success or Communication_Bad, leave the bar as it was. The try covers
     * only posting the runnable; an exception inside run is thrown on the UI thread, not caught
     * here.
     */
    private void initDeviceStatus() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Written here on the UI thread and compared by the poller thread. A value
                    // already drawn here is therefore not treated as a change on the loop's next
                    // pass.
                    isLocationUploading = InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading();
                    String locationUploadContent = "";
                    // The upload suffix is added when the device reports uploading or when MainApp
                    // flags a message sent during upload. Only the good- and weak-signal texts use
                    // it.
                    if (isLocationUploading || MainApp.getInstance().isSendMSGOnLocationUpload) {
                        LogUtils.e("___isLocationUploading || MainApp.getInstance().isSendMSGOnLocationUpload", "true");
                        locationUploadContent = getString(R.string.locationUploadIng);
                    }
                    // The reconnect button first cancels the pending Bluetooth connect-success
                    // callback, then shows the disconnected warning, so the next tap on the bar
                    // starts a fresh connection.
                    if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
                        statusBar.showReConnect(getString(R.string.reconnect), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainApp.getInstance().cancelBleConnectSuccess(true);//取消蓝牙连接的回调
                                disConnected();
                            }
                        });
                    } else if (MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle || MainApp.getInstance().communicationState == CommunicationStates.BleSearching) {
                        // NotConnectBle with no connection attempt running shows the disconnected
                        // warning and its recovery tap. BleSearching, or NotConnectBle while
                        // isConnecting is true, shows the connecting spinner instead.
                        if (!MainApp.getInstance().isConnecting && MainApp.getInstance().communicationState != CommunicationStates.BleSearching) {
                            disConnected();
                        } else {
                            if (InitialDtoMachineInfo.getInstance().isL600()) {
                                statusBar.showLoading(getString(R.string.connecting_handset));
                            } else {
                                statusBar.showLoading(getString(R.string.connecting));
                            }
                        }

                    } else if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {

                        if (InitialDtoMachineInfo.getInstance().isL600()) {
                            statusBar.showLoading(getString(R.string.binding_handset));
                        } else {
                            statusBar.showLoading(getString(R.string.binding));
                        }

                    } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {
                        int a;
                        if (InitialDtoMachineInfo.getInstance().isL600()) {
                            a = R.string.bind_failur_handset;
                        } else {
                            a = R.string.bind_failur;
                        }
                        // The first listener retries binding. The second opens
                        // DeviceSoltionActivity for troubleshooting.
                        statusBar.showReBind(getString(a), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEventValue(MainApp.getInstance(), "ReLogin_msgFragment", baseMap, 647);
                                // Bluetooth matters only on non-L600 machines; L600 handsets go
                                // straight to the rebind.
                                if (!mBluetoothAdapter.isEnabled() && !InitialDtoMachineInfo.getInstance().isL600()) {
                                    new AlertInsureDialog(getActivity()).setTitleText("温馨提示").setContentText(getResources().getString(R.string.connect_open_bluetooth_tips)).setCancelText("取消").setConfirmText("确定").showContentText(true).showCustomImage(false).setDialogCancelable(true).setDialogCanceledOnTouchOutside(true).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog sDialog) {
                                            sDialog.dismiss();
                                            //开启蓝牙
                                            BluetoothAdapter.getDefaultAdapter().enable();
                                            MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                        }
                                    }).show();
                                } else {
                                    // login runs only when sendCardBind returns true. login has an
                                    // empty body here, so any real login request comes from a
                                    // subclass override.
                                    if (MainApp.getInstance().sendCardBind()) {
                                        login();
                                    }
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getActivity(), DeviceSoltionActivity.class));
                            }
                        });
                    } else if (MainApp.getInstance().isBeidouConnectNormal && MainApp.getInstance().communicationState == CommunicationStates.Communicating) {
                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
                            String finalLocationUploadContent = locationUploadContent;
                            String waitTxt;
                            // A positive sentWaitSec becomes a countdown suffix: 12 gives "(12s)"
                            // after the status text. Zero or less adds nothing.
                            if (MainApp.getInstance().sentWaitSec > 0) {
                                waitTxt = "(" + MainApp.getInstance().sentWaitSec + "s)";
                            } else {
                                waitTxt = "";
                            }
                            // Both branches produce the same text, because waitTxt already holds
                            // the countdown when sentWaitSec is positive. The log line is the only
                            // difference between them.
                            if (MainApp.getInstance().sentWaitSec > 0) {
                                LogUtils.e("__卫星通信信号正常111", "");
                                statusBar.showConnected(getString(R.string.connected) + "(" + MainApp.getInstance().sentWaitSec + "s)" + finalLocationUploadContent, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toDeviceStatusActivity();
                                    }
                                });
                            } else {
                                statusBar.showConnected(getString(R.string.connected) + waitTxt + finalLocationUploadContent, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        toDeviceStatusActivity();
                                    }
                                });
                            }
                        } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                            String finalLocationUploadContent = locationUploadContent;
                            String waitTxt;
                            if (MainApp.getInstance().sentWaitSec > 0) {
                                waitTxt = "(" + MainApp.getInstance().sentWaitSec + "s)";
                            } else {
                                waitTxt = "";
                            }
                            statusBar.showWarning(getString(R.string.weak_signal) + waitTxt + finalLocationUploadContent, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toDeviceStatusActivity();
                                }
                            });
                        } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                            String statusTxt;
                            // The low-power no-signal text is used only outside SOS. During SOS
                            // the plain no-signal text shows even in low-power mode.
                            if (InitialDtoTrailParams.getInstance().isInLowpowerMode() && !InitialDtoTrailParams.getInstance().getTrailParamsDto().isSosing()) {
                                statusTxt = getString(R.string.no_signal_lowpower);
                            } else {
                                statusTxt = getString(R.string.no_signal);
                            }
                            statusBar.showWarning(statusTxt, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toDeviceStatusActivity();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);//异常上传
        }
    }

    /**
     * Snapshot of what the loop last drew. A pass redraws only when state, signalType, sendWait,
     * isLocationUploading or isLowpower differs from its live value. isStateRefreshing both limits
     * the loop to one copy and is its stop signal.
     */
    private boolean isStateRefreshing = false;
    private String signalType = "";
    /**
     * Compared with sentWaitSec, so each countdown tick, for example from 5 to 4, counts as a
     * change and triggers a redraw and a DeviceEvent.
     */
    private int sendWait = 0;
    private boolean isLocationUploading = false;
    private boolean isLowpower = false;

    /**
     * Starts the polling loop unless one is already marked as running. It uses the thread-pool
     * executor, so it does not queue behind serial AsyncTasks. It wakes every 500 ms until onStop
     * clears isStateRefreshing or an exception does.
     */
    @SuppressLint("StaticFieldLeak")
    private void refreshStatus() {
        // The flag is set before the task starts, so a second call made before the task runs still
        // returns here.
        if (!isStateRefreshing) {//同时只能有一个刷新线程
            isStateRefreshing = true;
        } else {
            return;
        }
        new android.os.AsyncTask<String, Integer, String>() {


            @Override
            protected String doInBackground(final String... params) {
                while (isStateRefreshing) {

                    // Compares field by field with the live values. isSendMSGOnLocationUpload is
                    // not part of the comparison, so a change in that flag alone shows up only at
                    // the next redraw caused by another field.
                    if (state.equals(MainApp.getInstance().communicationState.str()) && signalType.equals(MainApp.getInstance().isBeidouSignCanSend().str()) && MainApp.getInstance().sentWaitSec == sendWait && InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading() == isLocationUploading && InitialDtoTrailParams.getInstance().isInLowpowerMode() == isLowpower
                    ) {

                    } else {
                        // The snapshot is updated before drawing. If drawing throws, the loop
                        // stops, and a later start compares against these new values.
                        state = MainApp.getInstance().communicationState.str();
                        signalType = MainApp.getInstance().isBeidouSignCanSend().str();
                        sendWait = MainApp.getInstance().sentWaitSec;
                        isLowpower = InitialDtoTrailParams.getInstance().isInLowpowerMode();
                        // Posted on every detected change, carrying the state string, even when
                        // only the signal, countdown, upload or low-power field changed.
                        EventBus.getDefault().post(new DeviceEvent(state));
                        String locationUploadContent = "";
                            // Refreshed after the other snapshot fields. initDeviceStatus can also
                            // write it from the UI thread.
                            isLocationUploading = InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading();
                        LogUtils.e("___isLocationUploading || MainApp.getInstance().isSendMSGOnLocationUpload11",String.valueOf(MainApp.getInstance().isSendMSGOnLocationUpload));
                        if (isLocationUploading || MainApp.getInstance().isSendMSGOnLocationUpload) {
                            LogUtils.e("___isLocationUploading || MainApp.getInstance().isSendMSGOnLocationUpload22","true");
                                locationUploadContent = getString(R.string.locationUploadIng);
                        }
                        try {
                            // While the radar screen is on top the bar shows fewer variants.
                            // Communicating, Communication_Weak and Communication_Bad all get one
                            // fixed connected text. Reconncet gets the reconnect button. Every
                            // other state, including Logining, gets the disconnected warning.
                            if (MainApp.getInstance().getTopActivity() instanceof WirelessRadarActivity){
                                if (MainApp.getInstance().communicationState == CommunicationStates.Communicating
                                        || MainApp.getInstance().communicationState == CommunicationStates.Communication_Bad
                                        || MainApp.getInstance().communicationState == CommunicationStates.Communication_Weak
                                        ){//正常显示通信状态
                                    // A fixed literal text, without the countdown or the upload
                                    // suffix used elsewhere.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusBar.showConnected("已连接设备", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    toDeviceStatusActivity();
                                                }
                                            });
                                        }
                                    });
                                }else {
                                    if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                statusBar.showReConnect(getString(R.string.reconnect), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        MainApp.getInstance().cancelBleConnectSuccess(true);//取消蓝牙连接的回调
                                                        disConnected();
                                                    }
                                                });
                                            }
                                        });
                                    }else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                disConnected();
                                            }
                                        });
                                    }
                                }
                            }else {
                                // Outside the radar screen the branches follow initDeviceStatus,
                                // and Login_Success is also handled further down.
                                if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusBar.showReConnect(getString(R.string.reconnect), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MainApp.getInstance().cancelBleConnectSuccess(true);//取消蓝牙连接的回调
                                                    disConnected();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    if (MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle || MainApp.getInstance().communicationState == CommunicationStates.BleSearching) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again inside the runnable against the live
                                                // globals, so the choice reflects the state when the
                                                // UI thread runs it, not when the pass began.
                                                if (!MainApp.getInstance().isConnecting && MainApp.getInstance().communicationState != CommunicationStates.BleSearching) {
                                                    disConnected();
                                                } else {
                                                    if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                        statusBar.showLoading(getString(R.string.connecting_handset));
                                                    } else {
                                                        statusBar.showLoading(getString(R.string.connecting));
                                                    }
                                                }
                                            }
                                        });
                                    } else if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                    statusBar.showLoading(getString(R.string.binding_handset));
                                                } else {
                                                    statusBar.showLoading(getString(R.string.binding));
                                                }
                                            }
                                        });
                                    } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int a;
                                                if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                    a = R.string.bind_failur_handset;
                                                } else {
                                                    a = R.string.bind_failur;
                                                }
                                                statusBar.showReBind(getString(a), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        MobclickAgent.onEventValue(MainApp.getInstance(), "ReLogin_msgFragment", baseMap, 647);
                                                        if (!mBluetoothAdapter.isEnabled() && !InitialDtoMachineInfo.getInstance().isL600()) {
                                                            new AlertInsureDialog(getActivity()).setTitleText("温馨提示").setContentText(getResources().getString(R.string.connect_open_bluetooth_tips)).setCancelText("取消").setConfirmText("确定").showContentText(true).showCustomImage(false).setDialogCancelable(true).setDialogCanceledOnTouchOutside(true).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                                @Override
                                                                public void onClick(AlertInsureDialog sDialog) {
                                                                    sDialog.dismiss();
                                                                }
                                                            }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                                @Override
                                                                public void onClick(AlertInsureDialog sDialog) {
                                                                    sDialog.dismiss();
                                                                    //开启蓝牙
                                                                    BluetoothAdapter.getDefaultAdapter().enable();
                                                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                                                }
                                                            }).show();
                                                        } else {
                                                            if (MainApp.getInstance().sendCardBind()) {
                                                                login();
                                                            }
                                                        }
                                                    }
                                                }, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startActivity(new Intent(getActivity(), DeviceSoltionActivity.class));
                                                    }
                                                });
                                            }
                                        });
                                    } else if (MainApp.getInstance().isBeidouConnectNormal) {

                                        if (MainApp.getInstance().communicationState == CommunicationStates.Communicating) {
                                            // The suffix computed in this pass is captured as a
                                            // final copy for the runnable. sentWaitSec is read
                                            // again when the runnable runs, so the countdown shown
                                            // can be newer than the one that triggered the pass.
                                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
                                                String finalLocationUploadContent = locationUploadContent;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Both branches build the same text, since waitTxt
                                                        // is filled only when sentWaitSec is positive, and
                                                        // that case is taken by the first branch.
                                                        if (MainApp.getInstance().sentWaitSec > 0) {
                                                            statusBar.showConnected(getString(R.string.connected) + "(" + MainApp.getInstance().sentWaitSec + "s)" + finalLocationUploadContent, new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    toDeviceStatusActivity();
                                                                }
                                                            });
                                                        } else {
                                                            String waitTxt;
                                                            if (MainApp.getInstance().sentWaitSec > 0) {
                                                                waitTxt = "(" + MainApp.getInstance().sentWaitSec + "s)";
                                                            } else {
                                                                waitTxt = "";
                                                            }
                                                            statusBar.showConnected(getString(R.string.connected) + waitTxt + finalLocationUploadContent, new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    toDeviceStatusActivity();
                                                                }
                                                            });
                                                        }

                                                    }
                                                });
                                            } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                                String finalLocationUploadContent = locationUploadContent;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String waitTxt;
                                                        if (MainApp.getInstance().sentWaitSec > 0) {
                                                            waitTxt = "(" + MainApp.getInstance().sentWaitSec + "s)";
                                                        } else {
                                                            waitTxt = "";
                                                        }
                                                        statusBar.showWarning(getString(R.string.weak_signal) + waitTxt + finalLocationUploadContent, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                toDeviceStatusActivity();
                                                            }
                                                        });
                                                    }
                                                });
                                            } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String statusTxt;
                                                        if (InitialDtoTrailParams.getInstance().isInLowpowerMode() && !InitialDtoTrailParams.getInstance().getTrailParamsDto().isSosing()) {
                                                            statusTxt = getString(R.string.no_signal_lowpower);
                                                        } else {
                                                            statusTxt = getString(R.string.no_signal);
                                                        }
                                                        statusBar.showWarning(statusTxt, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                toDeviceStatusActivity();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_Success) {
                                            Message msg = new Message();
                                            msg.what = 2;//发送登录成功
                                            msgFragmentHandler.sendMessage(msg);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int a;
                                                    if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                        a = R.string.bind_success_handset;
                                                    } else {
                                                        a = R.string.bind_success;
                                                    }

                                                    statusBar.showFinish(getString(a));
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in a pass ends the loop and clears the flag, so the
                            // next onResume or callback can start a fresh one.
                            CrashReport.postCatchedException(e);//异常上传
                            isStateRefreshing = false;
                            return null;
                        }
                    }

                    try {
                        // Half-second interval. It sets both how quickly a change is redrawn and
                        // how long a cleared flag takes to end the loop.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {

            }
        }.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Marks a login as started through the handler. The state change, the countdown and the
     * loading text then happen on the handler's thread, whichever thread calls this.
     */
    private void sendLoginToHandler() {
        Message msglogin = new Message();
        msglogin.what = 3;//正在登录
        msgFragmentHandler.sendMessage(msglogin);
    }

    /**
     * Listener with an empty body, handed to BleLinkPopupwindow, so taps on the popup's items do
     * nothing in this class.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {

        }
    };

    /**
     * Dims the whole window to half opacity and shows the link popup centred over
     * msglist_layout_id. It restores full opacity when the popup is dismissed.
     */
    private void bleToothLinkPopuView() {

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        // Kept in the field so that later login and user-id callbacks can close its progress
        // dialog.
        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.msglist_layout_id), Gravity.CENTER, 0, 0);
        bleLinkPopupwindow.update();
        bleLinkPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private ListView listViewDevices;
    private AlertDialog bluetoothDeviceDlg;
    private ArrayAdapter<String> deviceAdapter;
    private Button connectBleButton;
    private List<BluetoothDevice> devices = new ArrayList<>();

    /**
     * Draws the bar at once and makes sure polling runs, even in public mode, where onResume did
     * not start it.
     */
    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        initDeviceStatus();
        refreshStatus();
    }

    /**
     * Treats the link as set up when the reported user id equals the stored phone, is not "0", and
     * the current card number equals the last one used. In that case it closes the popup's
     * progress dialog and sets Communicating and beidouOnline directly. Any mismatch resets the
     * bar's state view and calls login. State changes reach the bar through the poller started
     * first.
     */
    @Override
    public void onReceiveBeidouUserId(final String userId) {
        refreshStatus();
        // The stored phone is the receiver of equals, so a null userId fails the first test and
        // goes to the else branch without reaching userId.equals.
        if (MainApp.getInstance().getUserPhone().equals(userId) && !userId.equals("0") && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

            // The popup exists only after bleToothLinkPopuView has run. Otherwise there is no
            // progress dialog to close.
            if (bleLinkPopupwindow != null) {
                bleLinkPopupwindow.cancelProgressDlg();
            }
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusBar.setStateVisibility(1001);
                }
            });
            login();
        }
    }

    /**
     * Creates a Handler on the calling thread's looper, so it must be called from a thread that
     * has one, such as the main thread. It calls checksjsc with 1 after one second and with 60
     * after four seconds.
     */
    private void checkBeidouTime() {
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(1);
            }
        }, 1000);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(60);
            }
        }, 4000);
    }

    /**
     * Overridable hook with an empty body. The rebind buttons and a failed user-id match call it,
     * so a subclass places its login request here.
     */
    public void login() {
    }

    /**
     * When the received parameters report SOS, this screen closes itself unless the app's top
     * activity is LocationUploadActivity. The check looks at the top activity, not at this one.
     */
    @Override
    public void onBeidouLocationUpLoadParamsReceived(TrailParamsDto trailParamsDto) {
        super.onBeidouLocationUpLoadParamsReceived(trailParamsDto);
        if (trailParamsDto.isSosing()) {
            if (!(MainApp.getInstance().getTopActivity() instanceof LocationUploadActivity)) {
                finish();
            }
        }
    }

    /**
     * On a successful receipt, shows the bind-success text, worded for L600 or not, and closes the
     * popup's progress dialog. A failed receipt changes nothing here, and the poller shows any
     * state change.
     */
    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
        super.onReceiveLoginreceipt(loginReceiptDto);
        if (loginReceiptDto.isSuccess()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int a;
                    if (InitialDtoMachineInfo.getInstance().isL600()) {
                        a = R.string.bind_success_handset;
                    } else {
                        a = R.string.bind_success;
                    }

                    statusBar.showFinish(getString(a));
                }
            });
            if (bleLinkPopupwindow != null) {
                bleLinkPopupwindow.cancelProgressDlg();
            }
        }
    }
}
