/*
 * Lists the stored Hailiao devices and lets the user connect to one, switch to another,
 * disconnect, delete one, or start adding an H device. Each resume calls showContents, which
 * reloads devices from HailiaoDeviceDao, rebinds the adapter and picks which buttons and
 * empty-state views to show from the list size and MainApp's isBeidouConnectNormal flag. A row tap
 * compares the row's address with MainApp.bleaddress to choose between a switch prompt, handing
 * the connected device's name back to the host activity, or a first connection. Connection state
 * is shared through the MainApp and HailiaoHandler singletons. Adding an H device first checks
 * login and then real-name certification, querying the server in the background when it is not yet
 * known.
 */
package com.ixnorex.hailiao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.PartyActivity_1;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.main.CertificationActivity;
import com.ixnorex.hailiao.adapter.DeviceAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.HailiaoDeviceDao;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.entity.HailiaoDevice;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends BaseFragment implements OnClickListener{

	/**
	 * Rows are drawn by deviceAdapter from devices, so a click or long-click position is used
	 * directly as an index into devices.
	 */
	private ListView listViewContent;
	/**
	 * Loaded from the stored devices by showContents, which binds it; an empty list shows the
	 * "no device" layout.
	 */
	private List<HailiaoDevice> devices = new ArrayList<HailiaoDevice>();
	/**
	 * Empty-state layout, made visible only when devices is empty.
	 */
	private LinearLayout deviceNofound;
	/**
	 * Empty-state link that opens the party page, after checking login, the network and that a
	 * party URL is known.
	 */
	private TextView gotoStore;
	/**
	 * Add-H tile, shown by showContents only when the list is empty; it shares onClick's
	 * certification flow with the popup's add-H entry.
	 */
	private LinearLayout addHDevice;
	/**
	 * Add-GO tile, hidden in both branches of showContents; its click only shows a coming-soon
	 * toast.
	 */
	private LinearLayout addGODevice;
	/**
	 * Taken from BluetoothManager in datasInit; every connect path below starts a connection only
	 * when this adapter reports it is enabled.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Pressing back on this dialog runs cancelLink, and cancelLink closes it if it is showing.
	 */
	private TextProgressDialog waitConnectDlg;
	/**
	 * Shown while the certification query runs; it is closed by the query result, by a 10-second
	 * timeout, or by the back key.
	 */
	private TextProgressDialog checkCertificatDlg;
	/**
	 * The "more" icon, shown only when devices exist and the Beidou link is not normal; it opens
	 * the add-device popup.
	 */
	private ImageView btnAddMore;
	/**
	 * Disconnect text, shown only when devices exist and the Beidou link is normal; it opens the
	 * disconnect prompt.
	 */
	private TextView tvCancelLink;
	private DeviceAdapter deviceAdapter;
	/**
	 * One shared switch prompt, built in viewsInit; each row tap replaces its button listeners so
	 * they act on the row just tapped.
	 */
	private ConfigDialog configDialog;
	private TextView btnAddH;
	private TextView btnAddGO;
	private AlertDialog changeDeviceDlg;
	private ViewGroup layMenu;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_device_tab;
	}

	/**
	 * Finds the views and builds the dialogs; datasInit later attaches listeners to the list and
	 * to these dialogs, so it depends on them already existing.
	 */
	@Override
	protected void viewsInit() {
		/******************** 设备 **********************/
		btnAddMore = (ImageView) rootView.findViewById(R.id.device_fragment_more);
		tvCancelLink = (TextView) rootView.findViewById(R.id.tvbtn_duankai);
		btnAddMore.setOnClickListener(this);
		tvCancelLink.setOnClickListener(this);
		deviceNofound = (LinearLayout)rootView.findViewById(R.id.ll_device_nofound);
		gotoStore = (TextView) rootView.findViewById(R.id.tv_device_gotostore);
		listViewContent = (ListView) rootView.findViewById(R.id.device_listView_connect);
		waitConnectDlg = new TextProgressDialog(getActivity());


		checkCertificatDlg = new TextProgressDialog(getActivity());
		checkCertificatDlg.setTextView("查询实名验证结果...");

		addHDevice = (LinearLayout)rootView.findViewById(R.id.ll_device_add_h);
		addGODevice = (LinearLayout)rootView.findViewById(R.id.ll_device_add_go);
		addHDevice.setOnClickListener(this);
		addGODevice.setOnClickListener(this);

		//********更换设备对话框提示
		configDialog = new ConfigDialog(getActivity(), "确定切换连接的设备？", "取消", "切换");

	}

	/**
	 * Creates the adapter, gets the Bluetooth adapter and wires the dialog key handling, list
	 * clicks and the store link.
	 */
	@Override
	protected void datasInit() {
		deviceAdapter = new DeviceAdapter(getActivity());
		final BluetoothManager bm = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bm.getAdapter();
		waitConnectDlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP runs cancelLink once per press, and returning true for
				// every key keeps the dialog from handling back by itself.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					cancelLink();
				}
				return true;
			}
		});

		checkCertificatDlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Same pattern as above: the dialog is cancelled once, on key release, and the
				// default back handling is consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
					checkCertificatDlg.cancel();
				}
				return true;
			}
		});

		listViewContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				showMenuDialog(position);
				// Returning true consumes the long press so the ordinary item click does not also
				// fire.
				return true;
			}
		});


		listViewContent.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceLinkDetail", baseMap, 6);
				// A non-null bleaddress means a device is already chosen for connection, so the
				// tapped row is compared against it.
				if(MainApp.getInstance().bleaddress != null){//有连接的设备存在
					// Tapping a different device asks for confirmation before switching; tapping
					// the same device takes the else branch.
					if(!MainApp.getInstance().bleaddress.equals(devices.get(position).getDeviceAddress())){//判断连接的设备是否是选中的设备
						configDialog.show();
						// Reassigned on every tap so the confirm action captures the current
						// position rather than an earlier one.
						configDialog.button_yes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceChangeLinkYes", baseMap, 6);
								// The old link is marked not connected and repeat reconnecting is
								// stopped before disconnecting, then the new address is stored; if
								// Bluetooth is off the address is kept but no connection is
								// attempted.
								MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
								MainApp.getInstance().isRepeatConnecting = false;
								HailiaoHandler.getInstance().disConnectBle();
								HailiaoHandler.getInstance().onDisConnectBleSuccess();

								MainApp.getInstance().bleaddress = devices.get(position).getDeviceAddress();//切换已连接的设备地址
								if(mBluetoothAdapter.isEnabled()){
									MainApp.getInstance().findAndConnectBleOneTime();
								}
								// The host activity is finished even though the new connection is
								// only started, not awaited.
								getActivity().finish();
								configDialog.dismiss();
							}
						});
						configDialog.button_no.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceChangeLinkNo", baseMap, 6);
								configDialog.dismiss();
							}
						});
					}else{//连接的设备是选中的设备
						// The already-connected device's Bluetooth name goes back to the caller as
						// the result intent.
						Intent intent= new Intent(getActivity(),DeviceMessageActivity.class);
						String bluetoothName=devices.get(position).getBluetoothName();
						intent.putExtra("bluetoothName",bluetoothName);
						getActivity().setResult(Activity.RESULT_OK, intent);  //结果码设置的为-1
						getActivity().finish();
						// If the Beidou link is not normal and no reconnect is already under way,
						// one connection attempt is started.
						if(!MainApp.getInstance().isBeidouConnectNormal){//北斗连接异常
							if(MainApp.getInstance().communicationState != CommunicationStates.Reconncet){
								if(mBluetoothAdapter.isEnabled()){
									MainApp.getInstance().findAndConnectBleOneTime();
								}
							}

						}
					}
				}else{//没有连接的设备
					// No device chosen yet: store the tapped address, clear reapeatUpload and
					// connect once if Bluetooth is enabled.
					getActivity().finish();
					MainApp.getInstance().bleaddress = devices.get(position).getDeviceAddress();
					MainApp.getInstance().reapeatUpload = false;
					if(mBluetoothAdapter.isEnabled()){
						MainApp.getInstance().findAndConnectBleOneTime();
					}
				}

			}
		});
		gotoStore.setOnClickListener(new OnClickListener() {
			public Intent gotoStoreIntent;
			@Override
			public void onClick(View v) {
				MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceGotoStore", baseMap, 6);
				// An empty password is treated as not logged in, so the login screen opens
				// instead.
				if("".equals(MainApp.getInstance().getPassword())){
					startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
				}else{
					if(MainApp.getInstance().getPassword().equals("")){
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}else{
						HailiaoMethod.getInstance();
						if(!HailiaoMethod.isOpenNetwork(getActivity())){
							MainApp.getInstance().showMsg("请先开启网络");
						}else{
							// With no party URL stored, refreshRecharge is called instead of
							// opening PartyActivity_1; otherwise the stored name and URL are
							// passed as extras.
							if(MainApp.getInstance().getPartyUrl_1().equals("")){
								MainApp.getInstance().refreshRecharge(getActivity());
							}else{
								gotoStoreIntent = new Intent(getActivity(), PartyActivity_1.class);
								gotoStoreIntent.putExtra("partyName", MainApp.getInstance().getPartyName_1());
								gotoStoreIntent.putExtra("partyUrl", MainApp.getInstance().getPartyUrl_1());
								startActivity(gotoStoreIntent);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Reloads the list on every resume so additions and deletions made on other screens show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showContents();
	}

	@Override
	public void showContents() {
		// Replaces the devices reference with a fresh list from the DAO, so in-memory removals
		// made earlier are superseded by stored data.
		devices = HailiaoDeviceDao.getInstance().getUserhailiaoDevices();
		deviceAdapter.setDatas(devices);
		listViewContent.setAdapter(deviceAdapter);
		
		// Example: two devices with a normal Beidou link show the list with the disconnect text;
		// two devices without it show the more icon; zero devices show the empty layout and the
		// add-H tile.
		if (devices.size()!= 0) {
			deviceNofound.setVisibility(View.GONE);
			if(!MainApp.getInstance().isBeidouConnectNormal){
				btnAddMore.setVisibility(View.VISIBLE);
				tvCancelLink.setVisibility(View.GONE);

			}else {
				btnAddMore.setVisibility(View.GONE);
				tvCancelLink.setVisibility(View.VISIBLE);
			}
			addHDevice.setVisibility(View.GONE);
			addGODevice.setVisibility(View.GONE);
		} else {
			deviceNofound.setVisibility(View.VISIBLE);
			tvCancelLink.setVisibility(View.GONE);
			btnAddMore.setVisibility(View.GONE);
			addHDevice.setVisibility(View.VISIBLE);
			addGODevice.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the waiting dialog on the UI thread and, 1000 ms later, stops repeat connecting and
	 * disconnects; the nine gl and bs fields on MainApp are zeroed at once on the calling thread,
	 * before that delayed disconnect runs.
	 */
	public void cancelLink() {
		getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (waitConnectDlg.isShowing())
				{
					waitConnectDlg.cancel();
				}
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						MainApp.getInstance().isRepeatConnecting = false;
						HailiaoHandler.getInstance().disConnectBle();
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

	private void unsupportDialog() {
		new AlertDialog.Builder(getActivity().getApplicationContext())
		.setMessage("对不起，您的Android系统版本过低，请确保Android系统在4.3版本以上。")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				System.exit(0);
			}
		}).show();
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	
	/**
	 * Row appearance depends on connection state, so rows are redrawn; the notify is posted to the
	 * UI thread because adapter changes must run there.
	 */
	@Override
	public void onBeidouDisconnectSuccess(){
		super.onBeidouDisconnectSuccess();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				deviceAdapter.notifyDataSetChanged();

			}
		});
	}
	
	/**
	 * Same as the disconnect callback: rows are redrawn on the UI thread after a connection
	 * succeeds.
	 */
	@Override
	public void onBeidouConnectSuccess(){
		super.onBeidouConnectSuccess();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				deviceAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ids from the list tiles and from the popup menu share cases, so both kinds of entry run
		// the same add-H or add-GO logic.
		switch (v.getId()) {
		case R.id.device_fragment_more:
			showPopuWindow(v);
			break;
		case R.id.tvbtn_duankai:
			showCancelLinkDialog();
			break;
		case R.id.ll_device_add_h://添加设备
		case R.id.device_menu_add_h:
			MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceAddH", baseMap, 6);
			// Not logged in (empty password) goes to login before any certification check.
			if("".equals(MainApp.getInstance().getPassword())){
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				/**如果用户已经认证成功，直接扫描蓝牙配对*/
				if(MainApp.getInstance().isCertificationSuccess()){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						startActivity(new Intent(getActivity(), HDeviceActivity.class));
					}else{
						startActivity(new Intent(getActivity(), HDeviceActivity.class));
					}
				}else{//用户未认证成功，手动查询认证结果，并检查网络是否开启
					// Online: show the progress dialog, arm a 10-second timeout and query the
					// server; offline: go straight to CertificationActivity.
					if(HailiaoMethod.isOpenNetwork(getActivity())){
						checkCertificatDlg.show();
						// The timeout acts only if the dialog is still showing, so a reply that
						// already closed it makes this a no-op.
						delayHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(checkCertificatDlg.isShowing()){
									checkCertificatDlg.cancel();
									MainApp.getInstance().showMsg("查询失败，请检查网络");
								}
							}
						}, 10000);
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								// Runs off the UI thread; a null return is treated as a failed
								// query in onPostExecute.
								return MainApp.getInstance().checkCertifaton(MainApp.getInstance().getUserPhone());
							}
							@Override
							protected void onPostExecute(String result) {
								if(result == null){
									if(checkCertificatDlg.isShowing()){
										checkCertificatDlg.cancel();
										MainApp.getInstance().showMsg("查询失败，请检查网络");
									}
								}else{
									try {
										JSONObject obj = new JSONObject(result);
										// Only result_code "10003" is handled as a pass; this
										// branch does not check whether the timeout already closed
										// the dialog, so a late pass still stores the result and
										// opens pairing.
										if(obj.getString("result_code").equals("10003")){
											if(checkCertificatDlg.isShowing()){
												checkCertificatDlg.cancel();
											}

											// The certification data from the reply's result
											// object is saved locally: a new Admin is inserted if
											// none exists for this phone, otherwise the existing
											// one is updated.
											MainApp.getInstance().setCertificationResult(true);
											/**存储用户认证本地数据*/
											Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
											JSONObject json3 = obj.getJSONObject("result");
											if (admin == null) {
												Admin admin1 = new Admin();
												admin1.setPhone(MainApp.getInstance().getUserPhone());
												admin1.setCertificateNumber(json3.getString("cardNumber"));
												admin1.setSex(json3.getString("gender"));
												admin1.setName(json3.getString("name"));
												admin1.setIsCertificaSuccess(true);
												AdminDao.getInstance().saveUserAdmin(admin1);
											} else {
												admin.setCertificateNumber(json3.getString("cardNumber"));
												admin.setSex(json3.getString("gender"));
												admin.setName(json3.getString("name"));
												admin.setIsCertificaSuccess(true);
												AdminDao.getInstance().updateUserAdmin(admin);
											}
											/**跳转到配对页面*/
											if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
												startActivity(new Intent(getActivity(), HDeviceActivity.class));
											}else{
												startActivity(new Intent(getActivity(), HDeviceActivity.class));
											}
										}else{ //未通过实名验证
											// Any other code opens CertificationActivity with the
											// code only while the dialog is still showing, but the
											// stored certification flag is set to false either
											// way.
											if(checkCertificatDlg.isShowing()){
												checkCertificatDlg.cancel();
												Intent intent = new Intent(getActivity(),CertificationActivity.class);
												intent.putExtra("notPass", "notPass");
												intent.putExtra("resultCode", obj.getString("result_code"));
												startActivity(intent);
											}
											MainApp.getInstance().setCertificationResult(false);
										}
									} catch (JSONException e) {
										// A malformed reply is only logged; if the exception comes
										// before the dialog is closed, the 10-second timeout
										// closes it.
										e.printStackTrace();
									}
								}
							}
						}.execute((Void)null);
					}else{//未认证，是否去填写认证信息
						startActivity(new Intent(getActivity(), CertificationActivity.class));
					}
				}
			}
			break;
		case R.id.ll_device_add_go:
		case R.id.device_menu_add_go:
			// Adding a GO device only shows a coming-soon toast.
			MobclickAgent.onEventValue(MainApp.getInstance(), "DeviceAddGO", baseMap, 6);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "即将推出,敬请期待", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Dims the activity window to alpha 0.5 while the add-device popup is open and restores full
	 * opacity in the dismiss listener.
	 */
	private void showPopuWindow(View view) {
		// Get the attributes of the window
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Set the transparency
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popuwin_device_menu_more, null);
		// Built focusable, so the popup takes key input such as back while shown.
		PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		contentView.findViewById(R.id.device_menu_add_go)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity().getApplicationContext(),
												"即将推出,敬请期待", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				});
		contentView.findViewById(R.id.device_menu_add_h).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Not logged in opens login; the popup is dismissed on both branches so
						// the dim is cleared.
						if ("".equals(MainApp.getInstance().getPassword())) {
							startActivity(new Intent(getActivity().getApplicationContext(),
									LoginActivity.class));
							popupWindow.dismiss();
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								startActivity(new Intent(getActivity(),
										HDeviceActivity.class));
							} else {
								startActivity(new Intent(getActivity(),
										HDeviceActivity.class));
							}

							popupWindow.dismiss();
						}
					}
				});
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		popupWindow.setTouchable(true);
		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A transparent background drawable is set before showing, which PopupWindow uses for
		// outside-touch dismissal.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(view, 0, 0);
	}


	//***************** 删除设备 ***********************
	private void confirmDeleteDevice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.show();
		dialog.getWindow().setContentView(R.layout.dialog_confirm_delete_device);
		Button cancel = (Button)dialog.findViewById(R.id.exitdialog_cancel);
		Button confirm = (Button)dialog.findViewById(R.id.exitdialog_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	// ===================================长按删除功能==========================================================
	private void showMenuDialog(final int position) {
		// Long-press menu whose first button deletes the device at position and whose second only
		// closes the menu.
		final MenuDialog menuDialog = new MenuDialog(getActivity(),"删除设备","取消",null,null);
		menuDialog.show();
			//取消删除
		menuDialog.button02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				menuDialog.cancel();
			}
		});

			/**删除设备*/
		menuDialog.button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				menuDialog.cancel();
				// Only when the Beidou link is normal and the row is the connected device is a
				// confirmation asked, because deleting it also drops the connection.
				if (MainApp.getInstance().isBeidouConnectNormal) {
					if(devices.get(position).getDeviceAddress().equals(MainApp.getInstance().bleaddress)){
						final ConfigDialog configDialog = new ConfigDialog(getActivity(),"确定要断开连接并删除设备吗?","取消","确定");
						configDialog.show();
						configDialog.button_yes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								HailiaoDevice hailiaoDevice = HailiaoDeviceDao.getInstance().getHailiaoDeviceByBleAddress(devices.get(position).getDeviceAddress());
								if (hailiaoDevice != null) {
									HailiaoDeviceDao.getInstance().deleteUserhailiaoDevice(hailiaoDevice);
								}
								/**正在连接蓝牙，设置为中断*/
								MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
								// Repeat reconnecting is stopped before disconnecting so the
								// removed device is not reconnected.
								MainApp.getInstance().isRepeatConnecting = false;
								HailiaoHandler.getInstance().disConnectBle();
								HailiaoHandler.getInstance().onDisConnectBleSuccess();

								// showContents reloads from the DAO right after, so the list shown
								// comes from storage, without the deleted record.
								devices.remove(position);
								showContents();
								deviceAdapter.notifyDataSetChanged();
								configDialog.dismiss();

							}
						});
						configDialog.button_no.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								configDialog.dismiss();
							}
						});
					}else{
						// Deletes the stored record by address when present, then removes the row
						// from the in-memory list.
						HailiaoDevice hailiaoDevice = HailiaoDeviceDao.getInstance().getHailiaoDeviceByBleAddress(devices.get(position).getDeviceAddress());
						if (hailiaoDevice != null) {
							HailiaoDeviceDao.getInstance().deleteUserhailiaoDevice(hailiaoDevice);
						}
						devices.remove(position);
						// Updates the views directly instead of calling showContents; example:
						// removing the last of one device leaves size 0, which shows the empty
						// layout and the add-H tile.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (devices.size() == 0) {
									deviceNofound.setVisibility(View.VISIBLE);
									btnAddMore.setVisibility(View.GONE);
									addHDevice.setVisibility(View.VISIBLE);
								}
								deviceAdapter.setDatas(devices);
								deviceAdapter.notifyDataSetChanged();
							}
						});
					}
				}else{
					// Link not normal: the device is deleted at once without confirmation,
					// following the same steps as the branch above.
					HailiaoDevice hailiaoDevice = HailiaoDeviceDao.getInstance().getHailiaoDeviceByBleAddress(devices.get(position).getDeviceAddress());
					if (hailiaoDevice != null) {
						HailiaoDeviceDao.getInstance().deleteUserhailiaoDevice(hailiaoDevice);
					}
					devices.remove(position);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (devices.size() == 0) {
								deviceNofound.setVisibility(View.VISIBLE);
								btnAddMore.setVisibility(View.GONE);
								addHDevice.setVisibility(View.VISIBLE);
							}
							deviceAdapter.setDatas(devices);
							deviceAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	/**
	 * Asks before disconnecting; on confirm, the link is cancelled through MainApp, then rows and
	 * buttons are refreshed so showContents swaps the disconnect text for the more icon when the
	 * link is no longer normal.
	 */
	private void showCancelLinkDialog() {
		final ConfigDialog configDialog = new ConfigDialog(getActivity(),"断开当前连接的海聊设备?","取消","确定");
		configDialog.show();
		configDialog.button_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MainApp.getInstance().cancelBleConnectSuccess(true);

				deviceAdapter.notifyDataSetChanged();
				showContents();
				configDialog.dismiss();
			}
		});
		configDialog.button_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				configDialog.dismiss();
			}
		});
	}
}
