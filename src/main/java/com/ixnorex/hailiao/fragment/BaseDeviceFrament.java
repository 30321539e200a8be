/*
 * Keeps a device status bar in step with the connection state that MainApp holds for the whole
 * app, and handles the device-link callbacks that change that state. On resume, a non-public
 * user's bar is painted once by initDeviceStatus, and refreshStatus starts a background loop.
 * Every 500 ms the loop compares a five-field snapshot (state, signalType, sendWait,
 * isLocationUploading, isLowpower) with the live values. When they differ, it updates the
 * snapshot, posts a DeviceEvent and repaints the bar on the UI thread. The isStateRefreshing flag
 * both blocks a second loop and stops the running one; onStop clears it and onResume restarts the
 * loop. msgFragmentHandler applies the login-related state changes on its own looper, such as the
 * delayed switch from Login_Success to Communicating.
 */
package com.ixnorex.hailiao.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.device.DeviceSoltionActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.beidou.HandsetBusiness;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.event.DeviceEvent;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.device.DeviceStatusBar;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseDeviceFrament extends BaseFragment {
    /**
     * Last communication state string the refresh loop saw. It starts empty, so the first poll
     * repaints unless the live state string is also empty. isConnected reads this snapshot, not
     * MainApp directly.
     */
    public String state = "";
    public String bluetoothName = "";
    public String DeviceName = "";
    /**
     * Bound by ButterKnife to R.id.status_bar. Every painting path, including the callbacks and
     * handler cases, writes to this view.
     */
    @BindView(R.id.status_bar)
    public DeviceStatusBar status_bar;
    /**
     * Read again from MainApp in viewsInit and on every resume. The rebind tap uses it to test
     * whether Bluetooth is on before trying to bind.
     */
    public BluetoothAdapter mBluetoothAdapter;
    public AlertIosDialog alertIosDialog;
    /**
     * Created only by bleToothLinkPopuView, so it stays null until that runs. The callbacks
     * therefore null-check it before cancelling its progress dialog.
     */
    private BleLinkPopupwindow bleLinkPopupwindow;
    private AlertDialog bluetoothDeviceDlg;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void viewsInit() {
        mBluetoothAdapter = MainApp.getInstance().getBluetoothAdapter();
    }

    @Override
    protected void datasInit() {
    }

    @Override
    public void showContents() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again here so the rebind tap checks whatever adapter MainApp holds at resume time,
        // not the one captured in viewsInit.
        this.mBluetoothAdapter = MainApp.getInstance().getBluetoothAdapter();
        // Only non-public users get the immediate paint and the polling loop. For public users the
        // bar is never painted here, though the machine-type check below still changes its
        // visibility.
        if (!UserManager.getInstance().getIsPublic()) {
            initDeviceStatus();
            refreshStatus();
            status_bar.setVisibility(View.VISIBLE);
        }

        // For L600 machines the handset is re-initialised on every resume, not just the first one.
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            HandsetBusiness.getInstance().initHanset(getActivity());
        }

        MainApp.getInstance().checkFirmUpdate(null);
        // MACHINE_SATELLITE_PHONE always hides the status bar, even right after it was made
        // visible above for a private user.
        if (ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE) {
            status_bar.setVisibility(View.GONE);
        } else {
            status_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snapshot of the Beidou signal type string; it is compared on each poll to detect changes.
     */
    private String signalType = "";
    /**
     * Snapshot of MainApp.sentWaitSec. Because it is part of the comparison, each tick of the send
     * countdown forces a repaint.
     */
    private int sendWait = 0;
    /**
     * Guards refreshStatus against starting a second loop and doubles as the loop's stop flag. The
     * loop re-checks it after each 500 ms sleep.
     */
    private boolean isStateRefreshing = false;

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling while the fragment is not visible. The background loop exits at its next
        // while-check, within roughly one sleep period.
        isStateRefreshing = false;
    }

    /**
     * Shows the disconnected warning, with handset wording for L600. The isAdded check matters
     * because getString throws once the fragment is detached, and this is called from runnables
     * that may run late. A tap re-initialises the handset and restarts polling on L600. Otherwise
     * it opens HDeviceActivity when a password is stored, and the login screen when the password
     * is empty.
     */
    void disConnected() {
        int disconnectedResId = R.string.disconnected;
        if (InitialDtoMachineInfo.getInstance().isL600()) {
            disconnectedResId = R.string.disconnected_handset;
        }

        if (isAdded()) {
            status_bar.showWarning(getString(disconnectedResId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEventValue(MainApp.getInstance(), "ConnectBle_msgFragment", baseMap, 648);
                    if (InitialDtoMachineInfo.getInstance().isL600()) {
                        HandsetBusiness.getInstance().initHanset(getActivity());
                        // Has no effect if the polling loop is already running, because of the
                        // isStateRefreshing guard.
                        refreshStatus();
                    } else if (!"".equals(MainApp.getInstance().getPassword())) {
                        startActivity(new Intent(getActivity(), HDeviceActivity.class));
                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Compares only the snapshot string, so the result reflects the last poll rather than the live
     * MainApp state. It returns true exactly when that snapshot equals the BleSearching or
     * NotConnectBle string.
     */
    public boolean isConnected() {
        return CommunicationStates.BleSearching.str().equals(state) || CommunicationStates.NotConnectBle.str().equals(state);
    }

    /**
     * 跳转到设备状态
     */
    private void toDeviceStatusActivity() {
        // Keeps a tap on the bar from stacking a second DeviceStateActivity when the host already
        // is one.
        if (!(getActivity() instanceof DeviceStateActivity)) {
            startActivity(new Intent(getActivity(), com.ixnorex.hailiao.activity.device.DeviceStateActivity.class));
        }
    }

    // 定位上报
    private boolean isLocationUploading = false;
    // 是否省电模式
    private boolean isLowpower = false;

    /**
     * 检验状态并高亮显示
     */
    private void initDeviceStatus() {
        getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    isLocationUploading = InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading();
                    String locationUploadContent = "";
                    String tmpstr = "";
                    // The upload suffix is used only in the strong and weak signal branches below;
                    // the no-signal text never carries it.
                    if (isLocationUploading
                            || MainApp.getInstance().isSendMSGOnLocationUpload) {
                        tmpstr = getString(R.string.locationUploadIng);
                        locationUploadContent = tmpstr;
                    }

                    if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
                        // Tapping reconnect first cancels the pending BLE connection through
                        // MainApp and then shows the disconnected warning, whose own tap starts a
                        // new connection path.
                        status_bar.showReConnect(getString(R.string.reconnect), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainApp.getInstance().cancelBleConnectSuccess(true);
                                disConnected();
                            }
                        });
                    } else if (MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle || MainApp.getInstance().communicationState == CommunicationStates.BleSearching) {
                        //未连接蓝牙或者在搜索蓝牙
                        if (!MainApp.getInstance().isConnecting && MainApp.getInstance().communicationState != CommunicationStates.BleSearching) {
                            disConnected();
                        } else {
                            int connectingResId = R.string.connecting;
                            if (InitialDtoMachineInfo.getInstance().isL600()) {
                                connectingResId = R.string.connecting_handset;
                                status_bar.showLoading(getString(connectingResId));
                            } else {
                                status_bar.showLoading(getString(connectingResId));
                            }
                        }

                    } else if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {
                        //绑定中
                        int loginingResId = R.string.binding;
                        if (InitialDtoMachineInfo.getInstance().isL600()) {
                            loginingResId = R.string.binding_handset;
                            status_bar.showLoading(getString(loginingResId));
                        } else {
                            status_bar.showLoading(getString(loginingResId));
                        }
                    } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {
                        int bindFailResid = R.string.bind_failur;
                        if (InitialDtoMachineInfo.getInstance().isL600()) {
                            bindFailResid = R.string.bind_failur_handset;
                        }
                        // showReBind takes two listeners: the first retries binding and the second
                        // opens the DeviceSoltionActivity help page.
                        status_bar.showReBind(getString(bindFailResid), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEventValue(MainApp.getInstance(), "ReLogin_msgFragment", baseMap, 647);
                                // With Bluetooth off on a non-L600 device, the user is first asked
                                // to turn it on. Confirming enables the default system adapter
                                // rather than mBluetoothAdapter. When Bluetooth is on, login runs
                                // only if sendCardBind returns true; otherwise the tap does
                                // nothing further.
                                if (!mBluetoothAdapter.isEnabled() && !InitialDtoMachineInfo.getInstance().isL600()) {
                                    new AlertInsureDialog(getActivity()).setTitleText("温馨提示").setContentText(getResources().getString(R.string.connect_open_bluetooth_tips))
                                            .setCancelText("取消").setConfirmText("确定").showContentText(true)
                                            .showCustomImage(false).setDialogCancelable(true)
                                            .setDialogCanceledOnTouchOutside(true)
                                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                @Override
                                                public void onClick(AlertInsureDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog sDialog) {
                                            sDialog.dismiss();
                                            BluetoothAdapter.getDefaultAdapter().enable();
                                            MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                        }
                                    }).show();
                                } else if (MainApp.getInstance().sendCardBind()) {
                                    // 设备登录
                                    login();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), DeviceSoltionActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else if (MainApp.getInstance().isBeidouConnectNormal) {
                        if (MainApp.getInstance().communicationState == CommunicationStates.Communicating) {
                            //正常通信,设备状态则分北斗信号的强中弱显示
                            if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
                                //信号强
                                final String finalLocationUploadContent = locationUploadContent;
                                // A positive countdown is shown in brackets. For example,
                                // sentWaitSec 12 with uploading on gives the connected text, then
                                // "(12s)", then the upload text.
                                if (MainApp.getInstance().sentWaitSec > 0) {
                                    status_bar.showConnected(getString(R.string.connected) + "(" + MainApp.getInstance().sentWaitSec + "s)" + finalLocationUploadContent, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            toDeviceStatusActivity();
                                        }
                                    });
                                } else {
                                    status_bar.showConnected(getString(R.string.connected) + finalLocationUploadContent, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            toDeviceStatusActivity();
                                        }
                                    });
                                }
                            } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                //信号弱
                                String sendwaitTxt = "";
                                final String finalLocationUploadContentWeak = locationUploadContent;
                                if (MainApp.getInstance().sentWaitSec > 0) {
                                    sendwaitTxt = "(" + MainApp.getInstance().sentWaitSec + "s)";
                                }
                                status_bar.showWarning(getString(R.string.weak_signal) + sendwaitTxt + finalLocationUploadContentWeak, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toDeviceStatusActivity();
                                    }
                                });
                            } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                //设备省电模式
                                String bad = "";
                                // The low-power wording is shown only when the device is in
                                // low-power mode and not in SOS. An SOS while in low-power mode
                                // shows the plain no-signal text.
                                if (InitialDtoTrailParams.getInstance().isInLowpowerMode() && !InitialDtoTrailParams.getInstance().getTrailParamsDto().isSosing()) {
                                    bad = getString(R.string.no_signal_lowpower);
                                } else {
                                    //无信号
                                    bad = getString(R.string.no_signal);
                                }
                                status_bar.showWarning(bad, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toDeviceStatusActivity();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception is reported to Bugly and swallowed, so the bar keeps whatever
                    // it showed before.
                    CrashReport.postCatchedException(ex);
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void refreshStatus() {
        if (isStateRefreshing) return;
        isStateRefreshing = true;
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                while (isStateRefreshing) {
                    // A repaint happens only when one of the five snapshot fields differs from its
                    // live value. For example, sentWaitSec dropping from 10 to 9 fails the
                    // sendWait test, so the countdown text is refreshed once per change.
                    if (!(state.equals(MainApp.getInstance().communicationState.str())
                            && signalType.equals(MainApp.getInstance().isBeidouSignCanSend().str()) && sendWait == MainApp.getInstance().sentWaitSec
                            && InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading() == isLocationUploading
                            && InitialDtoTrailParams.getInstance().isInLowpowerMode() == isLowpower)) {
                        LogUtils.d("1:" + state);
                        LogUtils.d("1:" + signalType);

                        // The snapshot is updated before the event is posted, so DeviceEvent
                        // carries the new state and the same change is not handled again on the
                        // next poll.
                        state = MainApp.getInstance().communicationState.str();
                        signalType = MainApp.getInstance().isBeidouSignCanSend().str();
                        sendWait = MainApp.getInstance().sentWaitSec;
                        isLowpower = InitialDtoTrailParams.getInstance().isInLowpowerMode();

                        LogUtils.d("2:" + state);
                        LogUtils.d("2:" + signalType);
                        //EventBus发送事件 设备连接栏变化时发送状态事件
                        EventBus.getDefault().post(new DeviceEvent(state));


                        // 定位上传
                        isLocationUploading = InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading();
                        String locationUploadContent = "";
                        String tmpstr = "";
                        if (isLocationUploading
                                || MainApp.getInstance().isSendMSGOnLocationUpload) {
                            tmpstr = getString(R.string.locationUploadIng);
                            locationUploadContent = tmpstr;
                        }

                        // 异常检查抛出
                        try {
                            // The branches mirror initDeviceStatus, but every view update is
                            // posted with runOnUiThread because this runs off the main thread. The
                            // posted runnables read MainApp again when they run, so they can show
                            // a slightly later state than the one that triggered them.
                            if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
                                // If the fragment has no activity, getActivity() returns null and
                                // the exception lands in the catch below, which ends the loop.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        status_bar.showReConnect(getString(R.string.reconnect), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MainApp.getInstance().cancelBleConnectSuccess(true);
                                                disConnected();
                                            }
                                        });
                                    }
                                });

                            } else if (MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle || MainApp.getInstance().communicationState == CommunicationStates.BleSearching) {
                                //未连接蓝牙或者在搜索蓝牙 分为两种情况 1：未启动连接蓝牙 显示断开(点击可以连接) 2：正在连接蓝牙时 显示开始连接
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same rule as the first paint: NotConnectBle without a
                                        // connection attempt shows disconnected, and anything else
                                        // here shows connecting.
                                        if (!MainApp.getInstance().isConnecting && MainApp.getInstance().communicationState != CommunicationStates.BleSearching) {
                                            disConnected();
                                        } else {
                                            int connectingResId = R.string.connecting;
                                            if (InitialDtoMachineInfo.getInstance().isL600()) {
                                                connectingResId = R.string.connecting_handset;
                                            }
                                            status_bar.showLoading(getString(connectingResId));
                                        }
                                    }
                                });


                            } else if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {
                                //绑定中
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int loginingResId = R.string.binding;
                                        if (InitialDtoMachineInfo.getInstance().isL600()) {
                                            loginingResId = R.string.binding_handset;
                                        }
                                        status_bar.showLoading(getString(loginingResId));
                                    }
                                });

                            } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int bindFailResid = R.string.bind_failur;
                                        if (InitialDtoMachineInfo.getInstance().isL600()) {
                                            bindFailResid = R.string.bind_failur_handset;
                                        }
                                        status_bar.showReBind(getString(bindFailResid), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent.onEventValue(MainApp.getInstance(), "ReLogin_msgFragment", baseMap, 647);
                                                // Same rebind flow as in initDeviceStatus: ask to
                                                // enable Bluetooth on non-L600 devices when it is
                                                // off, otherwise bind and log in only if
                                                // sendCardBind succeeds.
                                                if (!mBluetoothAdapter.isEnabled() && !InitialDtoMachineInfo.getInstance().isL600()) {
                                                    new AlertInsureDialog(getActivity()).setTitleText("温馨提示").setContentText(getResources().getString(R.string.connect_open_bluetooth_tips))
                                                            .setCancelText("取消").setConfirmText("确定").showContentText(true)
                                                            .showCustomImage(false).setDialogCancelable(true)
                                                            .setDialogCanceledOnTouchOutside(true)
                                                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                                @Override
                                                                public void onClick(AlertInsureDialog sDialog) {
                                                                    sDialog.dismiss();
                                                                }
                                                            }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                                        @Override
                                                        public void onClick(AlertInsureDialog sDialog) {
                                                            sDialog.dismiss();
                                                            BluetoothAdapter.getDefaultAdapter().enable();
                                                            MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                                        }
                                                    }).show();
                                                } else if (MainApp.getInstance().sendCardBind()) {
                                                    // 设备登录
                                                    login();
                                                }
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), DeviceSoltionActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                });


                            } else if (MainApp.getInstance().isBeidouConnectNormal) {
                                if (MainApp.getInstance().communicationState == CommunicationStates.Communicating) {
                                    //正常通信,设备状态则分北斗信号的强中弱显示
                                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
                                        //信号强
                                        final String finalLocationUploadContent = locationUploadContent;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // sentWaitSec is read when the runnable runs, not
                                                // when the change was detected. The displayed
                                                // seconds can therefore differ from the sendWait
                                                // snapshot.
                                                if (MainApp.getInstance().sentWaitSec > 0) {
                                                    status_bar.showConnected(getString(R.string.connected) + "(" + MainApp.getInstance().sentWaitSec + "s)" + finalLocationUploadContent, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            toDeviceStatusActivity();
                                                        }
                                                    });
                                                } else {
                                                    status_bar.showConnected(getString(R.string.connected) + finalLocationUploadContent, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            toDeviceStatusActivity();
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                    } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                        //信号弱
                                        final String finalLocationUploadContentWeak = locationUploadContent;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String sendwaitTxt = "";
                                                if (MainApp.getInstance().sentWaitSec > 0) {
                                                    sendwaitTxt = "(" + MainApp.getInstance().sentWaitSec + "s)";
                                                }
                                                status_bar.showWarning(getString(R.string.weak_signal) + sendwaitTxt + finalLocationUploadContentWeak, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        toDeviceStatusActivity();
                                                    }
                                                });
                                            }
                                        });

                                    } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                        //设备省电模式
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String bad = "";
                                                // Low-power wording requires low-power mode without
                                                // an active SOS; all other cases show the plain
                                                // no-signal text.
                                                if (InitialDtoTrailParams.getInstance().isInLowpowerMode() && !InitialDtoTrailParams.getInstance().getTrailParamsDto().isSosing()) {
                                                    bad = getString(R.string.no_signal_lowpower);
                                                } else {
                                                    //无信号
                                                    bad = getString(R.string.no_signal);

                                                }
                                                status_bar.showWarning(bad, new View.OnClickListener() {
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
                                    msg.what = 2;
                                    msgFragmentHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception ex) {
                            // The error is reported, the flag is cleared and the loop ends. A
                            // later refreshStatus call can then start a fresh loop.
                            CrashReport.postCatchedException(ex);
                            isStateRefreshing = false;
                            break;
                        }
                    }
                    try {
                        // Sets the 500 ms poll period. The sleep also runs after a repaint, and an
                        // interrupt is only logged, so it does not stop the loop.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String tx) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("HandlerLeak")
    private Handler msgFragmentHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    status_bar.setStateVisibility(1001);
                    break;
                case 2:
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the delayed runnable fires. If a reconnect began during
                            // the 1500 ms wait, it is not overwritten with Communicating.
                            if (MainApp.getInstance().communicationState != CommunicationStates.Reconncet) {
                                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                            }
                        }
                    }, 1500);
                    break;
                case 3:
                    MainApp.getInstance().communicationState = CommunicationStates.Logining;
                    // 开始记录时间
                    MainApp.getInstance().startLoginCountDown();
                    status_bar.showLoading(getString(R.string.binding));
                    break;
            }
        }
    };

    /**
     * Routes the move to Logining and the binding spinner through msgFragmentHandler, so they run
     * on the handler's thread even when called from a callback.
     */
    private void sendLoginToHandler() {
        Message msgLogin = new Message();
        msgLogin.what = 3;
        msgFragmentHandler.sendMessage(msgLogin);
    }

    public void login() {

    }

    @Override
    public void onReceiveBeidouUserId(final String sendUserId) {
        refreshStatus();
        if (MainApp.getInstance().getUserPhone().equals(sendUserId) && !sendUserId.equals("0") && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                }
            });
            if (bleLinkPopupwindow != null) {
                bleLinkPopupwindow.cancelProgressDlg();
            }

            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    status_bar.setStateVisibility(1001);
                }
            });
            //非注册用户或者注册到主机与app的用户不同，重新登录
            login();
        }

    }

    // 北斗断开后，处于重连状态时刷新状态栏
    @Override
    public void onBeidouDisconnectSuccess() {
        super.onBeidouDisconnectSuccess();
        // Acts only when MainApp is in the Reconncet state. In that case it repaints at once
        // rather than waiting for a poll, and restarts the loop if onStop or an error ended it.
        if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
            initDeviceStatus();
            refreshStatus();
        }
    }

    // 收到登录回执
    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto drLoginReceipt) {
        // Only a successful receipt changes anything here: the bar shows the bind-success text,
        // with handset wording on L600, and the popup's progress dialog is closed. A failed
        // receipt leaves the bar to the polling loop.
        super.onReceiveLoginreceipt(drLoginReceipt);
        if (drLoginReceipt.isSuccess()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (InitialDtoMachineInfo.getInstance().isL600()) {
                        status_bar.showFinish(getString(R.string.bind_success_handset));
                    } else {
                        status_bar.showFinish(getString(R.string.bind_success));
                    }
                }
            });
            if (bleLinkPopupwindow != null) {
                bleLinkPopupwindow.cancelProgressDlg();
            }
        }
    }




    private void checkBeidouTime() {
        // Uses a local Handler on the calling thread's looper. Both delays count from this call,
        // so checksjsc(1) runs after 1 s and checksjsc(60) after 4 s, three seconds apart.
        Handler delayHandler = new Handler();
        delayHandler
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HailiaoHandler.getInstance().checksjsc(1);
                    }
                }, 1 * 1000);

        delayHandler
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HailiaoHandler.getInstance().checksjsc(60);
                    }
                }, 4 * 1000);
    }

    /**
     * 选择连接蓝牙
     */
    private void bleToothLinkPopuView() {
        // Dims the host window to half opacity while the popup is open. The popup is centred over
        // the activity's msglist_layout_id view, so the host activity must contain that view.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.msglist_layout_id), Gravity.CENTER, 0, 0);
        bleLinkPopupwindow.update();
        bleLinkPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Reads getActivity() again at dismiss time to restore full opacity on the same
                // window.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private ListView listViewDevices;
    private Button connectBleButton;
    private ArrayAdapter<String> deviceAdapter;

    // 蓝牙连接弹窗的点击监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
}
