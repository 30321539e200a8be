/*
 * Runs the device-mode home screen: a recent-chat list with a header row of feature buttons, an
 * offline-message button with a count badge, and a dialog for fetching offline messages. viewsInit
 * binds views and builds the offline dialog, and datasInit attaches the header, the adapter and
 * the list listeners. onResume and the message callbacks reload the list through loadRecentMsg and
 * recount the badge through refreshOfflineMsg. getOfflineMsg chooses one of three fetch routes
 * from the stored lost-message ids and the last cached message id. It fetches over HTTP when a
 * network is open, or hands the request to HailiaoBusiness when it is not. Each item fetched over
 * HTTP goes through dealOfflineMsg, which stores or merges it, updates the recent-chat table,
 * notifies the agent listeners and drops the matching lost-message record.
 */
package com.ixnorex.hailiao.activity.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.valledex.util.BdCommonMethod;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.CompassViewActivity;
import com.ixnorex.hailiao.activity.EditContactActivity;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.Mass.MassChatActivity;
import com.ixnorex.hailiao.activity.Mass.MassMemberDetailActivity;
import com.ixnorex.hailiao.activity.Mass.MassNameActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.bdupload.LocationUploadActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatBroadcastActivity;
import com.ixnorex.hailiao.activity.team.TeamFirstStepActivity;
import com.ixnorex.hailiao.activity.team.TeamLocationActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailRecordActivity;
import com.ixnorex.hailiao.activity.vip.VipActivity;
import com.ixnorex.hailiao.adapter.RecentChatAdapterNew;
import com.ixnorex.hailiao.async.AsyncPool;
import com.ixnorex.hailiao.async.ExecuteTask;
import com.ixnorex.hailiao.async.TaskListener;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.beidou.HandsetBusiness;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.CacheRecentMsgIdDao;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dao.message.LostMessageDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.dto.message.FirstOfflineMsgDto;
import com.ixnorex.hailiao.dto.message.OfflineMsgDto;
import com.ixnorex.hailiao.dto.message.SecondOfflineMsgDto;
import com.ixnorex.hailiao.entity.CacheRecentMsgId;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.ixnorex.hailiao.event.GetOfflineEvent;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.AvatarUtil;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.BleLinkPopupwindow;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.device.BadgeFactory;
import com.ixnorex.hailiao.view.device.BadgeView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.offlinemsg.OfflineMsgDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every header button and top view registered in viewsInit is served by the single onClick(View),
 * which dispatches on the view id.
 */
public class DeviceMessageActivity extends BaseDeviceActivity implements View.OnClickListener {

    /**
     * headView is added to this list as a non-selectable header, so the positions given to its
     * item listeners are one higher than the adapter indices.
     */
    private ListView lvRecentChat;

    private RecentChatAdapterNew recentChatAdapterNew;
    protected TextView tvConnect;
    AlertIosDialog alertIosDialog;
    private ImageView arrowsImageView;
    protected TextView commoncheckTv;
    protected TextView msgTitleView;
    private ViewGroup scrollViewGif;
    private Button btnClose, btnDevicestate;
    ImageView settingImageView;
    ImageView ivOfflineMsgGetting;
    TextView tvOfflineCount;
    

    /**
     * These two 300 ms rotations between 0 and 45 degrees pivot on the view centre, and fillAfter
     * keeps the end angle once each one finishes.
     */
    private RotateAnimation rotateAnimationNormalToDown;
    private RotateAnimation rotateAnimationDownToNormal;

    private BluetoothAdapter mBluetoothAdapter;
    private AlertDialog bluetoothDeviceDlg;
    private ConfigDialog configDialog;
    private Button connectBleButton;
    private ArrayAdapter<String> deviceAdapter;
    private ListView listViewDevices;
    private List<BluetoothDevice> devices = new ArrayList<>();
    private Contact tempContact;
    private View headView;
    private BadgeView settingBadgeView;
    LinearLayout settingLayout;
    /**
     * Built in viewsInit from the last stored type and title, so a new instance reopens in the
     * state the previous one left. Its item callbacks are what start getOfflineMsg.
     */
    private OfflineMsgDialog offlineMsgDialog;
    TextView broadcastButton;
    TextView deviceStateButton;
    TextView safetyButton;
    TextView settingStateButton;
    TextView msgButton;
    TextView locationTrackingButton;
    TextView teamButton;
    TextView trailButton;
    TextView weiboButton;
    TextView massButton;
    LinearLayout outlineButton;


    /**
     * Shown only while the adapter has no rows. It is toggled by showContent and loadRecentMsg,
     * and hidden early by onReceiveUnreadUserMessage.
     */
    @BindView(R.id.collector_listview_empty)
    TextView emptyTextView;
    /**
     * Refreshed on every loadRecentMsg. mass_button reads its size to cap new mass topics at five.
     */
    private List<RecentChat> massRecentChats;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_msg;
    }

    @Override
    public void viewsInit() {
        super.viewsInit();
        lvRecentChat = (ListView) findViewById(R.id.msglist_listview_recent_chat);
        msgTitleView = (TextView) findViewById(R.id.msglist_title_text);
        commoncheckTv = (TextView) findViewById(R.id.commoncheck_textview_title);

        tvConnect = (TextView) findViewById(R.id.tv_connect);
        arrowsImageView = (ImageView) findViewById(R.id.msglist_img_getUnreadMessage);
        scrollViewGif = (ViewGroup) findViewById(R.id.sl_location_gif);
        btnClose = (Button) findViewById(R.id.btn_location_gif_close);
        btnDevicestate = (Button) findViewById(R.id.btn_location_gif_devicestate);
        settingImageView = (ImageView) findViewById(R.id.setting_image);
        settingLayout = (LinearLayout) findViewById(R.id.setting_layout);

        /*
        headview初始化
         */
        headView = getLayoutInflater().inflate(R.layout.view_device_head, null);
        // Header views are looked up on headView, not on the activity. headView was inflated with
        // no parent and only joins the list in datasInit, so the activity's findViewById could not
        // reach them here.
        msgButton = (TextView) headView.findViewById(R.id.msg_button);
        safetyButton = (TextView) headView.findViewById(R.id.safety_button);
        tvOfflineCount = (TextView) headView.findViewById(R.id.tv_offline_count);
        ivOfflineMsgGetting = (ImageView) headView.findViewById(R.id.iv_offline_getting);

        trailButton = (TextView) headView.findViewById(R.id.trail_button);
        deviceStateButton = (TextView) headView.findViewById(R.id.device_state_button);
        settingStateButton = (TextView) headView.findViewById(R.id.device_setting_button);
        massButton = (TextView) headView.findViewById(R.id.mass_button);
        locationTrackingButton = (TextView) headView.findViewById(R.id.location_tracking_button);
        teamButton = (TextView) headView.findViewById(R.id.team_button);
        broadcastButton = (TextView) headView.findViewById(R.id.broadcast_button);
        weiboButton = (TextView) headView.findViewById(R.id.weibo_button);
        outlineButton = (LinearLayout) headView.findViewById(R.id.outline_button);


        // Each listener registered here routes into onClick(View), which switches on the view id.
        trailButton.setOnClickListener(this);
        outlineButton.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnDevicestate.setOnClickListener(this);
        arrowsImageView.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        safetyButton.setOnClickListener(this);
        deviceStateButton.setOnClickListener(this);
        settingStateButton.setOnClickListener(this);
        massButton.setOnClickListener(this);
        locationTrackingButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
        broadcastButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        alertIosDialog = new AlertIosDialog(getActivity());
        // Both pivots are 0.5 relative to the view itself, so the icon turns about its own centre.
        rotateAnimationNormalToDown = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationNormalToDown.setDuration(300);
        rotateAnimationNormalToDown.setFillAfter(true);
        rotateAnimationDownToNormal = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimationDownToNormal.setDuration(300);
        rotateAnimationDownToNormal.setFillAfter(true);
        // The dialog reports a numeric item type. Type 1 resets a finished dialog, type 2 starts a
        // fetch, and type 3 opens the VIP screen.
        offlineMsgDialog = new OfflineMsgDialog(getActivity(), OfflineMsgDialog.getLastType(), OfflineMsgDialog.getLastTitle(), new OfflineMsgDialog.OnItemClickListenner() {
            @Override
            public void onItemClick(int type) {
                switch (type) {
                    case 1:
                        // A type 1 click resets the dialog only when the last stored type is
                        // COMPLETE_TYPE, and it updates both this instance and the static last
                        // status so a newly built dialog starts from the same state.
                        if (OfflineMsgDialog.getLastType() == OfflineMsgDialog.COMPLETE_TYPE) {
                            offlineMsgDialog.changeType(OfflineMsgDialog.NORMAL_TYPE, null, 0);
                            OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.NORMAL_TYPE, null);
                        }
                        break;
                    case 2:
                        // When getPassword returns an empty string the user is sent to
                        // LoginActivity instead of fetching, the same test isLogin uses.
                        if ("".equals(MainApp.getInstance().getPassword())) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            getOfflineMsg();
                        }
                        break;
                    case 3:
                        // Type 3 opens VipActivity with no login or state check.
                        startActivity(new Intent(getActivity(), VipActivity.class));
                        break;
                }
            }
        });
    }


    @Override
    public void onReceiveGetUnReadMessageResult(List<String> msgIdhexList) {
        super.onReceiveGetUnReadMessageResult(msgIdhexList);
        // After the base class handles the returned id list, the badge is recounted from the
        // lost-message table.
        refreshOfflineMsg(tvOfflineCount);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void datasInit() {
        // Long-press on a row opens the per-row menu. The header sits at position 0, so position -
        // 1 is the adapter index passed to showMenuDialog.
        lvRecentChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuDialog(position - 1);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire for the same gesture.
                return true;
            }
        });
        recentChatAdapterNew = new RecentChatAdapterNew(getActivity());
        // The header is added before setAdapter, which is the order older ListView versions
        // require. Because it is added as not selectable, taps on it never reach the item
        // listeners.
        lvRecentChat.addHeaderView(headView, null, false);
        lvRecentChat.setAdapter(recentChatAdapterNew);


        // The keyboard is hidden on any touch. Returning false leaves the event to the list, so
        // scrolling and clicks still work.
        lvRecentChat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        lvRecentChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Contact contact;
                Bundle bundle = new Bundle();
                // The header offset is removed again here, so adapter index 0 is the first chat
                // row.
                RecentChat recentChat = recentChatAdapterNew.getItem(position - 1);
                MultipleMessageType multipleMessageType = recentChat.getMultipleType();

                // Single, system and assistant rows open a chat screen, and mass rows open
                // MassChatActivity. Rows of any other MultipleMessageType match neither branch,
                // and the tap does nothing.
                if (multipleMessageType == MultipleMessageType.MESSAGE_SINGLE
                        || multipleMessageType == MultipleMessageType.MESSAGE_SYSTEM
                || multipleMessageType == MultipleMessageType.MESSAGE_ASSISTANT) {

                    // A system-type row whose chatTo is not a broadcast assistant always uses the
                    // app-wide sysContact and forces the message type to MSG_TOSYSTEM. A broadcast
                    // assistant keeps its own contact and type.
                    if(recentChat.getMsgType() == MsgType.MSG_TOSYSTEM){
                        if(!UserManager.getInstance().isBroadcastAssistant(recentChat.getChatTo())){
                            contact = MainApp.getInstance().sysContact;
                            bundle.putSerializable("msgType", MsgType.MSG_TOSYSTEM);
                        }else {
                            contact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                            // If no stored contact matches the phone, a stranger Contact is built
                            // only for the bundle. It is not saved to ContactDao here.
                            if (contact == null) {
                                //create a stranger
                                contact = new Contact();
                                contact.setAdmin(MainApp.getInstance().getUserPhone());
                                contact.setName(recentChat.getName());
                                contact.setPhone(recentChat.getChatTo());
                                contact.setStrange(true);
                            }
                            bundle.putSerializable("msgType", recentChat.getMsgType());
                        }
                    }else {
                        contact = ContactDao.getInstance().getContactByPhone(
                                recentChat.getChatTo());
                        if (contact == null) {
                            //create a stranger
                            contact = new Contact();
                            contact.setAdmin(MainApp.getInstance().getUserPhone());
                            contact.setName(recentChat.getName());
                            contact.setPhone(recentChat.getChatTo());
                            contact.setStrange(true);
                        }
                        bundle.putSerializable("msgType", recentChat.getMsgType());
                    }
                    bundle.putSerializable("contact", contact);
                    Intent intent;
                    // The target screen depends only on whether chatTo is a broadcast assistant,
                    // not on the branch taken above.
                    if(UserManager.getInstance().isBroadcastAssistant(recentChat.getChatTo()))
                        intent = new Intent(getActivity(), ChatBroadcastActivity.class);
                    else
                        intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtras(bundle);
                    // The unread count is zeroed and written back before the chat opens, so the
                    // next loadRecentMsg on resume shows the row as read.
                    recentChat.setUnReadCount(0);
                    RecentChatDao.getInstance().updateRecentChat(recentChat);
                    startActivity(intent);
                } else if (multipleMessageType == MultipleMessageType.MESSAGE_MASS) {
                    Intent intent = new Intent(getActivity(),
                            MassChatActivity.class);
                    // The mass chat screen receives only the row's id, under the key massmemberId.
                    intent.putExtra("massmemberId", recentChat.getId());
                    startActivity(intent);
                }
            }
        });


        // mBluetoothAdapter is kept so onClick can check isEnabled for the title and login buttons
        // before offering to switch Bluetooth on.
        BluetoothManager bm = (BluetoothManager) getActivity().getSystemService(getActivity().BLUETOOTH_SERVICE);
        mBluetoothAdapter = bm.getAdapter();
        settingBadgeView = BadgeFactory.createLittleDot(this);

        // Long-press on the offline button asks for confirmation. It then deletes every
        // lost-message record for the current user phone and recounts the badge.
        outlineButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertInsureDialog alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "温馨提示", "是否删除当前所有离线消息？", "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.cancel();
                        LostMessageDaoImpl.getInstance().deleteAllMessage(MainApp.getInstance().getUserPhone());
                        refreshOfflineMsg(tvOfflineCount);
                    }
                });
                alertInsureDialog.show();
                // Returning true stops the same press from also running the short click that opens
                // the offline dialog.
                return true;
            }
        });
    }


    /**
     * 检查列表是否为空
     */
    @Override
    protected void showContent() {
        // getCount here is the adapter's own count, so the list header never counts as a row.
        if (recentChatAdapterNew.getCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches show ll_msg, hide the location GIF panel and reload the list. When this method
     * is called on the main thread, runOnUiThread runs the runnable at once, so the branches then
     * behave the same.
     */
    private void refreshContent() {
        if (InitialDtoTrailParams.getInstance().getTrailParamsDto().isLocationUploading()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
                    scrollViewGif.setVisibility(View.GONE);
                    loadRecentMsg();
                }
            });
        } else {
            findViewById(R.id.ll_msg).setVisibility(View.VISIBLE);
            scrollViewGif.setVisibility(View.GONE);
            loadRecentMsg();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 手持机初始化
     */
    private void initHanset() {

        // Handset setup runs only when Beidou is not connected and the machine reports isL600. The
        // work is done on AsyncPool, not on the calling thread.
        if (!MainApp.getInstance().isBeidouConnected()) {
            if (InitialDtoMachineInfo.getInstance().isL600()) {
                if (!HandsetBusiness.getInstance().isRdOpen(getActivity())) {
                    // The worker sets the RD status on, then returns true once isRdOpen reports
                    // open. onComplete runs init only on that true result, so init follows a
                    // confirmed open.
                    ExecuteTask executeTask = new ExecuteTask(new TaskListener() {
                        @Override
                        public void onComplete(Object result) {
                            Boolean bl = (Boolean) result;
                            if(bl)
                                HandsetBusiness.getInstance().init(getActivity());

                        }
                    }) {

                        @Override
                        public Object onDo() {
                            HandsetBusiness.getInstance().setRdStatus(getActivity(), true);
                            // busy-wait until the RD module reports open
                            while (true) {
                                if(HandsetBusiness.getInstance().isRdOpen(getActivity()))
                                    return true;

                            }
                        }
                    };
                    AsyncPool.getInstance().addTask(executeTask);
                } else {
                    // When RD is already open, init is queued straight onto the pool without
                    // setting the status first.
                    ExecuteTask executeTask = new ExecuteTask() {
                        @Override
                        public Object onDo() {
                            HandsetBusiness.getInstance().init(getActivity());

                            return null;
                        }
                    };
                    AsyncPool.getInstance().addTask(executeTask);
                }


            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The badge and the list are both re-read from their DAOs on each resume. This way a row
        // whose unread count was cleared before opening a chat shows as read on return.
        refreshOfflineMsg(tvOfflineCount);
        refreshContent();

    }
    /**
     * 接收到消息的回调
     * @param userMessage
     */
    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
        // A new message can change both the recent-chat rows and the lost-message count, so both
        // are refreshed.
        loadRecentMsg();
        refreshOfflineMsg(tvOfflineCount);
    }


    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {

    }


    /**
     * The database reads run on the calling thread, and only the adapter and view changes are
     * posted to the UI thread. massRecentChats is refreshed here too, so the mass-topic cap in
     * onClick sees the same data as the list.
     */
    public void loadRecentMsg() {
        massRecentChats = RecentChatDao.getInstance().getMassRecentChats();
        List<RecentChat> results = RecentChatDao.getInstance().getRecentChats();

        // A null or empty result is replaced by a fresh empty list, so the adapter always receives
        // a non-null list and the empty view shows.
        if (results == null || results.isEmpty()) {
            results = new ArrayList<>();
        }

        // Each row's avatar value is logged under a tag carrying its index, for example __avatar_0
        // for the first row.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getAvartar() == null) {
                LogUtils.e("__avatar_" + i, "getAvartar() == null");
            } else {
                LogUtils.e("__avatar_" + i, results.get(i).getAvartar());
            }
        }

        // A final copy is needed because the anonymous Runnable captures it, while results itself
        // is reassigned above.
        final List<RecentChat> datas = results;
        // The adapter data swap, notifyDataSetChanged and the empty-view toggle are posted to the
        // UI thread, because receive callbacks call this method too.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                recentChatAdapterNew.setDatas(datas);
                recentChatAdapterNew.notifyDataSetChanged();
                if (recentChatAdapterNew.getCount() == 0) {
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * position is already an adapter index, with the header removed by the long-click listener.
     * The row is read once here, and every button below acts on that same RecentChat object.
     */
    private void showMenuDialog(int position) {
        final int index = position;

        RecentChat recentChat = recentChatAdapterNew.getItem(index);

        // The assistant test comes first, so an assistant row gets only the delete/cancel menu
        // even when its type is MESSAGE_SINGLE.
        if(UserManager.getInstance().isAssistant(recentChat.getChatTo())) {
            // In this menu button01 deletes at once with no confirmation, and button02 only closes
            // the dialog.
            final MenuDialog menuDialog = new MenuDialog(getActivity(), "删除", "取消", null, null);
            menuDialog.show();
            menuDialog.button02.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                }
            });
            menuDialog.button01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuDialog.cancel();

                    // The row captured when the menu opened is deleted, so a reload in between
                    // cannot change which row is removed.
                    RecentChatDao.getInstance().deleteRecentChat(recentChat);
                    loadRecentMsg();
                }
            });
        }else

        if (recentChat.getMultipleType()
                == MultipleMessageType.MESSAGE_SINGLE) {

            // For single chats, button01 edits the contact and button02 deletes after a
            // confirmation dialog.
            final MenuDialog menuDialog = new MenuDialog(getActivity(),
                    "编辑联系人", "删除", null, null);
            menuDialog.show();
            menuDialog.button02.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                    final AlertInsureDialog logoutInsureDialog = DialogUtil
                            .getConfigDialog(getActivity(), "温馨提示",
                                    "将清空与该联系人的所有聊天记录，确定吗？", "取消",
                                    "确定");
                    logoutInsureDialog
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {

                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    // Confirming removes the recent-chat row, every message stored
                                    // under the chatTo phone, and the stored contact for that
                                    // phone, then reloads the list.
                                    RecentChatDao.getInstance().deleteRecentChat(recentChat);
                                    UserMessageDao.getInstance().deleteUserMessages(recentChat.getChatTo());
                                    Contact exitContact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                                    ContactDao.getInstance().deleteUserContact(exitContact);
                                    loadRecentMsg();
                                    sDialog.cancel();
                                }
                            })
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    logoutInsureDialog.show();
                }
            });
            menuDialog.button01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                    // The contact is looked up when the button is tapped. If none is stored, the
                    // intent carries no contactId and only the edit type.
                    Contact contact = ContactDao.getInstance().getContactByPhone(recentChat.getChatTo());
                    Intent intent = new Intent(getActivity(), SingleChatActivity.class);
                    intent.putExtra("editContactType", EditContactActivity.EditContactType.EDITCONTACT_EDIT.toString());
                    if (contact != null)
                        intent.putExtra("contactId", contact.getId());
                    startActivity(intent);
                }
            });

        } else if (recentChat.getMultipleType()
                == MultipleMessageType.MESSAGE_MASS) {

            // For mass topics, button01 renames the topic and button02 deletes it after a
            // confirmation dialog.
            final MenuDialog menuDialog = new MenuDialog(getActivity(),
                    "修改主题", "删除", null, null);
            menuDialog.show();
            menuDialog.button02.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                    final AlertInsureDialog logoutInsureDialog = DialogUtil
                            .getConfigDialog(getActivity(), "温馨提示",
                                    "将清空与该群组的所有聊天记录，确定吗？", "取消",
                                    "确定");
                    logoutInsureDialog
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {

                                    RecentChatDao.getInstance().deleteRecentChat(recentChat);
                                    // Messages of a mass topic are keyed by getTeamId rather than
                                    // by chatTo, unlike the single-chat deletion above.
                                    UserMessageDao.getInstance().deleteUserMessages(recentChat.getTeamId());
                                    sDialog.cancel();
                                    loadRecentMsg();

                                }
                            })
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.cancel();
                                }
                            });
                    logoutInsureDialog.show();
                }
            });
            menuDialog.button01.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    menuDialog.cancel();
                    Intent intent = new Intent(getActivity(),
                            MassNameActivity.class);

                    Bundle bundle = new Bundle();
                    // The whole RecentChat row is passed serialized under massMember for the
                    // rename screen.
                    bundle.putSerializable("massMember", recentChat);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }

    }


    /**
     * Spins arrowsImageView two full turns (720 degrees) in one second about its centre. No
     * fillAfter is set, so the icon ends at its starting angle.
     */
    private void arrows() {

        Animation rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1000);
        arrowsImageView.startAnimation(rotateAnimation);

    }



    private BleLinkPopupwindow bleLinkPopupwindow;
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {


        }

    };


    /**
     * 链接蓝牙功能
     */

    private void bleToothLinkPopuView() {
        // The window is dimmed to alpha 0.5 before the popup opens, centred on msglist_layout_id.
        // The dismiss listener below restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        bleLinkPopupwindow = new BleLinkPopupwindow(getActivity(), itemsOnClick);
        bleLinkPopupwindow.showAtLocation((View) getActivity().findViewById(R.id.msglist_layout_id), Gravity.CENTER, 0, 0);
        bleLinkPopupwindow.update();

        // Full opacity (alpha 1) is restored when the popup is dismissed in any way, so the window
        // is not left dimmed.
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
     * The count is taken on the caller's thread from getLostMsgsVIP for the current user phone,
     * and only the view change is posted. For example, 7 shows "7", 150 shows "99+", and 0 hides
     * the badge.
     */
    private void refreshOfflineMsg(final TextView tv_unReadMsg) {
        int count = LostMessageDaoImpl.getInstance().getLostMsgsVIP(MainApp.getInstance().getUserPhone()).size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    tv_unReadMsg.setVisibility(View.VISIBLE);
                    if (count > 99)
                        tv_unReadMsg.setText("99+");
                    else
                        tv_unReadMsg.setText("" + count);
                } else {
                    tv_unReadMsg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 离线消息获取时等待时间
     *
     * @param getOfflineEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOfflineWaitEvent(GetOfflineEvent getOfflineEvent) {
        // Runs on the main thread. It keeps the last stored type and title and only swaps in the
        // wait seconds carried by the event.
        offlineMsgDialog.changeType(OfflineMsgDialog.getLastType(), OfflineMsgDialog.getLastTitle(), getOfflineEvent.getSentWaitSec());
    }

    @Override
    public void onReceiveUnreadUserMessage(UserMessage userMessage) {
        super.onReceiveUnreadUserMessage(userMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (emptyTextView.getVisibility() == View.VISIBLE)
                    emptyTextView.setVisibility(View.GONE);

            }
        });
        loadRecentMsg();
        refreshOfflineMsg(tvOfflineCount);

    }


    private void startGetOfflineMsgAnimate() {
        // The visibility guard stops a second call from restarting the spin while it is already
        // showing.
        if (ivOfflineMsgGetting.getVisibility() != View.VISIBLE) {
            ivOfflineMsgGetting.setVisibility(View.VISIBLE);
            ivOfflineMsgGetting.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate));
        }
    }

    /**
     * Hides the spinner and clears its animation, since hiding a view alone does not stop an
     * animation that is running on it.
     */
    private void stopGetOfflineMsgAnimate() {
        ivOfflineMsgGetting.setVisibility(View.GONE);
        ivOfflineMsgGetting.clearAnimation();
    }

    private void showGetMsgByNetFailDialog() {
        // The HTTP callback can arrive after the screen has closed. So the loading dialog is
        // cancelled first, and the warning is shown only while the activity is still alive.
        offlineMsgDialog.cancel();
        if (!isDestroyed())
            DialogUtil.showWarningDialog(getActivity(), "网络获取离线消息失败", getString(R.string.dialog_getofflinemsg_fail));
    }


    /**
     * 离线消息相关操作
     */
    private void getOfflineMsg() {
        // Three routes follow. With no lost ids but a cached last id, fetching resumes after that
        // id. With neither, a plain fetch runs. With lost ids, exactly those ids are fetched. Each
        // route uses HTTP when a network is open, and otherwise passes the same data to
        // HailiaoBusiness.sendGetUnReadMessage.
        List<LostMessage> lostMessageList;
        if (UserManager.getInstance().isVip()) {
            lostMessageList = LostMessageDaoImpl.getInstance().getLostMsgsVIP(MainApp.getInstance().getUserPhone());
        } else {
            lostMessageList = LostMessageDaoImpl.getInstance().getLostMsgsVIP(MainApp.getInstance().getUserPhone());
        }
        if (lostMessageList == null || lostMessageList.size() == 0) {
            //第一个未获取消息表查询不出来结果则查询上一条消息的id
            CacheRecentMsgId cacheRecentMsgId = CacheRecentMsgIdDao.getInstance().getLastCacheRecentMsgId();
            if (cacheRecentMsgId != null) {
                //如果上一条消息id能查询出来，那么就优先从上一条消息id开始查询
                if (HailiaoMethod.isOpenNetwork(getActivity())) {
                    offlineMsgDialog.changeType(OfflineMsgDialog.LOADING_TYPE, "正在同步离线消息", 10);
                    // The cached id and send time are stored in hex and in MSG_TIME_FORMAT, so
                    // here they are converted back to a decimal string and TIME_FORMAT, reversing
                    // saveNewCacheMsgId.
                    HttpApi.getInstance().service.getOfflineMsg2(UserManager.getInstance().getToken()
                            , BdCommonMethod.castHexStringToDcmString(cacheRecentMsgId.getMsgIdHex())
                            , CommonMethod.CalendarToString(CalendarUtils.StringToCalendar(cacheRecentMsgId.getSendTimeHex(),
                                    CalendarUtils.MSG_TIME_FORMAT), CalendarUtils.TIME_FORMAT))
                            .compose(RxSchedulersHelper.io_main())
                            .compose(handleResult())
                            .subscribe(new RxSubscriber<SecondOfflineMsgDto>() {
                                @Override
                                public void _onNext(SecondOfflineMsgDto offlineMsgDtoList) {
                                    if (offlineMsgDtoList == null) {
                                        offlineMsgDialog.changeType(OfflineMsgDialog.COMPLETE_TYPE, "您没有离线消息", 0);
                                    } else {
                                        // A non-empty lastId is converted back to hex and reported
                                        // to MainApp as an unread id before the messages in this
                                        // response are processed.
                                        if (!(offlineMsgDtoList.getLastId() == null || offlineMsgDtoList.getLastId().equals(""))) {
                                            List<String> msgIdHexList = new ArrayList<>();
                                            msgIdHexList.add(BdCommonMethod.castDcmStringToHexString(String.valueOf(offlineMsgDtoList.getLastId()), 2));
                                            MainApp.getInstance().onUnreadMsgIdReceive("", msgIdHexList, true);
                                        }

                                        // offlineMsgGetted counts the items in this response.
                                        // offlineMsgTotal counts the lost-message rows still
                                        // stored after dealOfflineMsg removed the matching ones.
                                        // For example, 8 fetched with 3 left shows the success
                                        // text with 8 and 3, while 0 left switches to
                                        // COMPLETE_TYPE.
                                        int offlineMsgGetted = 0;
                                        for (FirstOfflineMsgDto firstOfflineMsgDto : offlineMsgDtoList.getData()) {
                                            for (OfflineMsgDto offlineMsgDto : firstOfflineMsgDto.getMsgs()) {
                                                offlineMsgGetted++;
                                                dealOfflineMsg(offlineMsgDto);
                                            }
                                        }
                                        int offlineMsgTotal = LostMessageDaoImpl.getInstance().getLostMsgAccount();
                                        if (offlineMsgTotal == 0) {
                                            offlineMsgDialog.changeType(OfflineMsgDialog.COMPLETE_TYPE, null, 0);
                                        } else {
                                            offlineMsgDialog.changeType(OfflineMsgDialog.LOAD_SUCCESS_TYPE, "成功获取" + offlineMsgGetted + "条，" + "剩余" + offlineMsgTotal + "条离线消息", 0);
                                        }
                                    }
                                }

                                @Override
                                public void _onError(String msg) {
                                    // Every HTTP failure path does the same four steps: it records
                                    // LOAD_FAILED_TYPE as the last dialog state, posts a GetOfflineEvent
                                    // with zero values so subscribers stop waiting, shows the
                                    // error message, and closes the dialog to show the failure
                                    // warning.
                                    OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOAD_FAILED_TYPE, null);
                                    EventBus.getDefault().post(new GetOfflineEvent(0, 0, 0, false));
                                    ToastUtil.show(msg);
                                    showGetMsgByNetFailDialog();
                                }
                            });
                } else {
                    // Without a network, the cached id is handed to HailiaoBusiness to request the
                    // unread messages another way.
                    HailiaoBusiness.getInstance().sendGetUnReadMessage(cacheRecentMsgId);
                }
            } else {
                //如果上一条消息也没有，那么就查询离线消息
                if (HailiaoMethod.isOpenNetwork(getActivity())) {
                    offlineMsgDialog.changeType(OfflineMsgDialog.LOADING_TYPE, "正在同步离线消息", 10);
                    // This route has no resume point, so both optional arguments are null.
                    HttpApi.getInstance().service.getOfflineMsg1(UserManager.getInstance().getToken(), null, null)
                            .compose(RxSchedulersHelper.io_main())
                            .compose(handleResult())
                            .subscribe(new RxSubscriber<List<FirstOfflineMsgDto>>() {
                                @Override
                                public void _onNext(List<FirstOfflineMsgDto> offlineMsgDtoList) {
                                    if (offlineMsgDtoList == null) {
                                        offlineMsgDialog.changeType(OfflineMsgDialog.COMPLETE_TYPE, "您没有离线消息", 0);
                                    } else {
                                        int offlineMsgGetted = 0;
                                        for (FirstOfflineMsgDto firstOfflineMsgDto : offlineMsgDtoList) {
                                            for (OfflineMsgDto offlineMsgDto : firstOfflineMsgDto.getMsgs()) {
                                                offlineMsgGetted++;
                                                dealOfflineMsg(offlineMsgDto);
                                            }
                                        }
                                        int offlineMsgTotal = LostMessageDaoImpl.getInstance().getLostMsgAccount();
                                        if (offlineMsgTotal == 0) {
                                            offlineMsgDialog.changeType(OfflineMsgDialog.COMPLETE_TYPE, null, 0);
                                        } else {
                                            offlineMsgDialog.changeType(OfflineMsgDialog.LOAD_SUCCESS_TYPE, "成功获取" + offlineMsgGetted + "条，" + "剩余" + offlineMsgTotal + "条离线消息", 0);
                                        }
                                    }
                                }

                                @Override
                                public void _onError(String msg) {
                                    OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOAD_FAILED_TYPE, null);
                                    EventBus.getDefault().post(new GetOfflineEvent(0, 0, 0, false));
                                    ToastUtil.show(msg);
                                    showGetMsgByNetFailDialog();
                                }
                            });
                } else {
                    HailiaoBusiness.getInstance().sendGetUnReadMessage();

                }
            }

        } else {
            if (HailiaoMethod.isOpenNetwork(getActivity())) {
                // The list is re-read through getLostMsgsForNet for the request, replacing the
                // list used only for the emptiness test.
                lostMessageList = LostMessageDaoImpl.getInstance().getLostMsgsForNet(MainApp.getInstance().getUserPhone());
                offlineMsgDialog.changeType(OfflineMsgDialog.LOADING_TYPE, "正在同步离线消息", 10);
                // The ids are joined with a comma only between items. For example, ids 12, 15 and
                // 20 become "12,15,20".
                String unreadMsgIds = "";
                for (int i = 0; i < lostMessageList.size(); i++) {
                    unreadMsgIds += lostMessageList.get(i).getLostMsgId();
                    if (i < lostMessageList.size() - 1) {
                        unreadMsgIds += ',';
                    }
                }
                HttpApi.getInstance().service.getOfflineMsg3(UserManager.getInstance().getToken(), unreadMsgIds, null)
                        .compose(RxSchedulersHelper.io_main())
                        .compose(handleResult())
                        .subscribe(new RxSubscriber<List<OfflineMsgDto>>() {
                            @Override
                            public void _onNext(List<OfflineMsgDto> offlineMsgDtoList) {
                                for (OfflineMsgDto offlineMsgDto : offlineMsgDtoList) {
                                    dealOfflineMsg(offlineMsgDto);
                                }
                                int offlineMsgTotal = LostMessageDaoImpl.getInstance().getLostMsgAccount();
                                if (offlineMsgTotal == 0) {
                                    offlineMsgDialog.changeType(OfflineMsgDialog.COMPLETE_TYPE, "您没有离线消息", 0);
                                } else {
                                    // The success count here is the size of the response list,
                                    // since this route returns a flat list of messages.
                                    offlineMsgDialog.changeType(OfflineMsgDialog.LOAD_SUCCESS_TYPE, "成功获取" + offlineMsgDtoList.size() + "条，" + "剩余" + offlineMsgTotal + "条离线消息", 0);
                                }
                            }

                            @Override
                            public void _onError(String msg) {
                                OfflineMsgDialog.updateLastStatus(OfflineMsgDialog.LOAD_FAILED_TYPE, null);
                                EventBus.getDefault().post(new GetOfflineEvent(0, 0, 0, false));
                                ToastUtil.show(msg);
                                showGetMsgByNetFailDialog();
                            }
                        });
            } else {
                // Without a network, the stored lost-message list itself is passed to
                // HailiaoBusiness.
                HailiaoBusiness.getInstance().sendGetUnReadMessage(lostMessageList);
            }
        }
    }

    /**
     * Columns read from the device phone book. alterMessageName reads only NUMBER and DISPLAY_NAME
     * from them.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "data3"};

    /**
     * Returns the same message object. Its chatToName is replaced with the phone-book name of the
     * first row whose number equals chatTo, or left unchanged when none matches.
     */
    private UserMessage alterMessageName(UserMessage message) {


        String myPhone = message.getChatTo();
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        check:
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                //当手机通道录的手机号码等于传进来的电话号码
                if (phoneNumber.equals(myPhone)) {
                    message.setChatToName(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                    LogUtils.e("通讯录的名字：", phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                    // The labelled break leaves both the loop and the if block, and the cursor is
                    // still closed below.
                    break check;
                }

            }
        }
        if (phoneCursor != null && !phoneCursor.isClosed())
            phoneCursor.close();
        return message;
    }

    /**
     * Builds an incoming UserMessage from one fetched DTO, then stores it or fills an existing
     * placeholder. It also notifies the agent listeners and removes the matching lost-message
     * record. Failures while building or saving are caught and printed, so one bad item does not
     * stop the caller's loop.
     */
    private void dealOfflineMsg(OfflineMsgDto offlineMsgDto) {
        UserMessage userMessage = new UserMessage();
        try {
            userMessage.setAdmin(MainApp.getInstance().getUserPhone());
            userMessage.setMsgId(offlineMsgDto.getMsgId());
            userMessage.setCreatedTime(CommonMethod.CalendarToString(Calendar.getInstance(), null));
            userMessage.setIoType(IOType.IN);
            // The server's chatMessageType string chooses the local MsgType. A string not listed
            // here leaves msgType unset.
            if ("DATA_MOBTOBD".equals(offlineMsgDto.getChatMessageType()))
                userMessage.setMsgType(MsgType.MSG_TOMOB);
            else if ("DATA_BDTOBD".equals(offlineMsgDto.getChatMessageType())) {
                userMessage.setMsgType(MsgType.MSG_TOBD);
            } else if ("DATA_APPTOBD".equals(offlineMsgDto.getChatMessageType())) {
                userMessage.setMsgType(MsgType.MSG_BD_TO_MAIL);
            } else if ("DATA_SMSTOBD".equals(offlineMsgDto.getChatMessageType())) {
                userMessage.setMsgType(MsgType.MSG_TOSMS);
            } else if ("DATA_SYSTEMTOBD".equals(offlineMsgDto.getChatMessageType())) {
                userMessage.setMsgType(MsgType.MSG_TOSYSTEM);
            } else if("DATA_EMAILTOBD".equals(offlineMsgDto.getChatMessageType())){
                userMessage.setMsgType(MsgType.MSG_TOEMAIL);
            }else if("DATA_WEATHERTOBD".equals(offlineMsgDto.getChatMessageType())){
                userMessage
                        .setMsgType(MsgType.MSG_TOBROADCAST);
            }
            userMessage.setDataStatusType(DataStatusType.SUCCESS);
            userMessage.setChatTo(offlineMsgDto.getFromPhone());
            String SOSName;
            String OKName;

            List<DeviceContact> SOSContact = UserManager.getInstance().getSOSContact();
            List<DeviceContact> OKContact = UserManager.getInstance().getOkContact();

            userMessage.setChatToName(offlineMsgDto.getFromName());
            userMessage.setAvatar(offlineMsgDto.getAvatar());

            Contact contact = new Contact();
            contact.setPhone(offlineMsgDto.getFromPhone());
            contact.setAdmin(MainApp.getInstance().getUserPhone());
            // A contact is created only when none is stored for the sender phone. An existing
            // contact keeps its name.
            Contact contact_exist = ContactDao.getInstance().getContactByPhone(offlineMsgDto.getFromPhone());
            if(contact_exist == null){
                // The name starts as the DTO fromName. A matching OK contact overrides it, a
                // matching SOS contact overrides that, and a phone-book match from
                // alterMessageName overrides all of them, because each later step writes last.
                for (DeviceContact okContacts : OKContact) {
                    OKName = okContacts.getName();
                    if (userMessage.getChatTo().equals(okContacts.getPhone())) {
                        userMessage.setChatToName(OKName);
                        contact.setName(OKName);
                    }
                }

                for (DeviceContact sosContacts : SOSContact) {
                    SOSName = sosContacts.getName();
                    if (userMessage.getChatTo().equals(sosContacts.getPhone())) {
                        userMessage.setChatToName(SOSName);
                        contact.setName(SOSName);
                    }
                }
                userMessage = alterMessageName(userMessage);

                // The saved contact takes the final chatToName produced by the phone-book lookup.
                contact.setName(userMessage.getChatToName());
                if(contact.getName() == null){
                    if(offlineMsgDto.getFromName() != null) //用新朋友名字
                        contact.setName(offlineMsgDto.getFromName());
                    else//默认朋友对话名字
                        contact.setName(userMessage.getChatToName());
                }
                ContactDao.getInstance().saveUserContact(contact);
            }
            contact.setAvartar(AvatarUtil.getRandomAvatar() + "," + offlineMsgDto.getAvatar());
            userMessage.setContent(HailiaoMethod.getInstance().castBroadcastmsg(offlineMsgDto.getFromPhone(), offlineMsgDto.getContent()));
            userMessage.setSendTime(offlineMsgDto.getSendTime());
            userMessage.setSendLocation(String.valueOf(offlineMsgDto.isHasLocation()));
            if (offlineMsgDto.isHasLocation()) {
                userMessage.setLatitude(offlineMsgDto.getLatitude());
                userMessage.setLongitude(offlineMsgDto.getLongitude());
                userMessage.setAltitude(0d);
                userMessage.setSpeed(0f);
                userMessage.setDirection(0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A message id of 0 skips all storage and notification, and only the badge refresh at the
        // end runs.
        if (userMessage.getMsgId() != 0) {
            try {
                // Duplicates are found by message id together with the sender phone.
                UserMessage localUsermessage = UserMessageDao
                        .getInstance().getInUserMessageByMsgId(
                                userMessage.getMsgId(), userMessage.getChatTo());

                if (localUsermessage == null) {
                    UserMessageDao.getInstance().saveUserMessage(userMessage);

                    // A newly saved message becomes the cached resume point that getOfflineMsg
                    // later uses for its second route.
                    saveNewCacheMsgId(userMessage);
                    MainApp.getInstance().updateRecentChatTable(userMessage);
                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                        agentListener.onReceiveUserMessage(userMessage);
                    }
                } else {
                    //如果自己的数据库里存在数据，那么也要保存本次收到的消息
                    if (localUsermessage.getMsgType() == MsgType.MSG_GETMSGFAIL || localUsermessage.getMsgType() == MsgType.MSG_UNREADMSG) {
                        localUsermessage.setDataStatusType(userMessage.getDataStatusType());
                        localUsermessage.setIoType(userMessage.getIoType());
                        localUsermessage.setAdmin(userMessage.getAdmin());
                        localUsermessage.setChatTo(userMessage.getChatTo());
                        localUsermessage.setIsLaoding(false);
                        localUsermessage.setMsgType(userMessage.getMsgType());
                        localUsermessage.setSendLocation(userMessage.getSendLocation());
                        localUsermessage.setDirection(userMessage.getDirection());
                        localUsermessage.setContent(userMessage.getContent());
                        localUsermessage.setLatitude(userMessage.getLatitude());
                        localUsermessage.setLongitude(userMessage.getLongitude());
                        localUsermessage.setAltitude(userMessage.getAltitude());
                        localUsermessage.setSpeed(userMessage.getSpeed());
                        localUsermessage.setCreatedTime(userMessage.getCreatedTime());
                        localUsermessage.setSendTime(userMessage.getSendTime());
                        UserMessageDao.getInstance().updateUserMessage(localUsermessage);
                        MainApp.getInstance().updateRecentChatTable(localUsermessage);
                        for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                            // The listeners receive the freshly built message, while the updated
                            // local row is the one written to storage.
                            agentListener.onReceiveUnreadUserMessage(userMessage);//这里返回本次
                        }
                    }
                }
                // The lost-message record is removed whether the message was new, merged or
                // already present, so it drops out of the badge count and the remaining total.
                LostMessage lostMessage = LostMessageDaoImpl.getInstance().getLostMsgByMsgid(userMessage.getMsgId());
                if (lostMessage != null) {
                    String dcmstr = String.valueOf(userMessage.getMsgId());
                    // The hex id is computed only for the debug log line.
                    String hexid = BdCommonMethod.castDcmStringToHexString(dcmstr, 2);
                    LogUtils.d(new StringBuilder().append("新保存未获取消息的16进制id").append(hexid).toString());
                    LostMessageDaoImpl.getInstance().delete(lostMessage);
                }
                HashMap<String, String> map = new HashMap<>();

                // An analytics event named receivemessage is sent with an empty attribute map for
                // each processed message.
                MobclickAgent.onEvent(MainApp.getInstance(), "receivemessage", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The badge is recounted once per processed item, including items skipped for a zero id.
        refreshOfflineMsg(tvOfflineCount);
    }


    /**
     * Stores the resume point for the next offline fetch. The send time is reformatted to
     * MSG_TIME_FORMAT and the id is converted to hex, the forms getOfflineMsg converts back before
     * calling getOfflineMsg2.
     */
    private void saveNewCacheMsgId(UserMessage userMessage) {
        CacheRecentMsgId cacheRecentMsgId = new CacheRecentMsgId();
        String sendTimeHex = CommonMethod.CalendarToString(CommonMethod.StringToCalendar(userMessage.getSendTime()), CalendarUtils.MSG_TIME_FORMAT);
        String msgIdHex = BdCommonMethod.castDcmStringToHexString(String.valueOf(userMessage.getMsgId()), 2);
        cacheRecentMsgId.setSendTimeHex(sendTimeHex);
        cacheRecentMsgId.setMsgIdHex(msgIdHex);
        cacheRecentMsgId.setAdmin(MainApp.getInstance().getUserPhone());
        cacheRecentMsgId.setChatTo(userMessage.getChatTo());
        CacheRecentMsgIdDao.getInstance().saveCacheRecentMsgId(cacheRecentMsgId);
    }

    /**
     * 点击页面按钮的处理事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            // The top setting layout and the header setting button open the same screen.
            case R.id.setting_layout:
            case R.id.device_setting_button:
                startActivity(new Intent(this, DeviceMsgResendSettingActivity.class));
                break;

            case R.id.hopme_imageview_compass:
                MobclickAgent.onEventValue(MainApp.getInstance(),
                        "CheckCompassView", map, 483);


                startActivity(new Intent(getActivity(), CompassViewActivity.class));
                break;

            case R.id.msglist_title_btn:

                // With Bluetooth off, only an offer to enable it is shown. After enabling, the
                // popup is not opened automatically, so the user taps again.
                if (!mBluetoothAdapter.isEnabled()) {

                    new AlertInsureDialog(getActivity())
                            .setTitleText("温馨提示")
                            .setContentText(getResources().getString(R.string.connect_open_bluetooth_tips))
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showContentText(true)
                            .showCustomImage(false)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.dismiss();
                                    // enable() returns before the radio is on, which is why a wait
                                    // message is shown instead of continuing.
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");
                                }
                            })
                            .show();

                } else {
                    // 连接蓝牙弹出
                    bleToothLinkPopuView();
                }
                break;
            case R.id.btn_login:
                if (!mBluetoothAdapter.isEnabled()) {

                    new AlertInsureDialog(getActivity())
                            .setTitleText(getResources().getString(R.string.connect_open_bluetooth_tips))
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showContentText(false)
                            .showCustomImage(false)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.dismiss();
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                    MainApp.getInstance().showMsg("请稍等，开启蓝牙中...");

                                }
                            })
                            .show();

                } else {
                    // With Bluetooth on, login runs only when sendCardBind returns true.
                    if (MainApp.getInstance().sendCardBind())
                        login();
                }

                break;

            case R.id.msg_button:
                MobclickAgent.onEventValue(MainApp.getInstance(),
                        "MultipleMessageSendMsg", baseMap, 3);
                // A logged-in user first picks recipients in ImportContactActivity, which is told
                // to continue into SingleChatActivity.
                if (!"".equals(MainApp.getInstance().getPassword())) {
                    intent = new Intent(getActivity(), ImportContactActivity.class);
                    intent.putExtra("ImportType", ImportContactActivity.ImportType.IMPORT_TO.toString());
                    intent.putExtra("activity", SingleChatActivity.class.getName());
                    startActivity(intent);
                } else {
                    showMsg("您还没有登录,请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.safety_button:

                // Both checks must pass: toCheckInLowpowerMode must return false, and isLogin then
                // redirects to login itself when there is no session.
                if (!toCheckInLowpowerMode()) {
                    if (isLogin())
                        startActivity(new Intent(this, DeviceSafetyActivity.class));
                }

                break;

            case R.id.trail_button:
                if (isLogin())
                    startActivity(new Intent(this, TrailRecordActivity.class));
                break;
            case R.id.device_state_button:
                MobclickAgent.onEventValue(MainApp.getInstance(),
                        "MultipleMessageDeviceState", baseMap, 3);
                startActivity(new Intent(getActivity(), DeviceStateActivity.class));
                break;
            case R.id.mass_button:
                if (!toCheckInLowpowerMode()) {
                    if (ServerManager.getInstance().isNeutralApp()) {
                    }
                    MobclickAgent.onEventValue(MainApp.getInstance(),
                            "MultipleMessageContact", baseMap, 3);


                    if (!"".equals(MainApp.getInstance().getPassword())) {
                        // The cap uses massRecentChats from the last loadRecentMsg. With five or
                        // more topics a message is shown, and a null list, before any load, allows
                        // creation.
                        if (massRecentChats != null && 5 <= massRecentChats.size()) {
                            showMsg("最多可创建5个群发主题");
                        } else {
                            startActivity(new Intent(getActivity(), MassMemberDetailActivity.class));
                        }

                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                break;
            case R.id.location_tracking_button:
                if (ServerManager.getInstance().isNeutralApp()) {
                }

                    MobclickAgent.onEventValue(MainApp.getInstance(),
                            "MultipleMessagePin", baseMap, 3);
                    // Same login test as isLogin, written out inline.
                    if (!"".equals(MainApp.getInstance().getPassword())) {
                        startActivity(new Intent(getActivity(),LocationUploadActivity.class));
                    } else {
                        showMsg("您还没有登录,请先登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                break;
            case R.id.team_button:
                if (isLogin()) {
                    // A missing team DTO or an empty team id opens team creation, and any other
                    // case opens the team location screen.
                    if (UserManager.getInstance().getTeamMembersDto() == null || UserManager.getInstance().getTeamMembersDto().getTeamId().equals("")) {
                        startActivity(new Intent(this, TeamFirstStepActivity.class));
                    } else {
                        startActivity(new Intent(this, TeamLocationActivity.class));
                    }
                }
                break;
            case R.id.outline_button:
                if (!toCheckInLowpowerMode()) {
                    // The offline dialog is blocked only when there is no network and location
                    // upload is running at the same time.
                    if (!HailiaoMethod.isOpenNetwork(this) && InitialDtoTrailParams.getInstance().mtrailParamsDto.isLocationUploading()) {
                        showMsg("请先关闭位置直播");
                    } else
                        offlineMsgDialog.show();
                }
                break;
            case R.id.btn_location_gif_close:
                // The repeat flag is cleared at once, the upload is stopped 200 ms later on
                // delayHandler, and refreshContent immediately hides the GIF panel and reloads the
                // list.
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
                startActivity(new Intent(this, DeviceStateActivity.class));
                break;
            case R.id.weibo_button:
                // With no Weibo assistant record saved there is no chat to open, so the tap does
                // nothing.
                if (isLogin() && UserManager.getInstance().getWeiboAssistantDto() != null) {
                    Bundle bundle = new Bundle();
                    Contact contact = ContactDao.getInstance().getContactByPhone(UserManager.getInstance().getWeiboAssistantDto().getService_account());
                    if (contact == null) {
                        contact = new Contact();
                        contact.setAdmin(MainApp.getInstance().getUserPhone());
                        contact.setName(UserManager.getInstance().getWeiboAssistantDto().getService_name());
                        contact.setPhone(UserManager.getInstance().getWeiboAssistantDto().getService_account());
                        // Unlike the stranger contacts built for list rows, the assistant contact
                        // is marked not strange and saved, so later lookups find it.
                        contact.setStrange(false);
                        ContactDao.getInstance().saveUserContact(contact);
                    }
                    bundle.putSerializable("msgType", MsgType.MSG_TOWEIBO);
                    bundle.putSerializable("contact", contact);
                    Intent intent_broadcast = new Intent(getActivity(), ChatActivity.class);
                    intent_broadcast.putExtras(bundle);

                    RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(UserManager.getInstance().getWeiboAssistantDto().getService_account());
                    // The unread count is written back only when it is above zero, which skips a
                    // needless update.
                    if (recentChat != null && recentChat.getUnReadCount() > 0) {
                        recentChat.setUnReadCount(0);
                        RecentChatDao.getInstance().updateRecentChat(recentChat);
                    }
                    startActivity(intent_broadcast);
                }
                break;
            case R.id.broadcast_button:

                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    // Same pattern as weibo_button, keyed by the assistant phone and opening
                    // ChatBroadcastActivity with MSG_TOBROADCAST.
                    Contact contact = ContactDao.getInstance().getContactByPhone(UserManager.getInstance().getAssistantPhone());
                    if (contact == null) {
                        contact = new Contact();
                        contact.setAdmin(MainApp.getInstance().getUserPhone());
                        contact.setName(UserManager.getInstance().getAssistantName());
                        contact.setPhone(UserManager.getInstance().getAssistantPhone());
                        contact.setStrange(false);
                        ContactDao.getInstance().saveUserContact(contact);
                    }
                    bundle.putSerializable("msgType", MsgType.MSG_TOBROADCAST);
                    bundle.putSerializable("contact", contact);
                    Intent intent_broadcast = new Intent(getActivity(), ChatBroadcastActivity.class);
                    intent_broadcast.putExtras(bundle);
                    RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(UserManager.getInstance().getAssistantPhone());
                    if (recentChat != null && recentChat.getUnReadCount() > 0) {
                        recentChat.setUnReadCount(0);
                        RecentChatDao.getInstance().updateRecentChat(recentChat);
                    }
                    startActivity(intent_broadcast);
                }

                break;

        }
    }

    /**
     * Returns false after showing a message and opening LoginActivity when the stored password is
     * empty, and true otherwise. Callers only proceed on true.
     */
    private boolean isLogin() {
        boolean ret = true;
        if ("".equals(MainApp.getInstance().getPassword())) {
            showMsg("您还没有登录,请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            ret = false;
        }

        return ret;
    }

}
