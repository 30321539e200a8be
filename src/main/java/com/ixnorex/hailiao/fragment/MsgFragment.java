/*
 * Drives the messages tab: a list of recent chats, a header banner that reflects the
 * Bluetooth/Beidou link and login state, a live compass, and menus that open other screens. On
 * resume it starts the orientation listener and a 20 ms compass redraw loop, reloads the chats and
 * calls refreshStatus, which runs a once-per-second background loop that reads state held on the
 * MainApp singleton and shows the matching banner. Login goes over the network when one is
 * available, and its JSON reply becomes a LoginReceiptDto passed to HailiaoHandler's agent
 * listeners; without a network the login request is sent through HailiaoHandler over Beidou.
 * onReceiveLoginreceipt stores the account data and sets Login_Success, and a handler message
 * moves the state on to Communicating 1.5 s later. View changes made from the background loop and
 * the login task go through runOnUiThread or the fragment's handler.
 */
package com.ixnorex.hailiao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.CompassViewActivity;
import com.ixnorex.hailiao.activity.LocationUploadActivity;
import com.ixnorex.hailiao.activity.Mass.MassListActicity;
import com.ixnorex.hailiao.activity.SignalActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.SosContactActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.adapter.RecentChatAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.LoginReceiptDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick switch handles the header, the banners, the compass and the items of the
 * more-menu popup; the overridden receive callbacks react to incoming messages, user ids and login
 * receipts.
 */
public class MsgFragment extends BaseFragment implements OnClickListener {

    private static final String SHAREDPREFERENCES_GUIDESTEP = "guide_step";
    private static final String SHAREDPREFERENCES_LINK = "first_link";
	private ImageView ivMore;
	protected TextView msgTitleView;
	protected TextView tvConnect;
	private ListView lvRecentChat;
	private RecentChatAdapter recentChatAdapter;
	private ImageView arrowsImageView;// 收取信息时刷新按钮的动画

	/**
	 * This flag is static, so every instance of the fragment shares it. It stops refreshStatus
	 * from starting a second polling loop, and the loop ends at its next check once the flag is
	 * cleared in onDestroy or after a caught exception.
	 */
	private static boolean isRefreshing = false;
	private static View guideStepView;
	private ConfigDialog configDialog;

	/**
	 * These are the header status banners. refreshStatus and case 3 of msgFragmentHandler switch
	 * between them by hiding the others and showing one.
	 */
	private ViewGroup rlytConnect, rlytLoginOverTime, rlytReconnecting,
			rlytWeak, rlytBad, rlytLogining, rlytLoginSuccess;
	/**
	 * These are the cancel button on the reconnecting banner and the retry button on the
	 * login-timeout banner; both are handled in onClick.
	 */
	private ViewGroup btnReconnectCancel, btnLoginRetry;

	// 连接蓝牙弹出列表
	private BleLinkPopupwindow bleLinkPopupwindow;
	private Button connectBleButton;
	AlertIosDialog alertIosDialog;
	// 蓝牙适配器，连接蓝牙所必须的。
	private BluetoothAdapter mBluetoothAdapter;

	boolean waitForBlutooth = false;

	private AlertDialog bluetoothDeviceDlg;

	private ListView listViewDevices;

	private ArrayAdapter<String> deviceAdapter;

	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_msg_tab;
	}

	/**
	 * Binds the header, banners and list from rootView and routes their clicks to onClick. It ends
	 * with initCompassView, which also reads from rootView and needs an attached activity for the
	 * sensor service.
	 */
	@Override
	protected void viewsInit() {
		ivMore = (ImageView) rootView.findViewById(R.id.msg_fragment_more);
		lvRecentChat = (ListView) rootView
				.findViewById(R.id.msglist_listview_recent_chat);
		msgTitleView = (TextView) rootView
				.findViewById(R.id.msglist_title_text);
		tvConnect = (TextView) rootView.findViewById(R.id.tv_connect);
		arrowsImageView = (ImageView) rootView
				.findViewById(R.id.msglist_img_getUnreadMessage);
		// The casts require these ids to be RelativeLayout views in the layout; any other view
		// type throws ClassCastException when the views are bound.
		rlytConnect = (RelativeLayout) rootView.findViewById(R.id.rlyt_connect);
		rlytLoginOverTime = (RelativeLayout) rootView
				.findViewById(R.id.rlyt_overtime);
		rlytReconnecting = (RelativeLayout) rootView
				.findViewById(R.id.rlyt_reconnect);
		rlytWeak = (RelativeLayout) rootView.findViewById(R.id.rlyt_weak);
		rlytBad = (RelativeLayout) rootView.findViewById(R.id.rlyt_bad);
		rlytLogining = (RelativeLayout) rootView.findViewById(R.id.rlyt_login);
        rlytLoginSuccess = (RelativeLayout) rootView.findViewById(R.id.rlyt_login_success);
		btnReconnectCancel = (RelativeLayout) rootView
				.findViewById(R.id.iv_reconnect_cancel);
		btnLoginRetry = (RelativeLayout) rootView
				.findViewById(R.id.iv_login_retry);
		ivMore.setOnClickListener(this);
		rlytConnect.setOnClickListener(this);
		rlytLoginOverTime.setOnClickListener(this);
		rlytWeak.setOnClickListener(this);
		rlytBad.setOnClickListener(this);
		arrowsImageView.setOnClickListener(this);
		btnReconnectCancel.setOnClickListener(this);
		btnLoginRetry.setOnClickListener(this);
		// One dialog instance is created here; each Bluetooth prompt in onClick reconfigures it
		// through builder() before calling show().
		alertIosDialog = new AlertIosDialog((getActivity()));
		initCompassView();
	}

	/**
	 * Wires the chat list: a long press offers to clear that conversation, a tap opens it, and any
	 * touch hides the keyboard. It also fetches the Bluetooth adapter that onClick checks before
	 * connect and login actions.
	 */
	@Override
	protected void datasInit() {
		lvRecentChat.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final RecentChat mRecentChat = recentChatAdapter
						.getItem(position);
				// The dialog's first button starts the clear flow and the second one only closes
				// the menu.
				final MenuDialog menuDialog = new MenuDialog(getActivity(),
						"清空该对话", "取消", null, null);
				menuDialog.show();
				menuDialog.button01.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.cancel();

						// Clearing goes through a second confirmation, so a single tap in the menu
						// cannot delete a conversation.
						configDialog = new ConfigDialog(getActivity(),
								"将清空与该联系人的所有聊天记录，确定吗？", "取消", "确定");
						configDialog.show();
						configDialog.button_yes
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The row was captured when the long-press happened, so a
										// reload in between cannot change which chat is removed. The
										// chat entry is deleted first, then its messages by chat
										// partner, and then the list is reloaded.
										RecentChatDao.getInstance()
												.deleteRecentChat(mRecentChat);
										UserMessageDao.getInstance()
												.deleteUserMessages(
														mRecentChat.getChatTo());
										loadRecentMsg();
										configDialog.dismiss();
									}
								});

						configDialog.button_no
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										configDialog.dismiss();
									}
								});
					}
				});

				menuDialog.button02.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.cancel();
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the chat.
				return true;
			}
		});
		// The adapter is created after the long-press listener is set, which is fine because the
		// listeners read recentChatAdapter only when an event arrives.
		recentChatAdapter = new RecentChatAdapter(getActivity());
		lvRecentChat.setAdapter(recentChatAdapter);
		lvRecentChat.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work; the listener only hides the keyboard.
				return false;
			}
		});
		lvRecentChat.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				Contact contact = null;
				RecentChat recentChat = recentChatAdapter.getItem(position);
				// Chats with the system are opened with the app's fixed system contact; any other
				// chat looks up its partner in the contact book by phone number.
				if (recentChat.getMsgType() == MsgType.MSG_TOSYSTEM) {
					contact = MainApp.getInstance().sysContact;
					bundle.putSerializable("msgType", MsgType.MSG_TOSYSTEM);
				} else {
					contact = ContactDao.getInstance().getContactByPhone(
							recentChat.getChatTo());
					// When the partner is not in the contact book, a temporary Contact is built
					// from the chat row and flagged as strange, so the bundle always carries a
					// contact.
					if (contact == null) {
						contact = new Contact();
						contact.setAdmin(MainApp.getInstance().getUserPhone());
						contact.setName(recentChat.getName());
						contact.setPhone(recentChat.getChatTo());
						contact.setStrange(true);
					}
					bundle.putSerializable("msgType", recentChat.getMsgType());
				}

				bundle.putSerializable("contact", contact);
				Intent i = new Intent(getActivity(), ChatActivity.class);
				i.putExtras(bundle);
				startActivity(i);
				// The unread count is cleared and saved after the chat screen starts. The list
				// shows the change on its next loadRecentMsg, for example from onResume when the
				// user returns.
				recentChat.setUnReadCount(0);
				RecentChatDao.getInstance().updateRecentChat(recentChat);
			}
		});
		// mBluetoothAdapter is read by the Bluetooth-gated cases in onClick.
		BluetoothManager bm = (BluetoothManager) getActivity()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bm.getAdapter();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Clearing the static flag makes the polling loop exit within about one second, and lets a
	 * later instance start a fresh loop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRefreshing = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Registers the orientation listener at game rate and restarts the compass redraw.
	 * mStopDrawing must be cleared before the runnable is posted, or the runnable would stop at
	 * its first run. showContents then reloads the chats and makes sure status polling is running.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mOrientationSensor != null) {
			mSensorManager.registerListener(mOrientationSensorEventListener,
					mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		mStopDrawing = false;
		mHandler.postDelayed(mCompassViewUpdater, 20);

		showContents();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the sensor listener and the redraw loop; onResume starts both again.
		if (mOrientationSensor != null) {
			mSensorManager.unregisterListener(mOrientationSensorEventListener);
		}
		mStopDrawing = true;
	}

	/**
	 * Called from onResume. Its refreshStatus call does nothing when a polling loop is already
	 * running.
	 */
	@Override
	public void showContents() {
		loadRecentMsg();
		refreshStatus();
	}

	/**
	 * Any incoming message reloads the whole chat list from the DAO instead of updating one row.
	 */
	@Override
	public void onReceiveUserMessage(UserMessage userMessage) {
		loadRecentMsg();
	}

	@Override
	public void onReceiveUserMessageReceipt(UserMessage userMessage) {

	}

	/**
	 * An empty or null result from the DAO becomes an empty list, so the adapter always gets a
	 * non-null list. The adapter data is swapped and notified on the UI thread, because this
	 * method is also called from message callbacks.
	 */
	public void loadRecentMsg() {
		List<RecentChat> results = RecentChatDao.getInstance()
				.getRecentChats();
		if (results == null || results.isEmpty()) {
			results = new ArrayList<RecentChat>();
		}
		final List<RecentChat> datas = results;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recentChatAdapter.setDatas(datas);
				recentChatAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so its cases
	 * may touch views while background code posts to it. Message 2 schedules the move to
	 * Communicating and message 3 starts a login.
	 */
	@SuppressLint("HandlerLeak")
	private Handler msgFragmentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Hides the connect banner.
				rlytConnect.setVisibility(View.GONE);
				break;
			case 2:
				// After 1.5 s the state moves to Communicating, unless a reconnect began in the
				// meantime. refreshStatus sends this message on every tick while the state stays
				// Login_Success, so more than one may be queued; each one writes the same value.
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (MainApp.getInstance().communicationState != CommunicationStates.Reconncet)
							MainApp.getInstance().communicationState = CommunicationStates.Communicating;
					}
				}, 1500);
				break;
			case 3:
				// Sent by sendLoginToHandler. It marks the login as in progress, starts MainApp's
				// login countdown and leaves only the logging-in banner visible.
				MainApp.getInstance().communicationState = CommunicationStates.Logining;
				MainApp.getInstance().startLoginCountDown();
				rlytLoginOverTime.setVisibility(View.GONE);
				rlytConnect.setVisibility(View.GONE);
				rlytBad.setVisibility(View.GONE);
				rlytWeak.setVisibility(View.GONE);
				rlytReconnecting.setVisibility(View.GONE);
                rlytLoginSuccess.setVisibility(View.GONE);
				rlytLogining.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts at most one background loop. Once a second the loop updates the title countdown and
	 * picks a banner from MainApp's bleaddress, communicationState, isBeidouConnectNormal and
	 * signal level. The loop ends when isRefreshing is cleared, or when any exception is caught,
	 * such as getActivity() returning null after the fragment is detached.
	 */
	private void refreshStatus() {
		if (!isRefreshing) {
			isRefreshing = true;

			// executeOnExecutor with THREAD_POOL_EXECUTOR keeps this endless loop off the serial
			// executor that plain execute() uses, so other AsyncTasks can still run.
			new AsyncTask<String, Integer, String>() {

				@Override
				protected String doInBackground(String... params) {
					while (isRefreshing) {
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									msgTitleView.setVisibility(View.VISIBLE);
									// The title is the app name alone when sentWaitSec is 0. Any
									// other value adds a seconds suffix; for example, 12 gives the
									// name followed by (12秒).
									msgTitleView
											.setText(MainApp
													.getInstance().sentWaitSec == 0 ? getString(R.string.app_name)
													: getString(R.string.app_name)
															+ "("
															+ String.valueOf(MainApp
																	.getInstance().sentWaitSec)
															+ "秒)");
								}
							});

							// With no stored box address, or in the NotConnectBle state, only the
							// connect banner is shown, whatever the other flags say.
							if (MainApp.getInstance().bleaddress == null
									|| MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										rlytConnect.setVisibility(View.VISIBLE);
										rlytLoginOverTime
												.setVisibility(View.GONE);
										rlytBad.setVisibility(View.GONE);
										rlytWeak.setVisibility(View.GONE);
										rlytReconnecting
												.setVisibility(View.GONE);
										rlytLogining.setVisibility(View.GONE);
                                        rlytLoginSuccess.setVisibility(View.GONE);
									}
								});
							} else {
								// Login checks come before the link check, so during Logining or
								// Login_OverTime a link that is not normal does not trigger the
								// reconnect branch.
								if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													rlytConnect.setVisibility(View.GONE);
													rlytLoginOverTime.setVisibility(View.GONE);
													rlytBad.setVisibility(View.GONE);
													rlytWeak.setVisibility(View.GONE);
													rlytReconnecting.setVisibility(View.GONE);
													rlytLogining.setVisibility(View.VISIBLE);
                                                    rlytLoginSuccess.setVisibility(View.GONE);
												}
											});
								} else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													rlytConnect.setVisibility(View.GONE);
													rlytLoginOverTime.setVisibility(View.VISIBLE);
													rlytBad.setVisibility(View.GONE);
													rlytWeak.setVisibility(View.GONE);
													rlytReconnecting.setVisibility(View.GONE);
													rlytLogining.setVisibility(View.GONE);
                                                    rlytLoginSuccess.setVisibility(View.GONE);
												}
											});
								} else {
									// With the link normal and the state Communicating, a good
									// signal hides every banner and a weak or bad signal shows its
									// own banner. A level that matches none of the three leaves
									// the banners as they are.
									if (MainApp.getInstance().isBeidouConnectNormal) {
										if (MainApp.getInstance().communicationState == CommunicationStates.Communicating) {
											if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
												getActivity().runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																rlytLoginOverTime.setVisibility(View.GONE);
																rlytConnect.setVisibility(View.GONE);
																rlytBad.setVisibility(View.GONE);
																rlytWeak.setVisibility(View.GONE);
																rlytReconnecting.setVisibility(View.GONE);
																rlytLogining.setVisibility(View.GONE);
                                                                rlytLoginSuccess.setVisibility(View.GONE);
															}
														});
											} else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
												getActivity().runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																rlytLoginOverTime.setVisibility(View.GONE);
																rlytConnect.setVisibility(View.GONE);
																rlytBad.setVisibility(View.GONE);
																rlytWeak.setVisibility(View.VISIBLE);
																rlytReconnecting.setVisibility(View.GONE);
																rlytLogining.setVisibility(View.GONE);
                                                                rlytLoginSuccess.setVisibility(View.GONE);
															}
														});
											} else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
												getActivity().runOnUiThread(
														new Runnable() {
															@Override
															public void run() {
																rlytLoginOverTime.setVisibility(View.GONE);
																rlytConnect.setVisibility(View.GONE);
																rlytBad.setVisibility(View.VISIBLE);
																rlytWeak.setVisibility(View.GONE);
																rlytReconnecting.setVisibility(View.GONE);
																rlytLogining.setVisibility(View.GONE);
                                                                rlytLoginSuccess.setVisibility(View.GONE);
															}
														});

											}
										} else if (MainApp.getInstance().communicationState == CommunicationStates.Login_Success) {
											// 延时切换到通信状态
											Message msg = new Message();
											// Message 2 delays the switch to Communicating by 1.5
											// s so the success banner stays up for a while; the
											// first tick in Communicating then hides it.
											msg.what = 2;
											msgFragmentHandler
													.sendMessage(msg);
											getActivity().runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															rlytLoginOverTime.setVisibility(View.GONE);
															rlytConnect.setVisibility(View.GONE);
															rlytBad.setVisibility(View.GONE);
															rlytWeak.setVisibility(View.GONE);
															rlytReconnecting.setVisibility(View.GONE);
															rlytLogining.setVisibility(View.GONE);
                                                            rlytLoginSuccess.setVisibility(View.VISIBLE);
														}
													});
										}
									} else {
										// With the link not normal outside the login states, the
										// reconnecting banner shows and startConnectBle is called.
										// This repeats on every tick, about once a second, while
										// the condition holds.
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														rlytConnect.setVisibility(View.GONE);
														rlytLoginOverTime.setVisibility(View.GONE);
														rlytBad.setVisibility(View.GONE);
														rlytWeak.setVisibility(View.GONE);
														rlytReconnecting.setVisibility(View.VISIBLE);
														rlytLogining.setVisibility(View.GONE);
                                                        rlytLoginSuccess.setVisibility(View.GONE);
													}
												});
										MainApp.getInstance().startConnectBle();
									}
								}
							}
							// The sleep sets the one-second polling interval; an interrupt lands
							// in the catch and ends the loop.
							Thread.sleep(1000);
						} catch (Exception e) {
							// Any failure, including view or activity access after detach, is
							// reported to the crash reporter and ends the loop. Clearing the flag
							// lets the next refreshStatus call start a new loop.
							CrashReport.postCatchedException(e);
							isRefreshing = false;
							break;
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Posting message 3 moves the state change and banner update onto the handler's thread. This
	 * matters because login() calls this method from a background thread, where views cannot be
	 * touched.
	 */
	private void sendLoginToHandler() {
		Message msgLogin = new Message();
		msgLogin.what = 3;
		msgFragmentHandler.sendMessage(msgLogin);
	}

	/**
	 * Cancels any Bluetooth link progress dialog, then logs in over the network when one is
	 * available and otherwise over Beidou. The Beidou path only sends the request and returns.
	 */
	public void login() {
		if (bleLinkPopupwindow != null) {
			bleLinkPopupwindow.cancelProgressDlg();
		}
		if (HailiaoMethod.getInstance().isOpenNetwork(getActivity())) {
			// This is the afinal library's AsyncTask, not the android.os.AsyncTask used by
			// refreshStatus.
			new net.tsz.afinal.core.AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Runs before the request, so the logging-in state and banner are in place
					// while the request is pending.
					sendLoginToHandler();
					return MainApp.getInstance().loginInByPwd(
							MainApp.getInstance().getUserPhone(),
							MainApp.getInstance().getPassword(),
							MainApp.getInstance().pushDeviceId());
				}

				@Override
				protected void onPostExecute(String result) {
					// A null result is reported as a network error and no receipt is built; the
					// state stays as message 3 set it.
					if (result == null) {
						MainApp.getInstance().showMsg(
								getString(R.string.network_error));
					} else {
						try {
							LoginReceiptDto receiptDto = new LoginReceiptDto();
							final JSONObject resultObj = new JSONObject(result);
							// Only a status of "OK" counts as success. Any other status builds a
							// failed receipt that carries only the server message.
							if (resultObj.getString("status").equals("OK")) {
								receiptDto.setSuccess(true);
								// As in LoginActivity, the receipt is marked as a network-only
								// login unless the box link is normal.
								receiptDto.setNetworkLogin(!MainApp.getInstance().isBeidouConnectNormal);
								receiptDto.setMessage(resultObj
										.getString("message"));
								String name = resultObj.getJSONObject("result")
										.getString("name");
								String sosMob = resultObj.getJSONObject(
										"result").getString("sosMob");
								String sosMob2 = resultObj.getJSONObject(
										"result").getString("sosMob2");
								String sosMob3 = resultObj.getJSONObject(
										"result").getString("sosMob3");
								// An empty phone number skips both setters, leaving that slot's
								// name and number unset in the receipt. The matching sosName key
								// is read only when its number is not empty.
								if (!sosMob.equals("")) {
									String sosName = resultObj.getJSONObject(
											"result").getString("sosName");
									receiptDto.setSosMob1(sosMob);
									receiptDto.setSosName1(sosName);
								}
								if (!sosMob2.equals("")) {
									String sosName2 = resultObj.getJSONObject(
											"result").getString("sosName2");
									receiptDto.setSosMob2(sosMob2);
									receiptDto.setSosName2(sosName2);
								}
								if (!sosMob3.equals("")) {
									String sosName3 = resultObj.getJSONObject(
											"result").getString("sosName3");
									receiptDto.setSosMob3(sosMob3);
									receiptDto.setSosName3(sosName3);
								}
								String serverCardNumber = resultObj
										.getJSONObject("result").getString(
												"serverCardNumber");
								// The balance is read as a double and narrowed to float through
								// its string form; for example, 12.5 becomes 12.5f.
								float balance = Float.valueOf(String
										.valueOf(resultObj
												.getJSONObject("result")
												.getDouble("balance")));
								int sosFreq = resultObj.getJSONObject("result")
										.getInt("sosFreq");
								int locationFreq = resultObj.getJSONObject(
										"result").getInt("locationFreq");
								// The literal text "null" from the server is treated as no name at
								// all.
								if ("null".equals(name)) {
									name = null;
								}
								receiptDto.setName(name);
								receiptDto.setBalance(balance);
								receiptDto.setSosFreq(sosFreq);
								receiptDto
										.setServerCardNumber(serverCardNumber);
								receiptDto.setLocationFreq(locationFreq);
								// Every registered agent listener gets the same receipt object,
								// both on success and on failure.
								for (AgentListener agentListener : HailiaoHandler.agentListeners) {
									agentListener
											.onReceiveLoginreceipt(receiptDto);
								}
							} else {
								receiptDto.setSuccess(false);
								receiptDto.setMessage(resultObj
										.getString("message"));
								for (AgentListener agentListener : HailiaoHandler.agentListeners) {
									agentListener
											.onReceiveLoginreceipt(receiptDto);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute((Void) null);
		} else {
			// Beidou sends are rate-limited by MainApp.sentWaitSec. A login goes out only when it
			// is 0; with a bad signal nothing is sent and the state is set to Login_OverTime
			// instead.
			MainApp.getInstance().showMsg("无公网，请通过北斗建立通信链接");
			if (MainApp.getInstance().sentWaitSec == 0) {
				if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
					MainApp.getInstance().showMsg(
							getString(R.string.signal_bad_hint));
					MainApp.getInstance().communicationState = CommunicationStates.Login_OverTime;
				} else {
					if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
						MainApp.getInstance().showMsg(
								getString(R.string.signal_weak_hint));
					} else {
						MainApp.getInstance().showMsg("正在建立通信链接,请稍等");
					}
					// The order is: send the login through HailiaoHandler, show the logging-in
					// state through message 3, then start the send wait timer. A later login()
					// call while sentWaitSec is nonzero only shows the wait message.
					HailiaoHandler.getInstance().sendLogin(
							MainApp.getInstance().getUserPhone(),
							MainApp.getInstance().getPassword());
					sendLoginToHandler();
					MainApp.getInstance().startNewSentWaitSecTimer();
				}
			} else {
				MainApp.getInstance().showMsg(
						"发送频度未到，请等待" + MainApp.getInstance().sentWaitSec
						+ "秒");
			}
		}

	}

	/**
	 * Accepts the id reported over the link only when it equals the user's phone, is not "0", and
	 * the current card number equals the card from the last successful login. In that case the
	 * state moves straight to Communicating without a new login. Otherwise the login-timeout
	 * banner shows and login() runs. Both paths end with refreshStatus so that polling is running.
	 */
	@Override
	public void onReceiveBeidouUserId(final String userId) {
		if (MainApp.getInstance().getUserPhone().equals(userId)
				&& !userId.equals("0")
				&& MainApp.getInstance().userCardNumber.equals(MainApp
						.getInstance().getLastCardNumber())) {
			// Runs on the UI thread because this callback may arrive off the main thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rlytConnect.setVisibility(View.GONE);
					rlytLoginOverTime.setVisibility(View.GONE);
					msgTitleView.setVisibility(View.VISIBLE);
				}
			});
			if (bleLinkPopupwindow != null) {
				bleLinkPopupwindow.cancelProgressDlg();
			}
			checkBeidouTime();
			MainApp.getInstance().communicationState = CommunicationStates.Communicating;
			MainApp.getInstance().beidouOnline = true;
			MainApp.getInstance().showMsg("已连接");
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rlytConnect.setVisibility(View.GONE);
					rlytLoginOverTime.setVisibility(View.VISIBLE);
				}
			});
			login();
		}
		refreshStatus();
	}

	/**
	 * On success it shows the success banner, copies the receipt into MainApp and HailiaoHandler,
	 * and sets Login_Success; refreshStatus later turns that into Communicating. On failure it
	 * clears beidouOnline and sets Login_OverTime, which polling shows as the timeout banner.
	 */
	@Override
	public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
		if (loginReceiptDto.isSuccess()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rlytConnect.setVisibility(View.GONE);
					rlytLoginOverTime.setVisibility(View.GONE);
					msgTitleView.setVisibility(View.VISIBLE);
					rlytLogining.setVisibility(View.GONE);
                    rlytLoginSuccess.setVisibility(View.VISIBLE);
				}
			});
            // 延时发送uid
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1.4 s after the success banner appears, so the user id reaches
                    // HailiaoHandler shortly after login succeeds.
                    HailiaoHandler.getInstance().setUserId(MainApp.getInstance().getUserPhone());
                }
            }, 1400);

			if (bleLinkPopupwindow != null) {
				bleLinkPopupwindow.cancelProgressDlg();
			}
			MainApp.getInstance().setBalance(loginReceiptDto.getBalance());
			MainApp.getInstance().setName(loginReceiptDto.getName());
			MainApp.getInstance().setSosName1(loginReceiptDto.getSosName1());
			MainApp.getInstance().setSosName2(loginReceiptDto.getSosName2());
			MainApp.getInstance().setSosName3(loginReceiptDto.getSosName3());
			MainApp.getInstance().setSosMob1(loginReceiptDto.getSosMob1());
			MainApp.getInstance().setSosMob2(loginReceiptDto.getSosMob2());
			MainApp.getInstance().setSosMob3(loginReceiptDto.getSosMob3());
			// The SOS frequency is passed as a decimal string; for example, a sosFreq of 30
			// becomes "30".
			HailiaoHandler.getInstance().setSosParams(
					loginReceiptDto.getServerCardNumber(),
					String.valueOf(loginReceiptDto.getSosFreq()));
			MainApp.getInstance().setServerCardNumber(
					loginReceiptDto.getServerCardNumber());
			// Storing the current card here is what lets a later onReceiveBeidouUserId with the
			// same card skip a new login.
			MainApp.getInstance().setLastCardNumber(
					MainApp.getInstance().userCardNumber);
			checkBeidouTime();
			// A network login leaves beidouOnline false even when the login itself succeeded.
			if (loginReceiptDto.isNetworkLogin()) {
				MainApp.getInstance().beidouOnline = false;
			} else {
				MainApp.getInstance().beidouOnline = true;
			}
			MainApp.getInstance().communicationState = CommunicationStates.Login_Success;
		} else {
			MainApp.getInstance().beidouOnline = false;
			MainApp.getInstance().communicationState = CommunicationStates.Login_OverTime;
		}
	}

	/**
	 * 连接通道后延时检查时间（1秒和4秒后各一次）
	 */
	private void checkBeidouTime() {
		// This is a new Handler on the calling thread's looper, separate from delayHandler. The
		// calling thread must have a looper, or this constructor throws.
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

	/** 指南针相关 **/

	private SensorManager mSensorManager;

	private TextView directionTextView;// 显示东南西北
	private TextView degreeTextView;// 显示角度
	private TextView latitudeTextView;// 显示纬度
	private TextView longitudeTextView;// 显示经度
	private TextView altitudeTextView;// 显示海拔
	private TextView sunriseTextView;// 显示日出
	private TextView sunsetTextView;// 显示日落

	private Sensor mOrientationSensor;

	private AccelerateInterpolator mInterpolator;

	private CompassView compassImageView;

	/**
	 * Both angles are in degrees within [0, 360) once normalized. mTargetDirection is the latest
	 * sensor reading and mDirection is the angle drawn now; the updater moves mDirection toward
	 * the target.
	 */
	private float mDirection;
	private float mTargetDirection;

	/**
	 * True while paused. The updater checks it and stops reposting itself.
	 */
	private boolean mStopDrawing;
	protected final Handler mHandler = new Handler();

	/**
	 * Caps the distance value in the updater at one degree in either direction.
	 */
	private final float MAX_ROATE_DEGREE = 1.0f;

	private boolean isFirstLink = false;

    private boolean isFirstInStep = false;

	/**
	 * Each run moves the dial part of the way toward the target, redraws the labels and reposts
	 * itself after 20 ms. The chain breaks when mStopDrawing is set or the compass view is null,
	 * and onResume restarts it.
	 */
	protected Runnable mCompassViewUpdater = new Runnable() {
		@Override
		public void run() {
			if (compassImageView != null && !mStopDrawing) {
				if (mDirection != mTargetDirection) {

					// calculate the amount of cmpassImageView for next rotation.
					float to = mTargetDirection;
					// Takes the short way round. For example, from 350 to a target of 10, the gap
					// 10 - 350 = -340 is below -180, so to becomes 370 and the gap becomes 20.
					if (to - mDirection > 180) {
						to -= 360;
					} else if (to - mDirection < -180) {
						to += 360;
					}

					float distance = to - mDirection;
					if (Math.abs(distance) > MAX_ROATE_DEGREE) {
						distance = distance > 0 ? MAX_ROATE_DEGREE
								: (-1.0f * MAX_ROATE_DEGREE);
					}

					// make it slow to an end smoothly.
					mDirection = normalizeDegree(mDirection
							+ ((to - mDirection) * mInterpolator
									.getInterpolation(Math
											.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
											: 0.3f)));
					compassImageView.updateDirection(mDirection);
				}
				updateDirection();
				mHandler.postDelayed(mCompassViewUpdater, 20);
			}
		}
	};

	private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The azimuth is negated so the dial turns against the heading; for example, a heading
			// of 90 gives -90, which normalizes to 270.
			float direction = event.values[0] * -1.0f;
			mTargetDirection = normalizeDegree(direction);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	private void initCompassView() {
		mSensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);

		directionTextView = (TextView) rootView
				.findViewById(R.id.home_textview_direction);
		degreeTextView = (TextView) rootView
				.findViewById(R.id.home_textview_degree);
		compassImageView = (CompassView) rootView
				.findViewById(R.id.hopme_imageview_compass);
		compassImageView.setOnClickListener(this);

		mDirection = 0f;
		mTargetDirection = 0f;

		mInterpolator = new AccelerateInterpolator();
		mStopDrawing = true;
		initServer();
	}

	private void initServer() {
		// This is null on devices without an orientation sensor; onResume and onPause check for
		// that before registering or unregistering.
		mOrientationSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	private void updateDirection() {
		// Negating the target again recovers the heading; for example, a target of 270 gives -270,
		// and (-270 + 720) % 360 = 90.
		float direction = normalizeDegree(mTargetDirection * -1.0f);

		// One label holds E or W and the other holds N or S, and the ranges overlap by 45 degrees.
		// At 45, for example, both E and N are set, while at 90 only E is set.
		if (direction >= 22.5f && direction <= 157.5f) {
			directionTextView.setText("E");
		} else if (direction >= 202.5f && direction <= 337.5f) {
			directionTextView.setText("W");
		} else
			directionTextView.setText("");
		if (direction >= 112.5f && direction <= 247.5f) {
			degreeTextView.setText("S");
		} else if (direction <= 67.5f || direction >= 292.5f) {
			degreeTextView.setText("N");
		} else
			degreeTextView.setText("");

	}

	/**
	 * Adding 720 keeps the operand positive for inputs down to -720, since Java's % keeps the sign
	 * of the dividend; for example, -90 gives 630 % 360 = 270.
	 */
	private float normalizeDegree(float degree) {
		return (degree + 720) % 360;
	}

	private void initGPSViews() {
	}

	private void refreshGPSState() {
		// Picks the enabled provider that best meets fine accuracy with altitude and bearing at
		// medium power, and asks it for updates at most every 60 s or 5 m. The request needs
		// location permission.
		LocationManager lm = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		// 创建一个Criteria实例
		Criteria mCriteria = new Criteria();
		mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		mCriteria.setAltitudeRequired(true);
		mCriteria.setBearingRequired(true);
		mCriteria.setCostAllowed(true);
		mCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		// 获取各项参数设置的最佳的Provider
		String best = lm.getBestProvider(mCriteria, true);
		// 请求绑定监听位置信息
		lm.requestLocationUpdates(best, 60000, (float) 5.0,
				new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						if (location == null) {
							Toast.makeText(getActivity(), "没有位置",
									Toast.LENGTH_SHORT).show();
						} else {
							CommonMethod.convertToSexagesimal(location
									.getLongitude());
							CommonMethod.convertToSexagesimal(location
									.getLatitude());
							String.valueOf(CommonMethod.myRound(
									location.getAltitude(), 1));
						}
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				});
	}

	private void arrows() {
		// Spins the refresh icon two full turns about its centre in one second.
		Animation mRotateAnimation = new RotateAnimation(0, 360 * 2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setDuration(1000);
		arrowsImageView.startAnimation(mRotateAnimation);
	}

	/**
	 * Dims the activity window to half opacity while the Bluetooth link popup is shown centred on
	 * the message list layout, and the dismiss listener restores full opacity. The popup is kept
	 * in bleLinkPopupwindow so that login and the receipt callbacks can close its progress dialog.
	 */
	private void bleToothLinkPopuView() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);

		bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
		bleLinkPopupwindow.showAtLocation(
				(View) getActivity().findViewById(R.id.msglist_layout_id),
				Gravity.CENTER, 0, 0);
		bleLinkPopupwindow.update();

		bleLinkPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {

				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
	}

	// 为弹出窗口设置点击监听事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

		}

	};

	/**
	 * Bluetooth-dependent cases first check the adapter. When it is off they offer to turn it on
	 * and return without acting, so the user has to tap again once Bluetooth is on. The analytics
	 * map sent with events is left empty.
	 */
	@Override
	public void onClick(View v) {
		HashMap<String, String> umeng_otherMap = new HashMap<String, String>();

		switch (v.getId()) {
		case R.id.msg_fragment_more:
			showPopuWindow(v);
			break;

		case R.id.hopme_imageview_compass:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"CheckCompassView", umeng_otherMap, 483);
			Intent intent = new Intent();
			intent.setClass(getActivity(), CompassViewActivity.class);
			startActivity(intent);
			break;
		case R.id.msglist_title_btn:
			// 判断蓝牙是否开启
			if (!mBluetoothAdapter.isEnabled()) {
				alertIosDialog
						.builder(R.style.AlertDialogStyle)
						.setAlertDialogSize(0.8)
						.setTitle("温馨提示")
						.setMsg(
								getResources().getString(
										R.string.connect_open_bluetooth_tips))
						.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
								// 强制打开蓝牙
								BluetoothAdapter.getDefaultAdapter().enable();
								MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
							}
						}).show();
				return;
			}
			// 展示连接蓝牙设备列表
			bleToothLinkPopuView();
			break;
		case R.id.btn_login:
			if (!mBluetoothAdapter.isEnabled()) {
				alertIosDialog
						.builder(R.style.AlertDialogStyle)
						.setAlertDialogSize(0.8)
						.setTitle("温馨提示")
						.setMsg(
								getResources().getString(
										R.string.login_open_bluetooth_tips))
						.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
								// 强制打开蓝牙
								BluetoothAdapter.getDefaultAdapter().enable();
								MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
							}
						}).show();
				return;
			}
			// Reached only with Bluetooth on; login() itself then chooses between the network and
			// Beidou.
			login();
			break;
		case R.id.rlyt_connect:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"ConnectBle_msgFragment", umeng_otherMap, 648);
			if (!mBluetoothAdapter.isEnabled()) {
				alertIosDialog
						.builder(R.style.AlertDialogStyle)
						.setAlertDialogSize(0.8)
						.setTitle("温馨提示")
						.setMsg(
								getResources().getString(
										R.string.connect_open_bluetooth_tips))
						.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
								// 强制打开蓝牙
								BluetoothAdapter.getDefaultAdapter().enable();
								MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
							}
						}).show();
				return;
			}
			// 展示连接蓝牙设备列表
			bleToothLinkPopuView();
			break;
		case R.id.iv_login_retry:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"ReLogin_msgFragment", umeng_otherMap, 647);
			if (!mBluetoothAdapter.isEnabled()) {
				alertIosDialog
						.builder(R.style.AlertDialogStyle)
						.setAlertDialogSize(0.8)
						.setTitle("温馨提示")
						.setMsg(
								getResources().getString(
										R.string.login_open_bluetooth_tips))
						.setPositiveButton("", new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
								// 强制打开蓝牙
								BluetoothAdapter.getDefaultAdapter().enable();
								MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertIosDialog.dismiss();
							}
						}).show();
				return;
			}
			login();
			break;
		// The weak and bad banners both open the signal screen and log the same event.
		case R.id.rlyt_bad:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"CheckSignalFromMsgfrag", umeng_otherMap, 16);
			startActivity(new Intent(getActivity(), SignalActivity.class));
			break;
		case R.id.rlyt_weak:
			MobclickAgent.onEventValue(MainApp.getInstance(),
					"CheckSignalFromMsgfrag", umeng_otherMap, 16);
			startActivity(new Intent(getActivity(), SignalActivity.class));
			break;
		case R.id.iv_reconnect_cancel:
			// The state is set to NotConnectBle and repeated connecting is switched off before the
			// disconnect, and bleaddress is cleared. As a result, the next polling tick shows the
			// connect banner instead of returning to the reconnecting branch and calling
			// startConnectBle.
			rlytReconnecting.setVisibility(View.GONE);
			MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
			MainApp.getInstance().isRepeatConnecting = false;
			HailiaoHandler.getInstance().disConnectBle();
			HailiaoHandler.getInstance().onDisConnectBleSuccess();
			MainApp.getInstance().bleaddress = null;
			rlytConnect.setVisibility(View.VISIBLE);
			break;
		case R.id.msg_menu_send_msg:// 发单发
			startActivity(new Intent(getActivity(), SingleChatActivity.class));
			break;
		case R.id.msg_menu_contact:// 群发
			 startActivity(new Intent(getActivity(), MassListActicity.class));
			break;
		case R.id.msg_menu_pin:// 定位上报
			startActivity(new Intent(getActivity(), LocationUploadActivity.class));
			break;
		case R.id.msg_menu_device_state:// 设备状态
			startActivity(new Intent(getActivity(), DeviceStateActivity.class));
			break;
		case R.id.msg_menu_sos:// sos
			startActivity(new Intent(getActivity(), SosContactActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Drops the more-menu below the tapped view and dims the window until the menu is dismissed.
	 * Menu item clicks are routed back to onClick, which opens the matching screen.
	 */
	private void showPopuWindow(View atView) {
		// 设置屏幕透明度
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);

		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwin_msg_menu_more, null);

		contentView.findViewById(R.id.msg_menu_send_msg).setOnClickListener(this);
		contentView.findViewById(R.id.msg_menu_contact).setOnClickListener(this);
		contentView.findViewById(R.id.msg_menu_pin).setOnClickListener(this);
		contentView.findViewById(R.id.msg_menu_device_state).setOnClickListener(this);
		contentView.findViewById(R.id.msg_menu_sos).setOnClickListener(this);

		// The final true makes the popup focusable, so the Back key goes to the popup.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框

		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);

		// Shown only after the listener, touch settings and background are in place, as the
		// earlier comment requires.
		popupWindow.showAsDropDown(atView, 0 , 0);
	}

}
