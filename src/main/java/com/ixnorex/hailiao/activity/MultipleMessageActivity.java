/*
 * Runs the Beidou message-list screen: a list of recent single, system and mass chats, a status
 * banner for the Bluetooth and Beidou link, a compass and a drop-down menu. onResume calls
 * refreshContent, which reloads the chat list and starts refreshStatus, a background loop that
 * reads the shared MainApp state about once a second and shows the matching banner on the UI
 * thread. Incoming user messages, user-id reports and login receipts arrive through the
 * BaseActivity callbacks, which reload the list, start a login or mark the link as communicating.
 * Login and post-login steps go through msgFragmentHandler by message code. The compass runs
 * separately: an orientation-sensor listener sets a target angle and a runnable reposted every 20
 * ms eases the drawn angle toward it.
 */
package com.ixnorex.hailiao.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.Mass.MassChatActivity;
import com.ixnorex.hailiao.activity.Mass.MassNameActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.adapter.RecentChatAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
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

/**
 * 北斗消息列表
 */
@SuppressWarnings("deprecation")
public class MultipleMessageActivity extends BaseActivity implements
        android.view.View.OnClickListener{

    private List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Shared by every Bluetooth-off prompt in onClick; each prompt calls builder() on this same
     * instance and then sets its title, message and buttons.
     */
    AlertIosDialog alertIosDialog;
    /**
     * Created anew by each showPopuWindow call; the menu cases in onClick dismiss it, so they rely
     * on the popup having been shown first.
     */
    private PopupWindow popupWindow;
    private ImageView ivMore;
    private ListView lvRecentChat;
    private RecentChatAdapter recentChatAdapter;
    /**
     * Static, so one flag covers every instance of this screen: it stops a second polling loop
     * from starting, and clearing it in onDestroy ends the running loop at its next check.
     */
    private static boolean isRefreshing = false;
    private static View guideStepView;
    /**
     * Filled by loadRecentMsg and read by the msg_menu_contact case to enforce the limit of three
     * mass topics.
     */
    private List<RecentChat> massRecentChats;
    protected TextView msgTitleView;
    protected TextView commoncheckTv;
    protected TextView tvConnect;
    private ImageView arrowsImageView;
    /**
     * The nine rlyt* status banners; in refreshStatus and handler case 3, each update makes one
     * banner visible and hides the other eight.
     */
    private ViewGroup rlytNotConnect;
    private ViewGroup rlytConnecting;
    private ViewGroup rlytConnected;
    private ViewGroup rlytLoginOverTime;
    private ViewGroup rlytReconnecting;
    private ViewGroup rlytWeak;
    private ViewGroup rlytBad;
    private ViewGroup rlytLogining;
    private ViewGroup rlytLoginSuccess;
    private ViewGroup btnReconnectCancel;
    private ViewGroup btnLoginRetry;
    private Button btnClose;
    private Button btnDevicestate;
    private ViewGroup scrollViewGif;
    private BluetoothAdapter mBluetoothAdapter;
    private BleLinkPopupwindow bleLinkPopupwindow;
    private AlertDialog bluetoothDeviceDlg;
    private Button connectBleButton;
    private ListView listViewDevices;
    boolean waitForBlutooth = false;
    private boolean isFirstLink = false;
    private boolean isFirstInStep = false;

    private ArrayAdapter<String> deviceAdapter;
    private TextView degreeTextView;
    private TextView directionTextView;
    private TextView longitudeTextView;
    private TextView latitudeTextView;
    private TextView altitudeTextView;
    private TextView sunriseTextView;
    private TextView sunsetTextView;
    private ConfigDialog configDialog;
    private CompassView compassImageView;
    /**
     * This pair rotates the more icon to 45 degrees when the menu opens and back to 0 when it is
     * dismissed.
     */
    private RotateAnimation rotateAnimation_normal_to_down;
    private RotateAnimation rotateAnimation_down_to_normal;
    
    @Override
    protected int getLayoutId() {
        // Every id that viewsInit and initCompassView look up must exist in this layout; otherwise
        // findViewById returns null and the following setOnClickListener calls throw.
        return R.layout.fragment_msg_tab;
    }

    /**
     * Finds the views, wires click handling to onClick and builds the compass and rotation
     * animations. Only the not-connected, overtime, weak, bad, reconnect-cancel and login-retry
     * banner controls get listeners; the connecting, connected, logining and login-success banners
     * are display only.
     */
    @Override
    protected void viewsInit() {
        ivMore = (ImageView) findViewById(R.id.msg_fragment_more);
        lvRecentChat = (ListView) findViewById(R.id.msglist_listview_recent_chat);
        msgTitleView = (TextView) findViewById(R.id.msglist_title_text);
        commoncheckTv = (TextView) findViewById(R.id.commoncheck_textview_title);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        arrowsImageView = (ImageView) findViewById(R.id.msglist_img_getUnreadMessage);
        rlytNotConnect = (RelativeLayout) findViewById(R.id.rlyt_connect);
        rlytConnecting = (RelativeLayout) findViewById(R.id.rlyt_connecting);
        rlytConnected = (RelativeLayout) findViewById(R.id.rlyt_connected);
        rlytLoginOverTime = (RelativeLayout) findViewById(R.id.rlyt_overtime);
        rlytReconnecting = (RelativeLayout) findViewById(R.id.rlyt_reconnect);
        rlytWeak = (RelativeLayout) findViewById(R.id.rlyt_weak);
        rlytBad = (RelativeLayout) findViewById(R.id.rlyt_bad);
        rlytLogining = (RelativeLayout) findViewById(R.id.rlyt_login);
        rlytLoginSuccess = (RelativeLayout) findViewById(R.id.rlyt_login_success);
        btnReconnectCancel = (RelativeLayout) findViewById(R.id.iv_reconnect_cancel);
        btnLoginRetry = (RelativeLayout) findViewById(R.id.iv_login_retry);
        scrollViewGif = (ViewGroup) findViewById(R.id.sl_location_gif);
        btnClose = (Button) findViewById(R.id.btn_location_gif_close);
        btnDevicestate = (Button) findViewById(R.id.btn_location_gif_devicestate);

        btnClose.setOnClickListener(this);
        btnDevicestate.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlytNotConnect.setOnClickListener(this);
        rlytLoginOverTime.setOnClickListener(this);
        rlytWeak.setOnClickListener(this);
        rlytBad.setOnClickListener(this);
        arrowsImageView.setOnClickListener(this);
        btnReconnectCancel.setOnClickListener(this);
        btnLoginRetry.setOnClickListener(this);

        // Built once here and reused for all Bluetooth-off prompts.
        alertIosDialog = new AlertIosDialog(getActivity());
        // Sets mSensorManager, the compass views and mStopDrawing = true, so the compass runnable
        // stays idle until onResume clears the flag.
        initCompassView();

        // Rotates 0 to 45 degrees around the view's centre in 300 ms; setFillAfter keeps the icon
        // at 45 degrees until the reverse animation runs.
        rotateAnimation_normal_to_down = new RotateAnimation(0, 45,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation_normal_to_down.setDuration(300);
        rotateAnimation_normal_to_down.setFillAfter(true);

        // The reverse of the animation above, from 45 back to 0 degrees around the centre, started
        // from the popup's dismiss listener.
        rotateAnimation_down_to_normal = new RotateAnimation(45, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation_down_to_normal.setDuration(300);
        rotateAnimation_down_to_normal.setFillAfter(true);
    }

    @Override
    protected void datasInit() {
        // With no "bluetoothName" extra the title is the plain label; with the extra "ABC" it
        // becomes "北斗信箱(ABC)".
        String bluetoothName = getIntent().getStringExtra("bluetoothName");
        if (bluetoothName == null) {
            commoncheckTv.setText("北斗信箱");
        } else {
            commoncheckTv.setText("北斗信箱(" + bluetoothName + ")");
        }

        // A long press opens the per-item menu; returning true consumes the event, so the
        // item-click handler below does not also run.
        lvRecentChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                showMenuDialog(position);
                return true;
            }
        });

        // The adapter starts empty and is filled by loadRecentMsg once onResume calls
        // refreshContent.
        recentChatAdapter = new RecentChatAdapter(getActivity());
        lvRecentChat.setAdapter(recentChatAdapter);

        // Hides the keyboard on any touch of the list and returns false, so the list still
        // receives the event and scrolling and item clicks keep working.
        lvRecentChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // Opens ChatActivity for single and system entries, passing a Contact and a msgType, and
        // MassChatActivity for mass entries; other multiple types do nothing.
        lvRecentChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Bundle bundle = new Bundle();
                RecentChat recentChat = recentChatAdapter.getItem(position);
                MultipleMessageType multipleMessageType = recentChat
                        .getMultipleType();
                if ((multipleMessageType == MultipleMessageType.MESSAGE_SINGLE)
                        || (multipleMessageType == MultipleMessageType.MESSAGE_SYSTEM)) {
                    Contact contact;
                    // System messages always use the app-wide sysContact, whatever chatTo holds,
                    // and force msgType to MSG_TOSYSTEM.
                    if (recentChat.getMsgType() == MsgType.MSG_TOSYSTEM) {
                        contact = MainApp.getInstance().sysContact;
                        bundle.putSerializable("msgType", MsgType.MSG_TOSYSTEM);
                    } else {
                        contact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                        // When the phone is not in the contacts, a temporary Contact is built for
                        // the chat screen from the recent-chat name and phone, owned by the
                        // current user and marked strange; this code does not save it.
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
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtras(bundle);
                    // The unread count is reset and saved before the chat opens, so the list shows
                    // zero when onResume reloads it on return.
                    recentChat.setUnReadCount(0);
                    RecentChatDao.getInstance().updateRecentChat(recentChat);
                    startActivity(intent);
                } else if (multipleMessageType == MultipleMessageType.MESSAGE_MASS) {
                    Intent intent = new Intent(getActivity(),
                            MassChatActivity.class);
                    // Mass chats are opened by the recent-chat id alone, under the "massmemberId"
                    // extra, with no Contact.
                    intent.putExtra("massmemberId", recentChat.getId());
                    startActivity(intent);
                }
            }
        });

        BluetoothManager bm = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // The onClick cases read this adapter's isEnabled state to decide between the
        // Bluetooth-off prompt and the requested action.
        mBluetoothAdapter = bm.getAdapter();

    }

    @Override
    protected void showContent() {
    }


    /**
     * Shows the message area, hides the location GIF panel, reloads the list and starts the status
     * loop. While a location upload is running these steps are posted to the UI thread; otherwise
     * they run on the caller's thread. Called from onResume and from the GIF close button.
     */
    private void refreshContent() {
        // 位置信息上传状态时在UI线程中刷新
        if (InitialDtoTrailParams.getInstance().getTrailParamsDto()
                .isLocationUploading()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivMore.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
                    scrollViewGif.setVisibility(View.GONE);
                    loadRecentMsg();
                    refreshStatus();
                }
            });
        } else {
            ivMore.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
            scrollViewGif.setVisibility(View.GONE);
            loadRecentMsg();
            refreshStatus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the registration in onResume; mOrientationSensor is null when the device has no
        // orientation sensor, and then nothing was registered.
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop at its next one-second check and lets a later instance start a new
        // loop through refreshStatus.
        isRefreshing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the sensor is registered, so the list and banner start updating even on
        // devices without an orientation sensor.
        refreshContent();
        if (mOrientationSensor != null) {
            // SENSOR_DELAY_GAME delivers readings often enough for the 20 ms redraw loop to follow
            // the heading smoothly.
            mSensorManager.registerListener(mOrientationSensorEventListener,
                    mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        // Clearing the stop flag before the first post lets mCompassViewUpdater pass its guard and
        // keep reposting itself every 20 ms.
        mStopDrawing = false;
        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
        // Each incoming message reloads the whole recent list, so its order and unread counts come
        // from RecentChatDao and not from this message.
        loadRecentMsg();
    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {

    }

    /**
     * This may be called from a non-UI thread, for example through onReceiveUserMessage, so the
     * adapter update is posted to the UI thread. The adapter's data is replaced and notified
     * together inside that post.
     */
    public void loadRecentMsg() {
        // Reread on every load, so the three-topic check in onClick sees deletions and additions
        // made since the last reload.
        massRecentChats = RecentChatDao.getInstance().getMassRecentChats();
        List<RecentChat> results = RecentChatDao.getInstance().getRecentChats();

        // A null or empty result becomes a fresh empty list, so the adapter is never given null
        // and simply shows no rows.
        if (results == null || results.isEmpty()) {
            results = new ArrayList<>();
        }

        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals, and results was reassigned above.
        final List<RecentChat> loaded = results;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                recentChatAdapter.setDatas(loaded);
                recentChatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Preference key names declared for this screen; the methods shown here do not read them.
     */
    private final static String SHAREDPREFERENCES_GUIDESTEP = "guide_step";
    private final static String SHAREDPREFERENCES_LINK = "first_link";

    /**
     * 刷新数据状态
     */
    private void refreshStatus() {
        // Only one loop may run; later calls return at once while the static flag is set, which
        // makes repeated calls from onResume and onReceiveBeidouUserId cheap.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;

        // executeOnExecutor with THREAD_POOL_EXECUTOR keeps this long-running loop off the default
        // serial executor, so other AsyncTasks in the app are not blocked behind it.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // Each pass updates the title and then picks one banner in priority order:
                    // Reconncet first, then states with a Bluetooth address (Logining,
                    // Login_OverTime, then the Beidou checks), then connecting or not connected.
                    // It then sleeps one second.
                    while (isRefreshing) {
                        getActivity().runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            public void run() {
                                msgTitleView.setVisibility(View.VISIBLE);
                                // With sentWaitSec 0 the title is the plain app name; with
                                // sentWaitSec 45 it becomes the app name followed by "(45秒)", so
                                // the countdown refreshes once per loop pass.
                                msgTitleView
                                        .setText(MainApp.getInstance().sentWaitSec == 0 ? getString(R.string.app_name)
                                                : getString(R.string.app_name)
                                                        + "("
                                                        + String.valueOf(MainApp.getInstance().sentWaitSec)
                                                        + "秒)");
                            }
                        });

                        // Reconnecting beats every other state, even when a Bluetooth address is
                        // still set.
                        if (MainApp.getInstance().communicationState == CommunicationStates.Reconncet) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    rlytNotConnect.setVisibility(View.GONE);
                                    rlytConnected.setVisibility(View.GONE);
                                    rlytConnecting.setVisibility(View.GONE);
                                    rlytLoginOverTime.setVisibility(View.GONE);
                                    rlytBad.setVisibility(View.GONE);
                                    rlytWeak.setVisibility(View.GONE);
                                    rlytReconnecting.setVisibility(View.VISIBLE);
                                    rlytLogining.setVisibility(View.GONE);
                                    rlytLoginSuccess.setVisibility(View.GONE);
                                }
                            });
                            // 蓝牙连接是否还存在，蓝牙地址为null，未连接成功，未进行登录
                        } else if (MainApp.getInstance().bleaddress != null
                                && MainApp.getInstance().communicationState != CommunicationStates.NotConnectBle
                                && MainApp.getInstance().communicationState != CommunicationStates.BleSearching) {
                            if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        rlytNotConnect.setVisibility(View.GONE);
                                        rlytConnected.setVisibility(View.GONE);
                                        rlytConnecting.setVisibility(View.GONE);
                                        rlytLoginOverTime.setVisibility(View.GONE);
                                        rlytBad.setVisibility(View.GONE);
                                        rlytWeak.setVisibility(View.GONE);
                                        rlytReconnecting.setVisibility(View.GONE);
                                        rlytLogining.setVisibility(View.VISIBLE);
                                        rlytLoginSuccess.setVisibility(View.GONE);
                                    }
                                });
                            } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        rlytNotConnect.setVisibility(View.GONE);
                                        rlytConnected.setVisibility(View.GONE);
                                        rlytConnecting.setVisibility(View.GONE);
                                        rlytLoginOverTime.setVisibility(View.VISIBLE);
                                        rlytBad.setVisibility(View.GONE);
                                        rlytWeak.setVisibility(View.GONE);
                                        rlytReconnecting.setVisibility(View.GONE);
                                        rlytLogining.setVisibility(View.GONE);
                                        rlytLoginSuccess.setVisibility(View.GONE);
                                    }
                                });
                            }
                            // 是否北斗状态正常
                            else if (MainApp.getInstance().isBeidouConnectNormal) {
                                if (MainApp.getInstance().communicationState == CommunicationStates.Communicating) {
                                    // isBeidouSignCanSend is called again for each comparison; a
                                    // value other than GOOD, WEAK or BAD leaves the banner
                                    // unchanged on this pass.
                                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                rlytLoginOverTime.setVisibility(View.GONE);
                                                rlytNotConnect.setVisibility(View.GONE);
                                                rlytConnected.setVisibility(View.VISIBLE);
                                                rlytConnecting.setVisibility(View.GONE);
                                                rlytBad.setVisibility(View.GONE);
                                                rlytWeak.setVisibility(View.GONE);
                                                rlytReconnecting.setVisibility(View.GONE);
                                                rlytLogining.setVisibility(View.GONE);
                                                rlytLoginSuccess.setVisibility(View.GONE);
                                            }
                                        });
                                    } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                rlytLoginOverTime.setVisibility(View.GONE);
                                                rlytNotConnect.setVisibility(View.GONE);
                                                rlytConnected.setVisibility(View.GONE);
                                                rlytConnecting.setVisibility(View.GONE);
                                                rlytBad.setVisibility(View.GONE);
                                                rlytWeak.setVisibility(View.VISIBLE);
                                                rlytReconnecting.setVisibility(View.GONE);
                                                rlytLogining.setVisibility(View.GONE);
                                                rlytLoginSuccess.setVisibility(View.GONE);
                                            }
                                        });
                                    } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                rlytLoginOverTime.setVisibility(View.GONE);
                                                rlytNotConnect.setVisibility(View.GONE);
                                                rlytConnected.setVisibility(View.GONE);
                                                rlytConnecting.setVisibility(View.GONE);
                                                rlytBad.setVisibility(View.VISIBLE);
                                                rlytWeak.setVisibility(View.GONE);
                                                rlytReconnecting.setVisibility(View.GONE);
                                                rlytLogining.setVisibility(View.GONE);
                                                rlytLoginSuccess.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_Success) {
                                    // Code 2 makes msgFragmentHandler switch the state to
                                    // Communicating after 1.5 s. The loop runs every second, so
                                    // for example a pass at 0 s and another at 1 s can both send
                                    // code 2 before the first switch lands at 1.5 s.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msgFragmentHandler.sendMessage(msg);
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            rlytLoginOverTime.setVisibility(View.GONE);
                                            rlytNotConnect.setVisibility(View.GONE);
                                            rlytConnected.setVisibility(View.GONE);
                                            rlytConnecting.setVisibility(View.GONE);
                                            rlytBad.setVisibility(View.GONE);
                                            rlytWeak.setVisibility(View.GONE);
                                            rlytReconnecting.setVisibility(View.GONE);
                                            rlytLogining.setVisibility(View.GONE);
                                            rlytLoginSuccess.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                            // 是否正在连接
                        } else {
                            // isConnecting and the state are read inside the runnable, that is
                            // when the UI thread runs it, not when this branch was chosen.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (MainApp.getInstance().isConnecting
                                            || MainApp.getInstance().communicationState == CommunicationStates.BleSearching) {
                                        rlytNotConnect.setVisibility(View.GONE);
                                        rlytConnected.setVisibility(View.GONE);
                                        rlytConnecting.setVisibility(View.VISIBLE);
                                        rlytLoginOverTime.setVisibility(View.GONE);
                                        rlytBad.setVisibility(View.GONE);
                                        rlytWeak.setVisibility(View.GONE);
                                        rlytReconnecting.setVisibility(View.GONE);
                                        rlytLogining.setVisibility(View.GONE);
                                        rlytLoginSuccess.setVisibility(View.GONE);

                                    } else {
                                        rlytNotConnect.setVisibility(View.VISIBLE);
                                        rlytConnected.setVisibility(View.GONE);
                                        rlytConnecting.setVisibility(View.GONE);
                                        rlytLoginOverTime.setVisibility(View.GONE);
                                        rlytBad.setVisibility(View.GONE);
                                        rlytWeak.setVisibility(View.GONE);
                                        rlytReconnecting.setVisibility(View.GONE);
                                        rlytLogining.setVisibility(View.GONE);
                                        rlytLoginSuccess.setVisibility(View.GONE);

                                    }
                                }
                            });
                        }
                        // Sets the polling rate: about one title and banner update per second,
                        // each posted to the UI thread as a separate runnable.
                        Thread.sleep(1000);
                    } //while end
                } catch (Exception e) {
                    // Any exception, including an interrupt during sleep, is reported through
                    // CrashReport and clears the flag, so the next refreshStatus call can start a
                    // fresh loop.
                    CrashReport.postCatchedException(e);
                    isRefreshing = false;
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Single chats get edit-contact and delete actions; mass chats get rename-topic and delete
     * actions; system entries get no menu. Listeners are attached after show() on the dialog's
     * public button fields.
     */
    private void showMenuDialog(final int position) {
        final RecentChat recentChat = recentChatAdapter.getItem(position);
        if (recentChat.getMultipleType() == MultipleMessageType.MESSAGE_SINGLE) {
            final MenuDialog menuDialog = new MenuDialog(getActivity(), "编辑联系人", "删除", null, null);
            menuDialog.show();
            menuDialog.button02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();

                    // The confirm dialog is kept in the configDialog field so its own button
                    // listeners can dismiss it; each delete request replaces the field with a new
                    // dialog.
                    configDialog = new ConfigDialog(getActivity(), "将清空与该联系人的所有聊天记录，确定吗？",
                            "取消", "确定");
                    configDialog.show();
                    configDialog.button_yes
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The item is looked up again by position when the user
                                    // confirms, so it is whatever row sits at that position in the
                                    // adapter at that moment.
                                    RecentChat recentChat = recentChatAdapter.getItem(position);
                                    // Deletes in order: the recent-chat row, all messages keyed by
                                    // the chatTo phone, then the contact with that phone.
                                    // Afterwards the list is reloaded.
                                    RecentChatDao.getInstance().deleteRecentChat(recentChat);
                                    UserMessageDao.getInstance().deleteUserMessages(recentChat.getChatTo());
                                    Contact contact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                                    ContactDao.getInstance().deleteUserContact(contact);
                                    loadRecentMsg();
                                    configDialog.dismiss();
                                }
                            });
                    configDialog.button_no
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    configDialog.dismiss();
                                }
                            });
                }
            });
            menuDialog.button01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                    // The contact id is added only when the phone matches a saved contact;
                    // SingleChatActivity gets only the EDITCONTACT_EDIT type otherwise.
                    Contact contact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                    Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                    intent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_EDIT.toString());
                    if (contact != null) {
                        intent.putExtra("contactId", contact.getId());
                    }
                    startActivity(intent);
                }
            });
        } else if (recentChat.getMultipleType() == MultipleMessageType.MESSAGE_MASS) {
            final MenuDialog menuDialog = new MenuDialog(getActivity(), "修改主题", "删除", null, null);
            menuDialog.show();
            menuDialog.button02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                    configDialog = new ConfigDialog(getActivity(), "确定删除？", "取消", "删除");
                    configDialog.show();

                    configDialog.button_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mass deletion removes messages by teamId instead of chatTo and
                            // leaves contacts untouched; this listener uses the recentChat
                            // captured when the menu opened.
                            RecentChatDao.getInstance().deleteRecentChat(recentChat);
                            UserMessageDao.getInstance().deleteUserMessages(recentChat.getTeamId());
                            configDialog.dismiss();

                            loadRecentMsg();
                        }
                    });

                    configDialog.button_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            configDialog.dismiss();
                        }
                    });
                }
            });
            menuDialog.button01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                    Intent localIntent = new Intent(getActivity(), MassNameActivity.class);
                    Bundle localBundle = new Bundle();
                    // The whole RecentChat is passed as a Serializable "massMember" extra, so
                    // MassNameActivity receives the topic's data rather than just an id.
                    localBundle.putSerializable("massMember", recentChat);
                    localIntent.putExtras(localBundle);
                    startActivity(localIntent);
                }
            });
        }
    }

    /**
     * Code 3 makes msgFragmentHandler set Logining, start the login countdown and show the
     * logining banner on the thread that created the handler.
     */
    private void sendLoginToHandler() {
        Message msgLogin = new Message();
        msgLogin.what = 3;
        msgFragmentHandler.sendMessage(msgLogin);
    }

    /**
     * Closes any Bluetooth-link progress, then starts a login if the network is open. Without
     * network it logs in over Beidou only when no send countdown is running and the signal is not
     * BAD. For example, with no network and sentWaitSec 12, nothing happens.
     */
    public void login() {
        // 关闭蓝牙连接的进度条
        if (bleLinkPopupwindow != null) {
            bleLinkPopupwindow.cancelProgressDlg();
        }

        // 网络连接正常
        if (HailiaoMethod.isOpenNetwork(getActivity())) {
            sendLoginToHandler();
            return;
        }

        // 网络异常，北斗正常
        if (MainApp.getInstance().sentWaitSec == 0
                && MainApp.getInstance().isBeidouSignCanSend() != BdSignalType.BDSIGNAL_BAD) {
            sendLoginToHandler();
        }
    }

    @Override
    public void onReceiveBeidouUserId(String userId) {
        // Restarts the status loop if it had stopped; while it is running this call returns at
        // once.
        refreshStatus();
        // A match needs the reported id to equal the stored phone, not be "0", and the current
        // card number to equal the last one. A mismatch in any part, including a null userId,
        // takes the login branch instead.
        if ((MainApp.getInstance().getUserPhone().equals(userId))
                && !(userId.equals("0"))
                && MainApp.getInstance().userCardNumber.equals(MainApp
                .getInstance().getLastCardNumber())) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    rlytNotConnect.setVisibility(View.GONE);
                    rlytLoginOverTime.setVisibility(View.GONE);
                    msgTitleView.setVisibility(View.VISIBLE);
                }
            });

            if (bleLinkPopupwindow != null) {
                bleLinkPopupwindow.cancelProgressDlg();
            }

            // Time checks are scheduled before the state is set to Communicating; both posts run
            // later, at 1 s and 4 s.
            checkBeidouTime();

            // Setting Communicating here lets the polling loop pick the GOOD, WEAK or BAD banner
            // from the signal on its next pass.
            MainApp.getInstance().communicationState = CommunicationStates.Communicating;
            MainApp.getInstance().beidouOnline = true;
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    rlytNotConnect.setVisibility(View.GONE);
                }
            });
            // Any unmatched or new user id leads to a new login attempt, through the network or
            // Beidou as login() decides.
            login();

        }

    }

    @Override
    public void onReceiveLoginreceipt(LoginReceiptDto loginReceiptDto) {
        // The base class handles the receipt first; this override only updates banners and closes
        // the progress popup on success, and a failed receipt changes nothing here.
        super.onReceiveLoginreceipt(loginReceiptDto);
        if (loginReceiptDto.isSuccess()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    rlytNotConnect.setVisibility(View.GONE);
                    rlytLoginOverTime.setVisibility(View.GONE);
                    msgTitleView.setVisibility(View.VISIBLE);
                    rlytLogining.setVisibility(View.GONE);
                    // Only some banners are hidden here; the polling loop replaces this choice
                    // with one made from the shared state within about a second.
                    rlytLoginSuccess.setVisibility(View.VISIBLE);
                }
            });
            if (bleLinkPopupwindow != null) {
                bleLinkPopupwindow.cancelProgressDlg();
            }
        }
    }

    /**
     * 检查北斗时间
     */
    private void checkBeidouTime() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. It queues checksjsc(1) after one second and checksjsc(60) after four
        // seconds.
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

    // 以下是指南针View部分
    private SensorManager mSensorManager;
    /**
     * Null when the device has no orientation sensor; onResume and onStop check it before
     * registering or unregistering.
     */
    private Sensor mOrientationSensor;
    /**
     * mDirection is the angle currently drawn and mTargetDirection the latest sensor angle, both
     * in 0 to 360; the updater moves the first toward the second.
     */
    private float mDirection;
    private float mTargetDirection;
    /**
     * Threshold, in degrees, that the updater clamps its step distance to before choosing the
     * interpolation input.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;
    private AccelerateInterpolator mInterpolator;
    protected final Handler mHandler = new Handler();
    /**
     * Gates mCompassViewUpdater: true from initCompassView until onResume clears it; while it is
     * true the runnable neither draws nor reposts itself.
     */
    private boolean mStopDrawing;

    /**
     * Sets up the compass state with both angles at 0 and drawing stopped; the compass image opens
     * CompassViewActivity through onClick.
     */
    private void initCompassView() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        directionTextView = (TextView) findViewById(R.id.home_textview_direction);
        degreeTextView = (TextView) findViewById(R.id.home_textview_degree);

        compassImageView = (CompassView) findViewById(R.id.hopme_imageview_compass);
        compassImageView.setOnClickListener(this);
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();

        mStopDrawing = true;
        initServer();
    }

    private void initServer() {
        // TYPE_ORIENTATION is a deprecated sensor type, which the class-level deprecation
        // suppression covers; getDefaultSensor returns null when it is absent.
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * Each tick picks the short way round, then moves a fraction of the gap. Example: drawn 350,
     * target 10 gives to = 370 and a gap of 20. The clamped distance is at most 1, so 0.3 is
     * passed to AccelerateInterpolator, whose default curve squares it to 0.09; the new angle is
     * normalizeDegree(350 + 1.8) = 351.8.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        public void run() {
            if (compassImageView != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {
                    // calculate the short routine
                    float to = mTargetDirection;
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }
                    // limit the max speed to
                    // 1.0f * MAX_ROATE_DEGREE
                    float distance = to - mDirection;
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = (distance > 0) ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }
                    mDirection = normalizeDegree(mDirection + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                    compassImageView.updateDirection(mDirection);
                }
                // The direction letters are refreshed on every tick, even when the drawn angle
                // already equals the target.
                updateDirection();
                // Reposting every 20 ms keeps the animation going at about 50 steps per second
                // until mStopDrawing is set.
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            // The azimuth is negated so the dial turns against the phone. Example: a heading of 90
            // becomes -90, normalized to 270.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void updateDirection() {
        // Negating mTargetDirection again recovers the heading. Ranges overlap at the diagonals,
        // so a heading of 45 shows "E" and "N", 100 shows only "E", and 180 shows only "S".
        float direction = normalizeDegree(mTargetDirection * -1.0f);
        // 东
        if (direction >= 22.5f && direction <= 157.5f) {
            // The east/west letter goes into directionTextView and the north/south letter into
            // degreeTextView.
            directionTextView.setText("E");
        }
        // 西
        else if (direction >= 202.5f && direction <= 337.5f) {
            directionTextView.setText("W");
        } else {
            directionTextView.setText("");
        }

        // 南
        if (direction >= 112.5f && direction <= 247.5f) {
            degreeTextView.setText("S");
        }
        // 北
        else if (direction <= 67.5f || direction >= 292.5f) {
            degreeTextView.setText("N");
        } else {
            degreeTextView.setText("");
        }
    }

    private float normalizeDegree(float degree) {
        // Adding 720 keeps Java's sign-preserving % non-negative for inputs down to -720, giving 0
        // to 360; for example -90 gives 630 % 360 = 270. The sensor values used here stay within
        // that range.
        return (degree + 720) % 360;
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
        }
    };

    private void initGPSViews() {
    }

    /**
     * 刷新GPS信息
     */
    private void refreshGPSState() {
        // 根据设备上所有有效的定位方式，获取到手机当前的位置
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
        criteria.setAltitudeRequired(true);// 显示海拔
        criteria.setBearingRequired(true);// 显示方向
        criteria.setCostAllowed(true);// 允许产生资费
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);// 中等功耗
        // 获取最佳服务对象
        String provider = lm.getBestProvider(criteria, true);
        lm.requestLocationUpdates(provider, 60000, 5, new LocationListener() {
            // 位置发生改变后调用
            public void onLocationChanged(Location location) {

                if (location == null) {
                    // A null location only shows a short toast; the conversion below is skipped.
                    Toast.makeText(getActivity(), "没有位置", Toast.LENGTH_SHORT).show();
                } else {
                    String longitudeStr = CommonMethod.convertToSexagesimal(location.getLongitude());
                    String latitudeStr = CommonMethod.convertToSexagesimal(location.getLatitude());
                    String altitudeStr = String.valueOf(CommonMethod.myRound(
                            location.getAltitude(), 1));
                }
            }

            // 状态改变后调用 服务开启/服务关闭/定位模块可用状态改变的情况下
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            // 某一个定位模块被开启后调用
            public void onProviderEnabled(String provider) {
            }

            // 某一个定位模块被关闭后调用
            public void onProviderDisabled(String provider) {
            }
        });
    }

    private void arrows() {
        // Spins the arrow icon two full turns around its centre in one second.
        Animation animation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        arrowsImageView.startAnimation(animation);
    }

    private void bleToothLinkPopuView() {

        // 这里设置显示PopuWindow之后的背景
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dimming the window to half opacity marks the popup as modal; the dismiss listener below
        // restores full opacity.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        // 创建一个PopuWindow对象
        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);

        // 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移，y轴的偏移量
        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.msglist_layout_id), Gravity.CENTER,
                0, 0);
        bleLinkPopupwindow.update();

        bleLinkPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Central click dispatcher for views and popup items. Most Bluetooth actions first check
     * mBluetoothAdapter.isEnabled: when it is off they show a prompt whose confirm button turns
     * Bluetooth on, and the requested action is not retried afterwards.
     */
    @Override
    public void onClick(View v) {
        // An empty map is sent as the event attributes for the MobclickAgent calls that use it.
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.msg_fragment_more:
                MobclickAgent.onEventValue(MainApp.getInstance(),
                        "MultipleMessageMore", baseMap, 3);
                // Pairs with rotateAnimation_down_to_normal, which the popup's dismiss listener
                // starts.
                ivMore.startAnimation(rotateAnimation_normal_to_down);
                showPopuWindow(v);
                break;
            case R.id.hopme_imageview_compass:
                MobclickAgent.onEventValue(MainApp.getInstance(), "CheckCompassView", map, 483);
                startActivity(new Intent(getActivity(), CompassViewActivity.class));
                break;
            case R.id.msglist_title_btn:
                if(!mBluetoothAdapter.isEnabled()){
                    alertIosDialog.builder(R.style.AlertDialogStyle).setAlertDialogSize(0.8)
                            .setTitle("温馨提示")
                            .setMsg(getResources().getString(R.string.connect_open_bluetooth_tips))
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertIosDialog.dismiss();
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertIosDialog.dismiss();
                        }
                    }).show();
                }else{
                    bleToothLinkPopuView();
                }
                break;
            case R.id.btn_login:
                if(!mBluetoothAdapter.isEnabled()){
                    alertIosDialog.builder(R.style.AlertDialogStyle).setAlertDialogSize(0.8)
                            .setTitle("温馨提示")
                            .setMsg(getResources().getString(R.string.connect_open_bluetooth_tips))
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertIosDialog.dismiss();
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertIosDialog.dismiss();
                        }
                    }).show();
                }else{
                    login();
                }
                break;
            case R.id.btn_location_gif_close:
                // Clears the repeat-upload flag at once, stops the location upload 200 ms later,
                // and then refreshContent hides the GIF panel and resumes the list.
                MainApp.getInstance().reapeatUpload = false;
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HailiaoHandler.getInstance().stopUpLoadLocation();
                    }
                }, 200);
                refreshContent();
                break;
            case R.id.btn_location_gif_devicestate:
                startActivity(new Intent(MultipleMessageActivity.this, DeviceStateActivity.class));
                break;
            case R.id.rlyt_connect: // 未连接蓝牙
                MobclickAgent.onEventValue(MainApp.getInstance(), "ConnectBle_msgFragment", map, 648);
                if(!mBluetoothAdapter.isEnabled()){
                    alertIosDialog.builder(R.style.AlertDialogStyle).setAlertDialogSize(0.8)
                            .setTitle("温馨提示")
                            .setMsg(getResources().getString(R.string.connect_open_bluetooth_tips))
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertIosDialog.dismiss();
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertIosDialog.dismiss();
                        }
                    }).show();
                }else{
                    // Starts a single find-and-connect attempt; the polling loop then shows the
                    // connecting banner while isConnecting or BleSearching holds.
                    MainApp.getInstance().findAndConnectBleOneTime();
                }
                break;
            case R.id.iv_login_retry:
                MobclickAgent.onEventValue(MainApp.getInstance(), "ReLogin_msgFragment", map, 647);
                if(!mBluetoothAdapter.isEnabled()){
                    alertIosDialog.builder(R.style.AlertDialogStyle).setAlertDialogSize(0.8)
                            .setTitle("温馨提示")
                            .setMsg(getResources().getString(R.string.connect_open_bluetooth_tips))
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertIosDialog.dismiss();
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertIosDialog.dismiss();
                        }
                    }).show();
                }else{
                    // The login starts only when sendCardBind returns true; on false nothing more
                    // happens here.
                    if (MainApp.getInstance().sendCardBind()) {
                        login();
                    }
                }
                break;
            case R.id.rlyt_bad:
                MobclickAgent.onEventValue(MainApp.getInstance(), "CheckSignalFromMsgfrag", map, 16);
                startActivity(new Intent(getActivity(), DeviceStateActivity.class));
                break;
            case R.id.rlyt_weak:
                MobclickAgent.onEventValue(MainApp.getInstance(), "CheckSignalFromMsgfrag", map, 16);
                startActivity(new Intent(getActivity(), DeviceStateActivity.class));
                break;
            case R.id.iv_reconnect_cancel: // 点击蓝牙取消
                // Shows the not-connected banner at once; the polling loop re-derives the banner
                // from the state after cancelBleConnectSuccess on its next pass.
                rlytReconnecting.setVisibility(View.GONE);
                MainApp.getInstance().cancelBleConnectSuccess(true);
                rlytNotConnect.setVisibility(View.VISIBLE);
                break;
            case R.id.msg_menu_send_msg:
                popupWindow.dismiss();
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageSendMsg",
                        baseMap, 3);
                // An empty stored password counts as not logged in and sends the user to
                // LoginActivity with a message instead of the requested screen.
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                    intent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_ADD.toString());
                    startActivity(intent);
                } else {
                    showMsg("您还没有登录,请先登录");
                    startActivity(new Intent(MultipleMessageActivity.this, LoginActivity.class));
                }
                break;
            case R.id.msg_menu_contact:
                popupWindow.dismiss();
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageContact", baseMap, 3);
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    // massRecentChats comes from the last loadRecentMsg; with three or more topics
                    // already listed, creation is refused.
                    if (3 <= massRecentChats.size() ) {
                        showMsg("最多可创建3个群发主题");
                    } else {
                        startActivity(new Intent(getActivity(), MassNameActivity.class));
                    }
                } else {
                    showMsg("您还没有登录,请先登录");
                    startActivity(new Intent(MultipleMessageActivity.this, LoginActivity.class));
                }
                break;
            case R.id.msg_menu_pin:
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessagePin", baseMap, 3);
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    startActivity(new Intent(getActivity(), LocationUploadActivity.class));
                } else {
                    showMsg("您还没有登录,请先登录");
                    startActivity(new Intent(MultipleMessageActivity.this, LoginActivity.class));
                }
                popupWindow.dismiss();
                break;
            case R.id.msg_menu_device_state:
                popupWindow.dismiss();
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageDeviceState", baseMap, 3);
                startActivity(new Intent(getActivity(), DeviceStateActivity.class));
                break;
            case R.id.msg_menu_sos:
                popupWindow.dismiss();
                MobclickAgent.onEventValue(MainApp.getInstance(), "MultipleMessageSOS", baseMap, 3);
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    startActivity(new Intent(getActivity(), SosContactActivity.class));
                } else {
                    showMsg("您还没有登录,请先登录");
                    startActivity(new Intent(MultipleMessageActivity.this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the more menu below the anchor view with the window dimmed. Four items get listeners
     * and the contact item is hidden; on dismiss the window opacity and the icon rotation are
     * restored.
     */
    private void showPopuWindow(View view) {
        // 这里设置显示PopuWindow之后的背景
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popuwin_msg_menu_more, null);

        contentView.findViewById(R.id.msg_menu_send_msg).setOnClickListener(this);
        contentView.findViewById(R.id.msg_menu_contact).setVisibility(View.GONE);
        contentView.findViewById(R.id.msg_menu_pin).setOnClickListener(this);
        contentView.findViewById(R.id.msg_menu_device_state).setOnClickListener(this);
        contentView.findViewById(R.id.msg_menu_sos).setOnClickListener(this);

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height; the true argument
        // makes the popup focusable so it takes key and touch focus.
        popupWindow = new PopupWindow(contentView, -2, -2, true);

        popupWindow.update();
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);

                        // The dismiss listener already runs on the UI thread, so this post only
                        // delays the reverse rotation until the current dismiss work has finished.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivMore.startAnimation(rotateAnimation_down_to_normal);
                            }
                        });
                    }
                });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own views and outside-touch
                // handling unchanged.
                return false;
            }
        });
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        // Anchored directly below the clicked icon with no offset.
        popupWindow.showAsDropDown(view, 0, 0);

    }

    @SuppressLint("HandlerLeak")
    private Handler msgFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 北斗认证成功
                    rlytNotConnect.setVisibility(View.GONE);
                    break;
                case 2: // 窗口更新
                    // After 1.5 s the state moves from login success to Communicating, unless a
                    // reconnect started in the meantime, which keeps Reconncet.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainApp.getInstance().communicationState != CommunicationStates.Reconncet) {
                                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                            }
                        }
                    }, 1500);
                    break;
                case 3: // 通信协议中登录
                    // Setting Logining before the countdown starts lets the polling loop's
                    // Logining branch keep this banner on its next passes.
                    MainApp.getInstance().communicationState = CommunicationStates.Logining;

                    MainApp.getInstance().startLoginCountDown();

                    rlytLoginOverTime.setVisibility(View.GONE);
                    rlytNotConnect.setVisibility(View.GONE);
                    rlytConnected.setVisibility(View.GONE);
                    rlytConnecting.setVisibility(View.GONE);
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
}
