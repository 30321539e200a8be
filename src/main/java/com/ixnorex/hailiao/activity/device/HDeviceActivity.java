/*
 * Lists nearby Bluetooth LE devices whose names match the machine type chosen in ServerManager,
 * lets the user pick one to connect through MainApp, and reacts to the connection callbacks that
 * follow. datasInit builds the adapter and scan rule and wires the listeners. It then either asks
 * the system to enable Bluetooth (request code 1, handled in onActivityResult) or starts scanning
 * at once. Scan results arrive in onScanning and are filtered by name, then deduplicated by
 * address into the devices list that backs ConnectAdapter. Tapping an entry stores its address in
 * MainApp and starts the connection; onReceiveBeidouUserId saves the device and closes the screen,
 * while onConnectBleError and cancelLink reset connection state.
 */
package com.ixnorex.hailiao.activity.device;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valledex.dto.CardInfoDto;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.BeidouLoginActivity;
import com.ixnorex.hailiao.activity.DeviceSelectActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.adapter.ConnectAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.HailiaoDeviceDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.HailiaoDevice;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth LE 蓝牙连接
 */

public class HDeviceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.connect_textview_title)
    TextView tv_Title;
    @BindView(R.id.ibtn_change_type)
    ImageButton ibtn_change_type;
    private BluetoothAdapter mBluetoothAdapter;
    private TextProgressDialog waitProgressDlg;
    private ListView listViewContent;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Backing list handed to connectAdapter. Only addDifference adds to it; it is emptied on
     * refresh and in onStop, and item taps index into it by list position.
     */
    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    private ConnectAdapter connectAdapter;
    private RelativeLayout layoutNofound;
    /**
     * Counts item taps. Every third tap shows the retry hint and resets the count to zero, so the
     * hint appears on taps 3, 6, 9 and so on.
     */
    private int clickTimes;
    /**
     * Name of the last tapped device, which saveHailiaoDevice later stores with the address.
     */
    String bleName;

    private BleManager bleManager;
    private BleScanCallback mScanCallback;
    private Button offlineLogin;
    private HailiaoDevice hailiaoDevice;
    /**
     * Loaded when the activity object is constructed, before any lifecycle method runs.
     */
    List<HailiaoDevice> hailiaoDeviceList = HailiaoDeviceDao.getInstance().getUserhailiaoDevices();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_box;
    }

    @Override
    protected void viewsInit() {
        layoutNofound = (RelativeLayout) findViewById(R.id.connect_layout_nofound);
        listViewContent = (ListView) findViewById(R.id.connect_listView_connect);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.connect_swipe_refresh);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_red_light);

        waitProgressDlg = new TextProgressDialog(getActivity(), false);
        offlineLogin = (Button) findViewById(R.id.connect_button_offline);
        checkLocationPermission();
    }

    @Override
    protected void datasInit() {
        // The same list object is passed to the adapter, so later additions show once
        // notifyDataSetChanged is called.
        devices.clear();
        connectAdapter = new ConnectAdapter(this);
        connectAdapter.setDatas(devices);
        listViewContent.setAdapter(connectAdapter);
        bleManager = BleManager.getInstance();
        bleManager.init(getApplication());
        // Each scan stops on its own after 30000 ms (30 seconds); onScanFinished then only logs.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setScanTimeOut(30000).build(); // 扫描超时时间
        bleManager.initScanRule(scanRuleConfig);
        /* 检查是否支持BLE */
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The dialog's button exits the process; finish only schedules closing, so the rest of
            // this method still runs.
            unsupportDialog();
            HDeviceActivity.this.finish();
        }

        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter can return null on hardware without Bluetooth; the check after
        // enableBluetooth handles that case.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mScanCallback = new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtils.e("tag", "scan_finish");
            }

            @Override
            public void onScanStarted(boolean success) {
                LogUtils.e("tag", "scan_start");
            }

            @Override
            public void onScanning(final BleDevice bleDevice) {
                // Scan callbacks can arrive off the main thread, so both the list and the adapter
                // are updated on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Advertisements without a name are ignored entirely.
                        if (bleDevice.getName() != null) {
                            String bleUpp = bleDevice.getName().toUpperCase();
                            // Matching is case-insensitive here because of toUpperCase. For
                            // MACHINE_H3 and MACHINE_H3_PLUS, either "H3" or "H4" is accepted. An unlisted machine type
                            // adds nothing, so the list stays empty.
                            switch (ServerManager.getInstance().getMachineType()) {
                                case Moudle.MACHINE_H3:
                                    if (bleUpp.contains("H3") || bleUpp.contains("H4")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                case Moudle.MACHINE_H3_PLUS:
                                    if (bleUpp.contains("H4") || bleUpp.contains("H3")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                // The dashes make these matches exclusive, e.g. a name "X-B2-1"
                                // contains "-B2-" but not "-B-", so it is listed only under
                                // MACHINE_BOAD_2.
                                case Moudle.MACHINE_BOAD:
                                    if (bleUpp.contains("-B-")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                case Moudle.MACHINE_BOAD_2:
                                    if (bleUpp.contains("-B2-")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                case Moudle.MACHINE_CAR:
                                    if (bleUpp.contains("-C-")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                case Moudle.MACHINE_CAR_2:
                                    if (bleUpp.contains("-C2-")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                case Moudle.MACHINE_H1_OR_H2:
                                    if (bleUpp.contains("HL")) {
                                        addDifference(bleDevice);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        };
        // 设置这个界面有个菊花转动的样子，下面一句可以让他消失
        waitProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key cancels the connection only on key release, so one press cancels
                // once. Returning true consumes every key, so back never dismisses the dialog by
                // itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        cancelLink();
                    }
                }
                return true;
            }
        });

        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Analytics event with value 6 and the shared baseMap parameters.
                MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceThooseAdd", baseMap, 6);
                try {
                    clickTimes++;
                    if (clickTimes >= 3) {
                        clickTimes = 0;
                        Toast.makeText(HDeviceActivity.this, "如多次连接失败，请关闭手机蓝牙10秒，再打开重试", Toast.LENGTH_LONG).show();
                    }
                    // If the list was cleared between display and tap, get throws; the catch shows
                    // a refresh prompt and skips the connection.
                    MainApp.getInstance().bleaddress = devices.get(position).getAddress();
                    bleName = devices.get(position).getName();
                } catch (Exception e) {
                    showMsg("请重新刷新");
                    LogUtils.e("__连接异常", "请重新刷新");
                    return;
                }
                // While a connection is in progress the tap only shows a busy message, even though
                // bleaddress was already overwritten above.
                if (MainApp.getInstance().isConnecting) {
                    showMsg("北斗设备繁忙，请等待5秒后再试。");
                } else {
                    // Scanning stops before connecting so the scan and the connection do not run
                    // together.
                    bleManager.cancelScan();
                    MainApp.getInstance().startConnectBle();
                    // isBeidouLogin chooses between handing off to BeidouLoginActivity and waiting
                    // here behind the progress dialog for onReceiveBeidouUserId or
                    // onConnectBleError.
                    if (MainApp.getInstance().isBeidouLogin) {
                        startActivity(new Intent(getActivity(), BeidouLoginActivity.class));
                        HDeviceActivity.this.finish();
                    } else {
                        waitProgressDlg.show();
                    }
                }
            }
        });

        offlineLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// 离线登录
                // Offline login marks the session as not online and zeroes the same nine MainApp
                // fields that cancelLink zeroes.
                MainApp.getInstance().beidouOnline = false;
                MainApp.getInstance().gl1 = 0;
                MainApp.getInstance().gl2 = 0;
                MainApp.getInstance().gl3 = 0;
                MainApp.getInstance().bs1 = 0;
                MainApp.getInstance().bs2 = 0;
                MainApp.getInstance().bs3 = 0;
                MainApp.getInstance().bs4 = 0;
                MainApp.getInstance().bs5 = 0;
                MainApp.getInstance().bs6 = 0;
                // The scan is stopped but this activity is not finished, so it stays on the back
                // stack under MainTabActivity.
                bleManager.cancelScan();
                Intent i = new Intent(getActivity(), MainTabActivity.class);
                i.putExtra("phone", MainApp.getInstance().getUserPhone());
                startActivity(i);
            }
        });

        ibtn_change_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), DeviceSelectActivity.class);
                startActivity(intent);
            }
        });

        // Asks fastble to turn Bluetooth on. The system enable request below still runs if the
        // adapter reports it as disabled.
        bleManager.enableBluetooth();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When Bluetooth is off, scanning waits until onActivityResult receives request code 1
        // with RESULT_OK.
        if (!mBluetoothAdapter.isEnabled()) {
            // 确认开启蓝牙
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // 请求开启蓝牙
            startActivityForResult(mIntent, 1);
        } else {
            scanBLeDevice();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the enable request in datasInit. The permission request also uses
        // 1, but its result goes to a different callback.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                BluetoothAdapter.getDefaultAdapter().enable();
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();
                scanBLeDevice();
                tv_Title.setText(getString(R.string.choose_device));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
                // Refusing to enable Bluetooth closes the screen, since nothing can be scanned.
                finish();
            }
        }
    }

    @Override
    protected void showContent() {
        // Clears the repeat-connect flag and drops any current link, so the list is shown in a
        // disconnected state.
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
    }

    private void saveHailiaoDevice() {
        // Builds the record from the user's phone, the tapped address and the tapped name. The
        // type label is checked H3 first, then H2, so a device reporting neither is stored as H1.
        hailiaoDevice = new HailiaoDevice();
        hailiaoDevice.setAdmin(MainApp.getInstance().getUserPhone());
        hailiaoDevice.setDeviceAddress(MainApp.getInstance().bleaddress);
        hailiaoDevice.setBluetoothName(bleName);
        if (InitialDtoMachineInfo.getInstance().isH3()) {
            hailiaoDevice.setDeviceType("北斗海聊H3");
        } else if (InitialDtoMachineInfo.getInstance().isH2()) {
            hailiaoDevice.setDeviceType("北斗海聊H2");
        } else {
            hailiaoDevice.setDeviceType("北斗海聊H1");
        }
        HailiaoDeviceDao.getInstance().saveUserhailiaoDevice(hailiaoDevice);
    }

    /**
     * 接收到北斗电台UserID
     */
    @Override
    public void onReceiveBeidouUserId(String sdsUserId) {
        // Closing the wait dialog first keeps it from outliving the finish call at the end.
        if (waitProgressDlg.isShowing()) {
            waitProgressDlg.cancel();
        }
        // The state becomes Communicating only when all four hold: the id equals the phone, the
        // password is not empty, the id is not "0", and the current card number equals the last
        // one. Otherwise the state is left unchanged, but the device is still saved and the screen
        // still closes.
        if (MainApp.getInstance().getUserPhone().equals(sdsUserId)
                && !MainApp.getInstance().getPassword().equals("") && !sdsUserId.equals("0")
                && MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())) {
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
        }
        saveHailiaoDevice();
        // Schedules the two delayed time checks. They use delayHandler, not this activity's views,
        // so they do not depend on the screen staying open.
        checkBeidouTime();
        if (InitialDtoTrailParams.getInstance().isInSosMode()) {
            // In SOS mode any existing DeviceMessageActivity is finished before a new one starts,
            // so only one fresh instance is shown.
            MainApp.getInstance().finishActivity(DeviceMessageActivity.class.toString());
            startActivity(new Intent(HDeviceActivity.this.getActivity(), DeviceMessageActivity.class));
        }
        // The LoRa state is read only for these two machine-info variants.
        if (InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2() || InitialDtoMachineInfo.getInstance().isHLPSCP2()) {
            HailiaoHandler.getInstance().readLoraState();
        }
        MainApp.getInstance().showMsg("连接设备成功");
        finish();
    }

    public void cancelLink() {// 取消连接
        // Posting to the UI thread lets cancelLink be called from any thread. The counter resets
        // below run right away on the calling thread, before the posted block.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitProgressDlg.isShowing()) {
                    waitProgressDlg.cancel();
                }
                Toast.makeText(HDeviceActivity.this, "连接已取消", Toast.LENGTH_SHORT).show();
                // MainApp is told to cancel one second after the toast. The delay uses
                // delayHandler, so it still fires after the dialog closes.
                delayHandler.postDelayed(new Runnable() {//延时1秒
                    @Override
                    public void run() {
                        MainApp.getInstance().cancelBleConnectSuccess(true);
                    }
                }, 1000);
            }
        });
        MainApp.getInstance().gl1 = 0;
        MainApp.getInstance().gl2 = 0;
        MainApp.getInstance().gl3 = 0;
        MainApp.getInstance().bs1 = 0;
        MainApp.getInstance().bs2 = 0;
        MainApp.getInstance().bs3 = 0;
        MainApp.getInstance().bs4 = 0;
        MainApp.getInstance().bs5 = 0;
        MainApp.getInstance().bs6 = 0;
    }

    @Override
    public void onReceiveBeidouCardInfo(CardInfoDto cardInfoDto) {
        // The base class handles the card info first; this override only decides whether to close
        // the dialog.
        super.onReceiveBeidouCardInfo(cardInfoDto);
        // A card number of all zeros, or one containing "2097151", closes the wait dialog. The
        // dialog is not reopened if more data arrives later.
        if (cardInfoDto.getCardNumber().matches("0+") || cardInfoDto.getCardNumber().contains("2097151")) {
            waitProgressDlg.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops scanning and finishes the screen, and the event is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            bleManager.cancelScan();
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void unsupportDialog() {
        new AlertDialog.Builder(this).setMessage("对不起，您的Android系统版本过低，请确保Android系统在4.3版本以上。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        }).show();
    }

    private void scanBLeDevice() {
        LogUtils.e(bleManager.isBlueEnable() + "");
        // If Bluetooth is off, nothing happens and no message is shown; a refresh or the enable
        // result triggers the scan again.
        if (bleManager.isBlueEnable()) {
            //彻底释放释放之前的扫描资源，开启新的扫描
            if (bleManager.getScanSate() == BleScanState.STATE_SCANNING) {
                bleManager.cancelScan();
            }
            bleManager.scan(mScanCallback);
        }
    }

    /**
     * 去重
     */
    private void addDifference(BleDevice bleDevice) {
        BluetoothDevice device = bleDevice.getDevice();
        // Only the first device hides the "not found" layout; onRefresh makes it visible again.
        if (devices.size() == 0) {
            devices.add(device);
            LogUtils.e("扫到了", device.getName());
            layoutNofound.setVisibility(View.GONE);
            connectAdapter.setDatas(devices);
            connectAdapter.notifyDataSetChanged();
        } else {
            boolean isExist = false;
            // Compares by MAC address over every entry. E.g. with A and B listed, a repeat report
            // for B sets isExist and nothing is added.
            for (int i = 0; i < devices.size(); i++) {
                if (device.getAddress().equals(devices.get(i).getAddress())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                devices.add(device);
                LogUtils.e("扫到了", device.getName());
                connectAdapter.setDatas(devices);
                connectAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays for 500 ms. Then the list is cleared, the link is dropped, "not found"
        // is shown and a fresh scan starts.
        swipeLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                devices.clear();
                HailiaoHandler.getInstance().disConnectBle();
                connectAdapter.setDatas(devices);
                connectAdapter.notifyDataSetChanged();
                layoutNofound.setVisibility(View.VISIBLE);
                scanBLeDevice();
            }
        }, 500);
        // This runs right away, before the delayed rescan block above.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        // Android 6.0蓝牙需要开启定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The request is made only when both location permissions are missing; holding
                // either one skips it.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void checkBeidouTime() {
        // Runs checksjsc(0) after 1 s and checksjsc(60) after 4 s, so the two calls are 3 s apart.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HailiaoHandler.getInstance().checksjsc(0);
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
    protected void onResume() {
        super.onResume();
        // The machine type is used as an array index, so it must lie within MOUDLE_NAMES or this
        // throws on every resume.
        tv_Title.setText(Moudle.MOUDLE_NAMES[ServerManager.getInstance().getMachineType()]);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Devices found before the screen stopped are dropped; entries reappear only as a later
        // scan reports them.
        devices.clear();
    }

    /**
     * 过滤list
     */
    private List<BluetoothDevice> getDeviceList(List<BluetoothDevice> list) {
        // Matching here is case-sensitive, unlike onScanning. Under MACHINE_H3 only "H3" is kept,
        // and under MACHINE_H3_PLUS only "H4".
        List<BluetoothDevice> deviceList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Null entries and nameless devices are skipped rather than kept in the result.
            if (list != null && list.get(i) != null && list.get(i).getName() != null) {
                LogUtils.e("____list" + "22.get" + i, list.get(i).getName());
                switch (ServerManager.getInstance().getMachineType()) {
                    case Moudle.MACHINE_H3:
                        if (list.get(i).getName().contains("H3")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    case Moudle.MACHINE_H3_PLUS:
                        if (list.get(i).getName().contains("H4")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    case Moudle.MACHINE_BOAD:
                        if (list.get(i).getName().contains("-B-")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    case Moudle.MACHINE_BOAD_2:
                        if (list.get(i).getName().contains("-B2-")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    case Moudle.MACHINE_CAR:
                        if (list.get(i).getName().contains("-C-")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    case Moudle.MACHINE_CAR_2:
                        if (list.get(i).getName().contains("-C2-")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    case Moudle.MACHINE_H1_OR_H2:
                        if (list.get(i).getName().contains("HL")) {
                            deviceList.add(list.get(i));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return deviceList;
    }

    @Override
    public void onConnectBleError() {
        super.onConnectBleError();
        // Marks the session as having no BLE link and clears the repeat flag before tearing the
        // link down.
        MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
        MainApp.getInstance().isRepeatConnecting = false;
        HailiaoHandler.getInstance().disConnectBle();
        // Disconnects and then runs the disconnect-success handling directly, without waiting for
        // a callback.
        HailiaoHandler.getInstance().onDisConnectBleSuccess();
        // Clearing the address keeps a later connection attempt from reusing the failed target.
        MainApp.getInstance().bleaddress = null;
        // The failure message appears only if the user was waiting behind the dialog; otherwise
        // the error is handled silently.
        if (waitProgressDlg.isShowing()) {
            waitProgressDlg.dismiss();
            showMsg("连接失败,请重试");
        }
    }
}
