/*
 * Shows the mailbox list of recent chats and, while the screen is visible, keeps a status banner
 * in step with the Bluetooth link and login state held on MainApp. viewsInit binds the views and
 * click handlers, and datasInit wires the list's item clicks, the long-press edit and delete menu,
 * and the adapter. On each resume, showContent hides every banner and reloads the chats from
 * RecentChatDao, then refreshStatus starts a background loop that once a second picks one banner
 * from the shared state and posts its visibility to the UI thread. msgFragmentHandler applies
 * state changes on the main thread: message 2 schedules the switch to Communicating and message 3
 * starts logging in.
 */
package com.ixnorex.hailiao.activity.mailBox;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.CompassViewActivity;
import com.ixnorex.hailiao.activity.LocationUploadActivity;
import com.ixnorex.hailiao.activity.Mass.MassListActicity;
import com.ixnorex.hailiao.activity.SignalActivity;
import com.ixnorex.hailiao.activity.SosContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.activity.device.DeviceWeChatBindActivity;
import com.ixnorex.hailiao.adapter.RecentChatAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.ContactNetDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.ContactNet;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.view.AlertIosDialog;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * datasInit reads lvRecentChat and the other views found in viewsInit, so viewsInit must run
 * before it.
 */
public class MailRecentChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so every instance of this activity shares it. It keeps refreshStatus from starting a
     * second polling loop while one runs, and setting it false, in onDestroy or after an
     * exception, ends the loop after its current pass.
     */
    private static boolean isRefreshing = false;
    protected TextView msgTitleView;
    protected TextView tvConnect;
    private ImageView arrowsImageView;
    private ListView lvRecentChat;
    private RecentChatAdapter recentChatAdapter;
    /**
     * The seven status banners. Each pass of the polling loop shows at most one of them and hides
     * the rest, and showContent hides them all.
     */
    private ViewGroup rlytConnect, rlytLoginOverTime, rlytReconnecting, rlytWeak, rlytBad, rlytLogining, rlytLoginSuccess;
    /**
     * Buttons inside the reconnecting and login-timeout banners; onClick handles both.
     */
    private ViewGroup btnReconnectCancel, btnLoginRetry;
    private BluetoothAdapter mBluetoothAdapter;
    private ConfigDialog configDialog;
    private ImageView ivMore;
    /**
     * Replaced each time showPopuWindow runs; the send-message and WeChat menu items dismiss it
     * after starting their screen.
     */
    private PopupWindow popupWindow;
    AlertIosDialog alertIosDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recentchat_mail;
    }

    @Override
    protected void viewsInit() {
        ivMore = (ImageView) findViewById(R.id.msg_fragment_more);
        ivMore.setVisibility(View.VISIBLE);

        lvRecentChat = (ListView) findViewById(R.id.msglist_listview_recent_chat);
        msgTitleView = (TextView) findViewById(R.id.msglist_title_text);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        arrowsImageView = (ImageView) findViewById(R.id.msglist_img_getUnreadMessage);
        rlytConnect = (RelativeLayout) findViewById(R.id.rlyt_connect);
        rlytLoginOverTime = (RelativeLayout) findViewById(R.id.rlyt_overtime);
        rlytReconnecting = (RelativeLayout) findViewById(R.id.rlyt_reconnect);
        rlytWeak = (RelativeLayout) findViewById(R.id.rlyt_weak);
        rlytBad = (RelativeLayout) findViewById(R.id.rlyt_bad);
        rlytLogining = (RelativeLayout) findViewById(R.id.rlyt_login);
        rlytLoginSuccess = (RelativeLayout) findViewById(R.id.rlyt_login_success);

        btnReconnectCancel = (RelativeLayout) findViewById(R.id.iv_reconnect_cancel);
        btnLoginRetry = (RelativeLayout) findViewById(R.id.iv_login_retry);
        final TextView title = (TextView) findViewById(R.id.commoncheck_textview_title);
        // Called on the UI thread here, runOnUiThread runs the Runnable at once.
        runOnUiThread(new Runnable() {
            public void run() {
                title.setText("网络信箱");
            }
        });
        ivMore.setImageResource(R.drawable.plus);
        ivMore.setOnClickListener(this);
        rlytConnect.setOnClickListener(this);
        rlytLoginOverTime.setOnClickListener(this);
        rlytWeak.setOnClickListener(this);
        rlytBad.setOnClickListener(this);
        arrowsImageView.setOnClickListener(this);

        btnReconnectCancel.setOnClickListener(this);
        btnLoginRetry.setOnClickListener(this);
        alertIosDialog = new AlertIosDialog(getActivity());
    }

    @Override
    protected void datasInit() {
        // A long press opens a two-button menu: button01 edits the contact behind the chat, and
        // button02 asks for confirmation and then deletes the chat and its data.
        lvRecentChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Read from the adapter at press time, so both menu actions work on the row that
                // was pressed.
                final RecentChat longPressedChat = recentChatAdapter.getItem(position);
                final MenuDialog menuDialog = new MenuDialog(getActivity(), "编辑联系人", "删除", null, null);
                menuDialog.show();
                menuDialog.button02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menuDialog.cancel();
                        configDialog = new ConfigDialog(getActivity(), "将清空与该联系人的所有聊天记录，确定吗？", "取消", "确定");
                        configDialog.show();
                        configDialog.button_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The item captured at long-press is used, so a change in the
                                // list order before the user confirms does not change it.
                                RecentChat recentChat = longPressedChat;
                                // Removes the recent-chat row first, then every mail message
                                // stored under the chat's chatTo phone, then the net contact with
                                // that phone. loadRecentMsg then rebuilds the whole list from the
                                // database.
                                RecentChatDao.getInstance().deleteRecentChat(recentChat);
                                UserMessageDao.getInstance().deleteUserMailMessages(recentChat.getChatTo());
                                ContactNet exitContactNet = ContactNetDao.getInstance().getContactNetByPhone(recentChat.getChatTo());
                                ContactNetDao.getInstance().deleteUserContactNet(exitContactNet);
                                loadRecentMsg();
                                // The dialog is dismissed only after the deletions and the reload
                                // have finished.
                                configDialog.dismiss();
                            }
                        });
                        configDialog.button_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                configDialog.dismiss();
                            }
                        });
                    }
                });
                menuDialog.button01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecentChat recentChat = longPressedChat;
                        // The contact is looked up by the chat's phone and passed to
                        // EditContactNetActivity under the key contact.
                        ContactNet exitContactNet = ContactNetDao.getInstance().getContactNetByPhone(recentChat.getChatTo());
                        Intent intent = new Intent(getActivity(), EditContactNetActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("contact", exitContactNet);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        menuDialog.cancel();
                    }
                });
                // Returning true consumes the long press, so the item click listener below does
                // not also open the chat.
                return true;
            }
        });

        // The listeners above read recentChatAdapter only when they fire, so creating it here,
        // after they are attached, is enough.
        recentChatAdapter = new RecentChatAdapter(getActivity());
        lvRecentChat.setAdapter(recentChatAdapter);
        lvRecentChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the soft keyboard. Returning false leaves the event
                // to the ListView, so scrolling and item clicks still work.
                hideKeyboard();
                return false;
            }
        });
        lvRecentChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                RecentChat recentChat = recentChatAdapter.getItem(position);
                ContactNet contact = ContactNetDao.getInstance().getContactNetByPhone(recentChat.getChatTo());
                // With no saved contact for chatTo, a temporary one is built from the chat, owned
                // by the current user's phone and marked strange. ChatInternetActivity therefore
                // always receives a contact under the key contact.
                if (contact == null) {
                    contact = new ContactNet();
                    contact.setAdmin(MainApp.getInstance().getUserPhone());
                    contact.setName(recentChat.getName());
                    contact.setPhone(recentChat.getChatTo());
                    contact.setStrange(true);
                }
                bundle.putSerializable("msgType", recentChat.getMsgType());
                bundle.putSerializable("contact", contact);
                Intent intent = new Intent(getActivity(), ChatInternetActivity.class);
                intent.putExtras(bundle);
                // The unread count is cleared and saved before the chat opens, so the badge is
                // gone when onResume reloads the list on return.
                recentChat.setUnReadCount(0);
                RecentChatDao.getInstance().updateRecentChat(recentChat);
                startActivity(intent);
            }
        });
        final BluetoothManager bm = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on a device without Bluetooth.
        mBluetoothAdapter = bm.getAdapter();
    }

    @Override
    protected void showContent() {
        // Every banner starts hidden; the polling loop started by refreshStatus shows the right
        // one on its first pass.
        rlytConnect.setVisibility(View.GONE);
        rlytLoginOverTime.setVisibility(View.GONE);
        rlytBad.setVisibility(View.GONE);
        rlytWeak.setVisibility(View.GONE);
        rlytReconnecting.setVisibility(View.GONE);
        rlytLogining.setVisibility(View.GONE);
        rlytLoginSuccess.setVisibility(View.GONE);
        loadRecentMsg();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The running loop sees the cleared static flag after its current sleep and exits. A later
        // instance of this activity can then start a new loop from onResume.
        isRefreshing = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. refreshStatus starts nothing if a loop is already running, so
        // returning to this screen does not add loops.
        showContent();
        refreshStatus();
    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
        // Any incoming message reloads the whole list from the database rather than updating one
        // row.
        loadRecentMsg();
    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {
    }


    /**
     * The database read runs on the calling thread, and only the view work is posted. A null
     * result becomes an empty list, which shows the no-chat image.
     */
    public void loadRecentMsg() {
        List<RecentChat> results = RecentChatDao.getInstance().getMailRecentChats();
        if (results == null) {
            results = new ArrayList<RecentChat>();
        }
        // A final copy is needed so the Runnable below can capture the list.
        final List<RecentChat> datas = results;
        // The adapter data swap, its update and the empty-state image are posted to the UI thread
        // because this method is also called from message callbacks.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The no-chat image shows only when the list is empty, e.g. after the last chat is
                // deleted.
                findViewById(R.id.iv_nochatting).setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                recentChatAdapter.setDatas(datas);
                recentChatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The branches are tested in a fixed order each pass. No Bluetooth address or state
     * NotConnectBle comes first, then Logining, then Login_OverTime, then the normal link, and
     * anything else means reconnecting. A state that meets an earlier test never reaches a later
     * one.
     */
    private void refreshStatus() {
        if (!isRefreshing) {
            isRefreshing = true;
            // Run on THREAD_POOL_EXECUTOR, below, so this endless loop does not hold up AsyncTasks
            // waiting on the default serial executor.
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // Each pass posts its view changes to the UI thread, since this loop runs on a
                    // pool thread.
                    while (isRefreshing) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    msgTitleView.setVisibility(View.VISIBLE);
                                    // The title shows the send wait. With sentWaitSec 0 it is just
                                    // app_name; with sentWaitSec 15 it reads app_name followed by
                                    // (15秒).
                                    msgTitleView.setText(MainApp.getInstance().sentWaitSec == 0 ? getString(R.string.app_name) : getString(R.string.app_name) + "(" + String.valueOf(MainApp.getInstance().sentWaitSec) + "秒)");
                                }
                            });
                            // A null bleaddress shows the connect banner whatever
                            // communicationState holds.
                            if (MainApp.getInstance().bleaddress == null || MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rlytConnect.setVisibility(View.VISIBLE);
                                        rlytLoginOverTime.setVisibility(View.GONE);
                                        rlytBad.setVisibility(View.GONE);
                                        rlytWeak.setVisibility(View.GONE);
                                        rlytReconnecting.setVisibility(View.GONE);
                                        rlytLogining.setVisibility(View.GONE);
                                        rlytLoginSuccess.setVisibility(View.GONE);
                                    }
                                });
                            } else if (MainApp.getInstance().communicationState == CommunicationStates.Logining) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rlytConnect.setVisibility(View.GONE);
                                        rlytLoginOverTime.setVisibility(View.GONE);
                                        rlytBad.setVisibility(View.GONE);
                                        rlytWeak.setVisibility(View.GONE);
                                        rlytReconnecting.setVisibility(View.GONE);
                                        rlytLogining.setVisibility(View.VISIBLE);
                                        // The banner text is set again on each pass while the
                                        // state stays Logining.
                                        TextView loginingText = (TextView) findViewById(R.id.tv_login);
                                        loginingText.setText("正在连接海聊设备");
                                        rlytLoginSuccess.setVisibility(View.GONE);
                                    }
                                });
                            } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_OverTime) {  //登陆超时
                                getActivity().runOnUiThread(new Runnable() {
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
                            } else if (MainApp.getInstance().isBeidouConnectNormal) {
                                if (MainApp.getInstance().communicationState == CommunicationStates.Communicating) {  //正在通讯
                                    // Each comparison calls isBeidouSignCanSend again. If the
                                    // value matches none of good, weak or bad, the banners stay as
                                    // they were. A good signal hides every banner.
                                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_GOOD) {
                                        getActivity().runOnUiThread(new Runnable() {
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
                                        getActivity().runOnUiThread(new Runnable() {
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
                                        getActivity().runOnUiThread(new Runnable() {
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
                                } else if (MainApp.getInstance().communicationState == CommunicationStates.Login_Success) { //登陆成功
                                    // Message 2 asks the handler to move the state to
                                    // Communicating after 1500 ms. The loop wakes every second, so
                                    // it can send another message before the first switch lands.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msgFragmentHandler.sendMessage(msg);
                                    getActivity().runOnUiThread(new Runnable() {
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
                                }
                            } else {
                                // When the link is not normal and none of the earlier states hold,
                                // the reconnecting banner shows and startConnectBle is called
                                // again on every pass.
                                getActivity().runOnUiThread(new Runnable() {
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
                            // The one-second sleep sets how often the banners and title refresh.
                            Thread.sleep(1 * 1000);
                        } catch (Exception e) {
                            // An interruption, or any other exception in the pass, is reported to
                            // the crash service and ends the loop by clearing the flag. A later
                            // onResume can start a new loop.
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
     * Message 3 makes the handler enter the Logining state and show its banner at once.
     */
    private void sendLoginToHandler() {
        Message msgLogin = new Message();
        msgLogin.what = 3;
        msgFragmentHandler.sendMessage(msgLogin);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it uses
     * that thread's looper and handleMessage runs on the main thread, where it may touch views.
     * Message 1 hides the connect banner, 2 schedules the Communicating switch and 3 starts login.
     */
    @SuppressLint("HandlerLeak")
    private Handler msgFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rlytConnect.setVisibility(View.GONE);
                    break;
                case 2:
                    // After 1500 ms the state becomes Communicating, unless it has meanwhile
                    // changed to Reconncet, which is left alone.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainApp.getInstance().communicationState != CommunicationStates.Reconncet) {
                                MainApp.getInstance().communicationState = CommunicationStates.Communicating;
                            }
                        }
                    }, 1500);
                    break;
                case 3:
                    // Sets Logining and starts the login countdown, then shows the logging-in
                    // banner now rather than on the loop's next pass.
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
     * Spins arrowsImageView two full turns, 0 to 720 degrees, about its center in 1000 ms.
     */
    private void arrows() {
        Animation animation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        arrowsImageView.startAnimation(animation);
    }

    /**
     * Serves both the activity's own views and the popup menu items, since showPopuWindow
     * registers this as their listener. Each branch is picked by view id.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.msg_fragment_more:
                showPopuWindow(v);
                break;
            case R.id.hopme_imageview_compass:
                // Records an analytics event with the empty map and a numeric value, then opens
                // the compass screen.
                MobclickAgent.onEventValue(MainApp.getInstance(), "CheckCompassView", map, 483);
                Intent intent = new Intent();
                intent.setClass(getActivity(), CompassViewActivity.class);
                startActivity(intent);
                break;
            // The weak and bad signal banners lead to the same screen and record the same event.
            case R.id.rlyt_bad:
                MobclickAgent.onEventValue(MainApp.getInstance(), "CheckSignalFromMsgfrag", map, 16);
                startActivity(new Intent(getActivity(), SignalActivity.class));
                break;
            case R.id.rlyt_weak:
                MobclickAgent.onEventValue(MainApp.getInstance(), "CheckSignalFromMsgfrag", map, 16);
                startActivity(new Intent(getActivity(), SignalActivity.class));
                break;

            case R.id.iv_reconnect_cancel:
                // Leaves the reconnecting state and disconnects Bluetooth. With bleaddress null
                // and the state NotConnectBle, the polling loop keeps the connect banner on and no
                // longer reaches the branch that calls startConnectBle.
                rlytReconnecting.setVisibility(View.GONE);
                MainApp.getInstance().communicationState = CommunicationStates.NotConnectBle;
                MainApp.getInstance().isRepeatConnecting = false;
                HailiaoHandler.getInstance().disConnectBle();
                HailiaoHandler.getInstance().onDisConnectBleSuccess();
                MainApp.getInstance().bleaddress = null;
                rlytConnect.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_login_retry:
                // Sends the bind (login) again; the banner shows logging in only when it went out.
                if (MainApp.getInstance().sendCardBind()) {
                    sendLoginToHandler();
                }
                break;
            case R.id.msg_menu_send_msg:
                MobclickAgent.onEventValue(MainApp.getInstance(), "MailRecentNewMsg", baseMap, 3);
                startActivity(new Intent(this, SendMailMsgActivity.class));
                // Dismissing the popup runs its dismiss listener, which sets the window alpha back
                // to 1.
                popupWindow.dismiss();
                break;
            case R.id.msg_menu_wechat_setting:
                startActivity(new Intent(getActivity(), DeviceWeChatBindActivity.class));
                popupWindow.dismiss();
                break;
            case R.id.msg_menu_contact:
                startActivity(new Intent(getActivity(), MassListActicity.class));
                break;
            case R.id.msg_menu_pin:
                startActivity(new Intent(getActivity(), LocationUploadActivity.class));
                break;
            case R.id.msg_menu_device_state:
                startActivity(new Intent(getActivity(), DeviceStateActivity.class));
                break;
            case R.id.msg_menu_sos:
                startActivity(new Intent(getActivity(), SosContactActivity.class));
                break;
            default:
                break;
        }
    }

    private void showPopuWindow(View view) {
        // Dims the activity window to alpha 0.5 while the menu is open; the dismiss listener
        // restores it to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwin_msg_menu_more, null);
        contentView.findViewById(R.id.msg_menu_send_msg).setOnClickListener(this);
        contentView.findViewById(R.id.msg_menu_wechat_setting).setOnClickListener(this);
        // The WeChat item and the ll_device_add_more group are hidden in this mailbox copy of the
        // shared menu layout.
        contentView.findViewById(R.id.msg_menu_wechat_setting).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_device_add_more).setVisibility(View.GONE);
        // The final true makes the popup focusable, so it takes key events and a tap outside can
        // close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A transparent background drawable is set so that touching outside the popup dismisses it
        // on older Android releases.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        popupWindow.setBackgroundDrawable(dw);
        // Opens just below the plus icon that was tapped, with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }

    private void noRecentChat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // show is called first because the dialog's window is only ready after that. Its content
        // is then replaced with the popuwin_mail_recentchat layout.
        AlertDialog dialog = builder.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With RIGHT gravity, x is measured in from the right edge. The dialog sits near the
        // top-right corner, moved by -30 horizontally and 130 down.
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.x = -30;
        params.y = 130;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(R.layout.popuwin_mail_recentchat);

        // A tap outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
    }
}
