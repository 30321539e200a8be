/*
 * Lists nearby Bluetooth LE devices and connects to the one the user taps, then routes to the main
 * tabs or the login screen. datasInit checks for LE support, gets the adapter, wires the progress
 * dialog, the list and the offline button, requests that Bluetooth be enabled, and starts scanning
 * 100 ms later. The scan callback adds each named device, deduplicated by address, to the list
 * that backs the adapter. A tap stores the device address in MainApp and calls startConnectBle
 * while a progress dialog shows. onReceiveBeidouUserId then closes the dialog, stops scanning,
 * marks the app online and chooses the next screen.
 */
package com.ixnorex.hailiao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.ConnectAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.view.TextProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ConnectDeviceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private ListView listViewContent;
	private SwipeRefreshLayout swipeLayout;
	private RelativeLayout layoutNofound;
	private TextProgressDialog waitProgressDlg;
	private BluetoothAdapter mBluetoothAdapter;
	private ConnectAdapter connectAdapter;
	private TextView textViewTitle;
	/**
	 * The same list instance is handed to the adapter, so adding to or clearing it followed by
	 * notifyDataSetChanged updates the list view.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private Button offlineLogin;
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
        // 设置下拉刷新进度的颜色
		swipeLayout.setColorSchemeResources(android.R.color.holo_red_light);		
		waitProgressDlg = new TextProgressDialog(getActivity());
		textViewTitle = (TextView) findViewById(R.id.connect_textview_title);
		offlineLogin = (Button) findViewById(R.id.connect_button_offline);
	}

	@Override
	protected void datasInit() {
		devices.clear();
		connectAdapter = new ConnectAdapter(this);
		connectAdapter.setDatas(devices);
		listViewContent.setAdapter(connectAdapter);
		// Without the LE feature, the activity shows a dialog whose button ends the whole process
		// through System.exit.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			unsupportDialog();
			finish();
		}
		final BluetoothManager bm = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bm.getAdapter();
		
		waitProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==  
	                        KeyEvent.ACTION_UP) { 
					cancelLink();
	            } 
				return true; 
			} 
		});
		listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The address is written before the busy check, so a rejected tap still replaces
				// the stored address.
				MainApp.getInstance().bleaddress=devices.get(position).getAddress();
				// While MainApp reports a connection in progress, a new attempt is refused with a
				// message instead of being started.
				if(MainApp.getInstance().isConnecting){					
					showMsg("北斗设备繁忙，请等待5秒后再试。");
				}else{
					MainApp.getInstance().startConnectBle();
					waitProgressDlg.show();
				}
			}			
		});
		
		offlineLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MainApp.getInstance().beidouOnline=false;
				MainApp.getInstance().gl1=0;
				MainApp.getInstance().gl2=0;
				MainApp.getInstance().gl3=0;
				MainApp.getInstance().bs1=0;
				MainApp.getInstance().bs2=0;
				MainApp.getInstance().bs3=0;
				MainApp.getInstance().bs4=0;
				MainApp.getInstance().bs5=0;
				MainApp.getInstance().bs6=0;
				// Scanning is stopped before continuing offline. The dialog and list are bypassed
				// and the app-wide gl and bs fields are zeroed.
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				Intent i = new Intent(getActivity(), MainTabActivity.class);
				i.putExtra("phone", MainApp.getInstance().getUserPhone());
				startActivity(i);
			}
		});
		
		
		// A null adapter means the device has no Bluetooth hardware, so the screen closes right
		// after the toast.
		if (mBluetoothAdapter == null) {  
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT)  
                    .show();  
            finish();
            return;
        }
		
		// 判断蓝牙是否开启  
        if (!mBluetoothAdapter.isEnabled()) {  
            // Request code 1 is matched in onActivityResult. enable() is also called directly, so
            // Bluetooth may turn on without waiting for the user's answer.
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
            startActivityForResult(mIntent, 1);
            // 直接开启蓝牙
            BluetoothAdapter.getDefaultAdapter()  
            .enable();
            
        }
        // 延时扫描蓝牙
        delayHandler.postDelayed(new Runnable() {    
            @Override    
            public void run() {    
                // Runs 100 ms after setup on delayHandler, after which the title switches to the
                // device-choice text.
                scanBLeDevice();
                textViewTitle.setText(getString(R.string.choose_device));
            }    
        }, 100);   
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // On approval of the enable request, scanning restarts; on refusal, the screen closes.
        if (requestCode == 1) {  
            if (resultCode == Activity.RESULT_OK) {  
                Toast.makeText(this, "蓝牙已经开启", Toast.LENGTH_SHORT).show();  
                scanBLeDevice();  
            } else if (resultCode == Activity.RESULT_CANCELED) {  
                Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();  
                finish(); 
            }  
        }  
    }  
	
	@Override
	protected void showContent() {
		// Clears the repeat-connect flag and drops any existing BLE link, so the screen begins
		// disconnected.
		MainApp.getInstance().isRepeatConnecting=false;
		HailiaoHandler.getInstance().disConnectBle();
	}
	@Override
	public void onAppUpdate() {
		MainApp.getInstance().updateApp(this);
		
	}
	@Override
	public void onReceiveBeidouUserId(String userId) {
		if(waitProgressDlg.isShowing()){
			waitProgressDlg.cancel();
		}
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		MainApp.getInstance().beidouOnline=true;
		Toast.makeText(this, "已连接", Toast.LENGTH_SHORT).show();
		// Goes straight to the main tabs only when all of these hold: the stored phone equals the
		// reported user id, a stored password is non-empty, the id is not "0", and the current
		// card number equals the last saved one. Otherwise the user must log in.
		if(MainApp.getInstance().getUserPhone().equals(userId)&&(!MainApp.getInstance().getPassword().equals(""))&&(!userId.equals("0"))&&MainApp.getInstance().userCardNumber.equals(MainApp.getInstance().getLastCardNumber())){
			// Before opening the tabs, this schedules two delayed checksjsc calls.
			checkBeidouTime();
			Intent i = new Intent(getActivity(), MainTabActivity.class);
			i.putExtra("phone", MainApp.getInstance().getUserPhone());
			startActivity(i);
		}else{
			startActivity(new Intent(this,LoginActivity.class));
		}
	}
	public void cancelLink(){
		// The UI work is posted with runOnUiThread so cancelLink can be called from any thread.
		// The disconnect follows 1000 ms after the toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(waitProgressDlg.isShowing()){
					waitProgressDlg.cancel();
				}
				Toast.makeText(ConnectDeviceActivity.this, "连接已取消", Toast.LENGTH_SHORT).show();
				delayHandler.postDelayed(new Runnable() {    
		            @Override    
		            public void run() {
		            	MainApp.getInstance().isRepeatConnecting=false;
		        		HailiaoHandler.getInstance().disConnectBle();
		            }}, 1000);
			}
		});
		// These resets run at once on the calling thread, before the posted UI work.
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
		// Back stops the scan and finishes the screen, and the event is still passed on to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void unsupportDialog() {
		new AlertDialog.Builder(this)
				.setMessage(
						"对不起，您的Android系统版本过低，请确保Android系统在4.3版本以上。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).show();
	}
	/**
	 * 扫描周围的蓝牙设备
	 * */
	private void scanBLeDevice(){
		// Stopping first means a rescan restarts with the same callback rather than adding to a
		// running scan.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mBluetoothAdapter.startLeScan(mLeScanCallback);
	}
	
	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Devices that report no name are ignored. The first named device hides the
					// "not found" layout.
					if(device.getName()!=null){
						layoutNofound.setVisibility(View.GONE);
						if(devices.size() == 0){
							devices.add(device);
							connectAdapter.setDatas(devices);
							connectAdapter.notifyDataSetChanged();
						}else{
							boolean isExist = false;
							// Linear search by hardware address, so repeated advertisements from
							// one device add it only once.
							for(int i = 0; i < devices.size(); i++){
								if(device.getAddress().equals(devices.get(i).getAddress())){
									isExist = true;
								}
							}
							if(!isExist){
								devices.add(device);
								connectAdapter.setDatas(devices);
								connectAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			
		}
	};

	@Override
	public void onRefresh() {
		// After 500 ms the list is emptied, the "not found" layout is shown again and a fresh scan
		// starts.
		swipeLayout.setRefreshing(true);
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                devices.clear();
    			connectAdapter.setDatas(devices);
    			connectAdapter.notifyDataSetChanged();
    			layoutNofound.setVisibility(View.VISIBLE);
    			scanBLeDevice();
            }
        }, 500);
	}
	
	/**
	 * Calls checksjsc with 1 after 1 s and with 60 after 4 s, both on delayHandler.
	 */
	private void checkBeidouTime(){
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
}
