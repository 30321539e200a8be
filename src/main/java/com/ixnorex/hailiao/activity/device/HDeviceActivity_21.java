/*
 * Lets the user pick a Bluetooth LE device from a live scan and connect to it. datasInit builds
 * two service-UUID scan filters and wires the list, the wait dialog and the offline button. It
 * then either asks for Bluetooth to be turned on, with the answer arriving in onActivityResult, or
 * starts scanning at once. Scan results reach the UI thread, where unnamed, already saved and
 * duplicate devices are dropped before the list is refreshed. Tapping a device starts the
 * connection with a 30 second timeout. onReceiveBeidouUserId ends the flow by saving the device
 * and finishing, while cancelLink and the timeout reset the shared connection state held in
 * MainApp.
 */
package com.ixnorex.hailiao.activity.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valledex.ble.BaseHandler;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.adapter.ConnectAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.HailiaoDeviceDao;
import com.ixnorex.hailiao.entity.HailiaoDevice;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanning relies on BluetoothLeScanner and ScanFilter, which need API 21. The class is also the
 * swipe-to-refresh listener that restarts the scan.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HDeviceActivity_21 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built and persisted only in saveHailiaoDevice, once the device has reported a user id.
     */
    private HailiaoDevice hailiaoDevice;

    private ListView listViewContent;
    private RelativeLayout layoutNofound;
    private BluetoothAdapter mBtAdapter;
    private ConnectAdapter connectAdapter;
    /**
     * Scan results shown in the list, each with a distinct address; cleared on refresh and in
     * onStop.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * Shown while a connection is pending; whether it is still showing is what the timeout checks
     * to decide if the attempt is still open.
     */
    private TextProgressDialog waitProgressDlg;
    private BluetoothAdapter mBluetoothAdapter;
    private SwipeRefreshLayout swipe_refresh_connect;
    private TextView textViewTitle;
    private Button offlineLogin;
    /**
     * Name of the tapped device, kept until saveHailiaoDevice stores it.
     */
    String bleName;
    /**
     * The pending 30 second timeout, kept so that a new tap can remove the previous one before
     * posting its own.
     */
    private Runnable linkTimeout;

    /**
     * Both are built in datasInit and passed to every startScan call.
     */
    ScanSettings mSettings;
    List<ScanFilter> mFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_box;
    }

    @Override
    protected void viewsInit() {
        layoutNofound = (RelativeLayout)findViewById(R.id.connect_layout_nofound);
        listViewContent = (ListView)findViewById(R.id.connect_listView_connect);
        swipe_refresh_connect = (SwipeRefreshLayout) findViewById(R.id.connect_swipe_refresh);
        swipe_refresh_connect.setOnRefreshListener(this);
        swipe_refresh_connect.setColorSchemeResources(android.R.color.holo_red_light);
        waitProgressDlg = new TextProgressDialog(getActivity());
        textViewTitle = (TextView)findViewById(R.id.connect_textview_title);
        offlineLogin = (Button)findViewById(R.id.connect_button_offline);
    }

    @Override
    protected void datasInit() {
        mFilter = new ArrayList<ScanFilter>();
        // Low latency scan mode, so results arrive quickly while the screen is open.
        mSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // Two filters on the advertised service UUID; a device that matches either one is
        // reported.
        mFilter.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")).build());
        mFilter.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")).build());
        devices.clear();
        connectAdapter = new ConnectAdapter(this);
        connectAdapter.setDatas(devices);
        listViewContent.setAdapter(connectAdapter);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            unsupportDialog();
            finish();
        }
        final BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();
        // Consumes every key while the wait dialog is up, so back cannot simply dismiss it;
        // releasing back runs cancelLink instead.
        waitProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelLink();
                }
                return true;
            }
        });
        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEventValue(MainApp.getInstance(),"DeviceThooseAdd",baseMap, 6);
                // The address goes into shared MainApp state, where saveHailiaoDevice later reads
                // it and the timeout clears it.
                MainApp.getInstance().bleaddress = devices.get(position).getAddress();
                bleName = devices.get(position).getName();
                // A connection already under way blocks a new one: the tap only gets a busy
                // message and nothing else changes.
                if (MainApp.getInstance().isConnecting){
                    showMsg("北斗设备繁忙，请等待5秒后再试。");
                }else {
                    // Scanning stops before connecting, so no new results arrive while the link is
                    // being made.
                    mBluetoothAdapter.getBluetoothLeScanner().stopScan(mCallback);
                    //超时处理
                    delayHandler.removeCallbacks(linkTimeout);
                    linkTimeout = new Runnable() {
                        @Override
                        public void run() {
                            // An open dialog means no user id has arrived and the user has not
                            // cancelled, so the attempt counts as timed out.
                            if (waitProgressDlg.isShowing()) {
                                waitProgressDlg.dismiss();
                                // Unless the link came up normally, the shared state is reset one
                                // second later: state back to not connected, repeat connecting
                                // cleared, BLE disconnected and the stored address dropped.
                                if (!MainApp.getInstance().isBeidouConnectNormal){
                                    Handler delayHandler = new Handler();
                                    delayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
                                            MainApp.getInstance().isRepeatConnecting = false;
                                            HailiaoHandler.getInstance().disConnectBle();
                                            HailiaoHandler.getInstance().onDisConnectBleSuccess();
                                            MainApp.getInstance().bleaddress = null;
                                        }
                                    }, 1000);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMsg("超时请重试");
                                    }
                                });
                            }
                        }
                    };
                    // 30000 ms, so the timeout fires 30 seconds after the tap. It is posted before
                    // the connect call starts and the dialog opens.
                    delayHandler.postDelayed(linkTimeout, 30000);
                    MainApp.getInstance().startConnectBle();
                    waitProgressDlg.show();
                }
            }
        });

        offlineLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline entry marks the device offline and zeros the nine gl and bs fields, the
                // same reset that cancelLink does. It then opens the main tabs with the user's
                // phone as the extra.
                MainApp.getInstance().beidouOnline = false;
                MainApp.getInstance().gl1=0;
                MainApp.getInstance().gl2=0;
                MainApp.getInstance().gl3=0;
                MainApp.getInstance().bs1=0;
                MainApp.getInstance().bs2=0;
                MainApp.getInstance().bs3=0;
                MainApp.getInstance().bs4=0;
                MainApp.getInstance().bs5=0;
                MainApp.getInstance().bs6=0;
                Intent i = new Intent(getActivity(), MainTabActivity.class);
                i.putExtra("phone",MainApp.getInstance().getUserPhone());
                startActivity(i);
            }
        });

        // Without an adapter the screen closes before any scan is attempted.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When Bluetooth is off, the system enable request is shown with request code 1 and
        // scanning waits for onActivityResult; otherwise scanning starts now.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        } else {
            scanBLeDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the answer to the enable request made in datasInit, code 1, is handled here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // On approval the scan starts and the title switches to the choose-device text; on
                // refusal the screen closes.
                BluetoothAdapter.getDefaultAdapter().enable();//打开蓝牙
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
                scanBLeDevice();
                textViewTitle.setText(getString(R.string.choose_device));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void showContent() {
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
    }

    @Override
    public void onAppUpdate(){

    }

    /**
     * Stores the connected device for the current user, using the address and name captured at tap
     * time. The type label depends on whether BaseHandler.BDProtocol equals 2.
     */
    private void saveHailiaoDevice(){
        hailiaoDevice = new HailiaoDevice();
        hailiaoDevice.setAdmin(MainApp.getInstance().getUserPhone());
        hailiaoDevice.setDeviceAddress(MainApp.getInstance().bleaddress);
        hailiaoDevice.setBluetoothName(bleName);
        if (BaseHandler.BDProtocol==2){
            hailiaoDevice.setDeviceType("北斗海聊H2");
        }else {
            hailiaoDevice.setDeviceType("北斗海聊H1");
        }
        HailiaoDeviceDao.getInstance().saveUserhailiaoDevice(hailiaoDevice);
    }

    /**
     * Called when the device reports its user id, which ends the connection flow on this screen.
     */
    @Override
    public void onReceiveBeidouUserId(String userId) {
        if (waitProgressDlg.isShowing()) {
            waitProgressDlg.cancel();
        }
        // The state moves to communicating only when all four conditions hold: the id equals the
        // user's phone, a password is stored, the id is not "0", and the user card number equals
        // the last card number. Otherwise the device is still saved and the screen still closes.
        if(MainApp.getInstance().getUserPhone().equals(userId) && !MainApp.getInstance().getPassword().equals("") && !userId.equals("0") && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
        }
        saveHailiaoDevice();
        mBluetoothAdapter.getBluetoothLeScanner().stopScan(mCallback);
        // checkBeidouTime only posts delayed calls on delayHandler, so they are queued before
        // finish runs.
        checkBeidouTime();
        finish();
    }

    /**
     * Aborts a pending connection. The UI part closes the dialog, tells the user, and disconnects
     * one second later. The nine gl and bs fields are zeroed right away on the calling thread,
     * before that delayed disconnect.
     */
    public void cancelLink() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitProgressDlg.isShowing()) {
                    waitProgressDlg.cancel();
                }
                showMsg("连接已取消");
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainApp.getInstance().isRepeatConnecting = false;
                        HailiaoHandler.getInstance().disConnectBle();
                    }
                }, 1000);
            }
        });
        MainApp.getInstance().gl1=0;
        MainApp.getInstance().gl2=0;
        MainApp.getInstance().gl3=0;
        MainApp.getInstance().bs1=0;
        MainApp.getInstance().bs2=0;
        MainApp.getInstance().bs3=0;
        MainApp.getInstance().bs4=0;
        MainApp.getInstance().bs5=0;
        MainApp.getInstance().bs6=0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the scan when a scanner exists and finishes the screen; the event still goes
        // on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(mBluetoothAdapter != null && mBluetoothAdapter.getBluetoothLeScanner() != null){
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(mCallback);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming the dialog ends the whole process through System.exit(0).
     */
    private void unsupportDialog() {
        new AlertDialog.Builder(this).setMessage("对不起，您的Android系统版本过低，请确保Android系统在4.3版本以上。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * Stopping first means the callback is not started twice while a scan is already running,
     * which is the case on every refresh.
     */
    private void scanBLeDevice() {
        mBluetoothAdapter.getBluetoothLeScanner().stopScan(mCallback);
        mBluetoothAdapter.getBluetoothLeScanner().startScan(mFilter, mSettings, mCallback);
    }

    /**
     * A field initializer, so the callback exists before datasInit starts the first scan.
     */
    ScanCallback mCallback = new ScanCallback() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            final BluetoothDevice device = result.getDevice();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unnamed devices are ignored, then any address already in hailiaoDeviceList,
                    // so devices the user has saved never appear here.
                    if (null != device.getName()) {
                        if (hailiaoDeviceList.size() != 0) {
                            for (int i = 0; i < hailiaoDeviceList.size(); i++) {
                                if (device.getAddress().equals(hailiaoDeviceList.get(i).getDeviceAddress())) {
                                    return;
                                }
                            }
                        }
                        // The first accepted result hides the not-found layout.
                        layoutNofound.setVisibility(View.GONE);
                        if (devices.size() == 0) {
                            devices.add(device);
                            connectAdapter.setDatas(devices);
                            connectAdapter.notifyDataSetChanged();
                        } else {
                            // Adds the device only if its address is new. For example, two results
                            // from the same address leave a single row.
                            boolean isExist = false;
                            for (int i = 0; i < devices.size(); i++) {
                                if (device.getAddress().equals(devices.get(i).getAddress())) {
                                    isExist = true;
                                }
                            }
                            if (!isExist) {
                                devices.add(device);
                                connectAdapter.setDatas(devices);
                                connectAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }

        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Loaded once when the activity is constructed, so devices saved while this screen is open are
     * not added to it.
     */
    List<HailiaoDevice> hailiaoDeviceList = HailiaoDeviceDao.getInstance().getUserhailiaoDevices();

    @Override
    public void onRefresh() {
        swipe_refresh_connect.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_connect.setRefreshing(false);
                devices.clear();
                connectAdapter.setDatas(devices);
                connectAdapter.notifyDataSetChanged();
                layoutNofound.setVisibility(View.VISIBLE);
                scanBLeDevice();
            }
        }, 500);
    }

    /**
     * Posts two HailiaoHandler.checksjsc calls: with 1 after one second and with 60 after four
     * seconds.
     */
    private void checkBeidouTime() {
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

    @Override
    protected void onStop() {
        super.onStop();
        if(mBluetoothAdapter != null && mBluetoothAdapter.getBluetoothLeScanner() != null){
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mCallback);
        }
        devices.clear();
    }
}
