/*
 * Shows a popup that scans for Bluetooth Low Energy devices, lists each named device once, and
 * starts a connection when the user taps one. Scanning begins in the constructor and stops in
 * dismiss, and scan results reach the list on the UI thread, so the devices list and its adapter
 * keep the same indexes. After a tap, a progress dialog waits up to 30 seconds. setProgressText
 * marks the link as connected; if the dialog is still up at the timeout without that mark, the
 * link is torn down one second later through the app singleton and HailiaoHandler. The Back key on
 * the progress dialog goes to cancelLink.
 */
package com.ixnorex.hailiao.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;

import java.util.ArrayList;
import java.util.List;

public class BleLinkPopupwindow extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private Activity context;

	private Button connectBleButton;
	private BluetoothAdapter mBluetoothAdapter;
	private AlertDialog bluetoothDeviceDlg;
	private ListView listViewDevices;
	private BleLinkPopupwindow bleLinkPopupwindow;
	private TextProgressDialog waitProgressDlg;
	/**
	 * Set to true only by setProgressText and never reset here; it decides whether the timeout and
	 * cancelLink tear the link down (false) or only close the dialog (true).
	 */
	private boolean bleConnected = false;
	Handler delayHandler;

	/**
	 * Parallel to deviceAdapter: the device at index i here has its name at row i of the list, and
	 * the item click relies on this to map a row position back to an address.
	 */
	List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private   ArrayAdapter<String> deviceAdapter;
	private LeScanCallback mLeScanCallback = new LeScanCallback() {

		@SuppressLint("NewApi")
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Scan results are posted to the UI thread, so devices and deviceAdapter are changed
			// together by one thread. Devices with a null name are skipped, and duplicates are
			// matched by address. A device added by the empty-list branch is then found by the
			// loop, so it is not added twice.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (device.getName() != null) {
						if (devices.size() == 0) {
							devices.add(device);
							deviceAdapter.add(device.getName().toString());
							deviceAdapter.notifyDataSetChanged();
						}
						// 屏蔽重复添加
						boolean isExist = false;
						for (int i = 0; i < devices.size(); i++) {
							if (device.getAddress().equals(devices.get(i).getAddress())) {
								isExist = true;
							}
						}
						if (!isExist) {
							devices.add(device);
							deviceAdapter.add(device.getName().toString());
							deviceAdapter.notifyDataSetChanged();
						}
					}
				}
			});

		}
	};
	private List<BluetoothDevice> devices2 = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> deviceAdapter2;
	private ListView listViewDevices2;
	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
		}

	};





	@SuppressLint({ "InflateParams", "NewApi" })
	public BleLinkPopupwindow(Activity context, OnClickListener itemOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_ble_link_panel, null);
		mMenuView.findViewById(R.id.popupwindow_ble_link_button_cancle)
				.setOnClickListener(this);

		mMenuView.findViewById(R.id.popupwindow_ble_link_button_cancle).setOnClickListener(this);
		waitProgressDlg = new TextProgressDialog(context);
		delayHandler = new Handler();

		waitProgressDlg.setTextView("连接中...");

		waitProgressDlg.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Acts only on key release, so one Back press cancels once. Returning true
				// consumes every key, so no key reaches the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					cancelLink();
				}
				return true;
			}
		});
		// 初始化蓝牙适配器
		BluetoothManager bm = (BluetoothManager) MainApp.getInstance()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bm.getAdapter();

		// 初始化ListView Adapter
		listViewDevices = new ListView(mMenuView.getContext());
		// Rows show only the device name; the matching BluetoothDevice is kept in devices at the
		// same index.
		deviceAdapter = new ArrayAdapter<String>(mMenuView.getContext() ,R.layout.listviewcell_for_blelink_popupwindow,new ArrayList<String>());
		listViewDevices = (ListView) mMenuView.findViewById(R.id.popupwindow_ble_link_listview);
		listViewDevices.setAdapter(deviceAdapter); 
		// Scanning starts as soon as the popup is built, before it is shown. The adapter must
		// already exist because findBleDevice clears it.
		findBleDevice();
		listViewDevices
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The chosen address is stored on the app singleton before it is asked to
						// connect, and the state stays not connected until setProgressText reports
						// progress.
						MainApp.getInstance().bleaddress = devices.get(position).getAddress();
						MainApp.getInstance().startConnectBle();
						MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
						// Because dismiss is overridden, this also stops the LE scan.
						dismiss();
						waitProgressDlg.show();
						// After 30000 ms, if the dialog is still showing, it is closed and a
						// timeout toast appears. If no connection was reported, the disconnect and
						// reset run a further 1000 ms later. If the dialog was already closed,
						// nothing happens.
						delayHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (waitProgressDlg.isShowing()) {
									waitProgressDlg.dismiss();
									if (!bleConnected) {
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
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "超时请重试", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}, 30000);
					}
				});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupBleLinkAnimation);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setOutsideTouchable(false);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	// 开始搜索BLE设备
	protected void findBleDevice() {
		// Both lists are cleared together so their indexes stay aligned for the new scan.
		devices.clear(); 
		deviceAdapter.clear();
		// Results arrive in mLeScanCallback until dismiss calls stopLeScan.
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	public void cancelBlepopupWindow() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "连接已取消", Toast.LENGTH_SHORT).show();
				MainApp.getInstance().isRepeatConnecting = false;
			}
		});
	}

	// 弹出窗口进行按键监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popupwindow_ble_link_button_cancle:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void dismiss() {
		// The scan is stopped first, so no more results are added after the popup closes.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		super.dismiss();

	}

	public void setProgressText(String text) {
		waitProgressDlg.setTextView(text);
		// Any progress text update counts as proof that the link is up. This changes what the
		// 30-second timeout and cancelLink do.
		bleConnected = true;
	}

	public void showProgressDlg() {
		if (!waitProgressDlg.isShowing()) {
			waitProgressDlg.show();
		}
	}

	public boolean isProgressDlgShowing() {
		return waitProgressDlg.isShowing();
	}

	public void cancelProgressDlg() {
		if (waitProgressDlg.isShowing()) {
			waitProgressDlg.dismiss();
		}
	}

	/**
	 * When connected, this only closes the dialog. Otherwise it closes the dialog on the UI thread
	 * and shows a toast, resets the singleton fields below at once on the calling thread, and runs
	 * the disconnect one second later.
	 */
	public void cancelLink() {
		if (bleConnected) {
			cancelProgressDlg();
			Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
		} else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cancelProgressDlg();
					Toast.makeText(context, "连接已取消", Toast.LENGTH_SHORT).show();
					Handler delayHandler = new Handler();
					delayHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MainApp.getInstance().isRepeatConnecting = false;
							HailiaoHandler.getInstance().disConnectBle();
							HailiaoHandler.getInstance().onDisConnectBleSuccess();
							MainApp.getInstance().bleaddress = null;
						}
					}, 1000);
				}
			});
			// These nine singleton fields are set to zero right away, before the delayed
			// disconnect runs.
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
	}

	private void bleToothLinkPopuView() {
		// Dims the activity window to half opacity while the popup is up; the dismiss listener
		// restores it to 1.0.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.5f;
		context.getWindow().setAttributes(lp);
		// 实例化BleLinkPopupwindow
		bleLinkPopupwindow = new BleLinkPopupwindow(context, itemsOnClick);
		View currentView = context.getWindow().getDecorView();
		// 显示窗口
		bleLinkPopupwindow.showAtLocation(currentView, Gravity.CENTER, 0, 0);
		bleLinkPopupwindow.update();
		bleLinkPopupwindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1.0f;
				context.getWindow().setAttributes(lp);
			}
		});
	}

}
