/*
 * Shows one conversation and sends new messages to a single contact. Stored messages are loaded
 * from UserMessageDao into a ChatAdapter. Typed text is checked, saved in QUEUE status, handed to
 * HailiaoHandler, and then tracked by delayed timers that can mark it FAIL_TIMEOUT. Two location
 * listeners, one for the network provider and one for GPS, keep the best fix in lastestLocation,
 * which can be attached to outgoing messages. The unsent draft is written to RecentChat in onPause
 * and restored in datasInit, and a one-second background loop keeps the send button's label and
 * enabled state current. datasInit relies on the views and adapter created in viewsInit, and
 * onResume relies on the LocationManager fetched in datasInit.
 */
package com.ixnorex.hailiao.activity.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valledex.constant.FkxxType;
import com.valledex.constant.FkxxType21;
import com.valledex.dto.CardFkxxDto;
import com.valledex.dto.CardZdxxDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.ChatAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.CalculateUtil;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.PullRefreshListView;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * Acts as the click listener for its own buttons and as the adapter's ResendListener, so a failed
 * row in the list can be handed back here to be sent again.
 */
public class ChatActivity extends BaseActivity implements android.view.View.OnClickListener, ChatAdapter.ResendListener{

    //用于显示位置的checkbox
    private CheckBox checkBoxLocation = null;
    //等待定位的对话框
    private TextProgressDialog waitLocation;

    /**************页面视图*******************************/
    private PullRefreshListView listViewChat;
    private EditText editTextMsg;
    private ImageView getUnreadMsgImageView;
    private Button buttonSend;
    private ImageButton buttonEditType;
    private LinearLayout sendLayout;
    /**
     * Shown only while the root layout is more than 100 px shorter than its root view, which is
     * what happens when the soft keyboard takes screen space; see the layout listener in
     * datasInit.
     */
    private RelativeLayout choiceLayout;
    private LinearLayout chatLayout;
    private TextView textViewTitle;

    /***************数据属性******************************/
    private Contact contact;//联系人属性
    /**
     * Channel for the next outgoing message. It starts from the launching intent, the edit-type
     * button cycles it, and onPause stores it in RecentChat.
     */
    private MsgType msgType;//消息类型
    private ChatAdapter adapter;//聊天适配器
    private ClipboardManager cmb;//剪切板
    private UserMessage userMessage;
    /**
     * Adapter item id of the top row, captured just before a pull-refresh so the same message can
     * be scrolled back into view; -1 means there is nothing to restore.
     */
    private long currentFirstPosId;
    /**
     * How many of the newest messages loadData asks the DAO for. It starts at 50 and grows by STEP
     * on every pull-refresh, so the loaded window only grows.
     */
    private int showRowNumber;
    //下拉刷新每次多加载的条数
    private static final int STEP = 50;
    /**
     * Guards refreshCdStatus so only one background status loop runs at a time. onDestroy sets it
     * back to false, which lets the loop leave after its next one-second sleep.
     */
    private boolean isRefreshing = false;

    /***************GPS模块******************************/
    private final int limitContentLenth = 62;
    /**
     * Shows the remaining input length as computed by calculateUtil. The limit is 62 normally and
     * 48 while a location is to be attached.
     */
    private TextView textViewCount;
    /**
     * Receives a new limit through updateParams whenever the location checkbox changes state, so
     * the counter always matches the limit that sendTextMessage enforces.
     */
    private CalculateUtil calculateUtil;

    /*************定位信息模块***************************/
    private static final int CHECK_INTERVAL = 30000;
    /**
     * 60000 ms, passed to requestLocationUpdates as the minimum time between updates.
     */
    private static final int ONE_MINUTE = 1000 * 60 * 1;
    /**
     * Read from the window in viewsInit.
     */
    WindowManager.LayoutParams mWindowNanagerParams;

    private LocationManager locationManager;
    private String provider;
    private LocationListener llistener;
    /**
     * Recreated by initLocation in every onResume, and unregistered and set to null in onPause, so
     * each resume registers fresh listener objects.
     */
    private LocationListener gpsListner = null;
    private LocationListener networkListner = null;
    /**
     * Best fix seen so far. It stays null until the first callback and is written only by
     * MyLocationListner; sendTextMessage and the checkbox logic read it.
     */
    private Location lastestLocation = null;

    /**
     * 判断新的定位信息是否比当前的更好
     * @param location
     * @param currentBestLocation
     * @return
     */
    protected boolean isBetterLocation(Location location, Location
            currentBestLocation) {

        //当前还没有位置信息
        if (currentBestLocation == null)
        {
            // With nothing to compare against, any fix is accepted, whatever its accuracy.
            return true;
        }

        //比较这个定位信息产生的时间和当前定位信息产生的时间
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // CHECK_INTERVAL is 30000 ms. For example, a fix 45000 ms newer wins outright, a fix 45000
        // ms older is rejected outright, and anything within ±30 s falls through to the accuracy
        // checks.
        boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
        boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            // If it's been more than CHECK_INTERVAL since the current location, use
            // the new location
            return true;
        } else if (isSignificantlyOlder) // If the new location is more than CHECK_INTERVAL older, it must be worse
            return false;

        //计算新定位信息与当前定位信息的精度差

        int accuracyDelta = (int) (location.getAccuracy() -
                currentBestLocation.getAccuracy());

        //是否比较不准确
        boolean isLessAccurate = accuracyDelta > 0;

        // getAccuracy is an estimated radius in metres, so a smaller value is better and a
        // negative delta means the new fix is more accurate. The int cast drops fractions, so a
        // 0.5 m difference counts as equal.
        boolean isMoreAccurate = accuracyDelta < 0;

        // More than 200 m worse is treated as too inaccurate to accept just for being newer,
        // unless the fix is more than 30 s newer (handled above).
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Worked example: the new fix is 10 s newer with accuracy 50 against 20, so delta is 30.
        // It is not more accurate, and it is newer but less accurate, so the second test fails. It
        // is not more than 200 m worse, so it is accepted only if both fixes come from the same
        // provider.
        boolean isNewBet = isMoreAccurate? true
                :
                (isNewer && !isLessAccurate)? true
                        :
                        (isNewer && !isSignificantlyLessAccurate &&
                                isFromSameProvider)
                        ?true
                                : false;

        // Determine location quality using a combination of timeliness and accuracy
        return isNewBet;
    }

    /**
     * Compares provider names and treats two nulls as equal, so a null name never throws.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * The what code sent to getLocationSuccessHandler when lastestLocation has been replaced.
     */
    public static final int LOCATION_GET = 0;

    /**
     * Both the GPS and the network instance write the shared lastestLocation, so a network fix can
     * replace a GPS fix and the other way round when isBetterLocation allows it.
     */
    private class MyLocationListner implements LocationListener
    {


        /**
         * The first fix is always taken. Later fixes replace the stored one only when
         * isBetterLocation says so. Each replacement posts LOCATION_GET so the checkbox label
         * shows the new coordinates.
         */
        @Override
        public void onLocationChanged(Location location) {

            //判断当前位置有没有之前的位置有用
            if(lastestLocation != null)
            {
                //已经有一个位置了，只有新位置更好时才替换
                if(isBetterLocation(location, lastestLocation))
                {
                    Log.v("GPSTEST", "It's a better location");
                    lastestLocation = location;
                    // Handled on the main looper, where the checkbox text is rewritten from
                    // lastestLocation; the message carries no data of its own.
                    getLocationSuccessHandler.sendEmptyMessage(LOCATION_GET);
                    Log.w("Location", "Current altitude = " + location.getAltitude());
                    Log.w("Location", "Current latitude = " + location.getLatitude());
                    Log.w("Location", "Current longtitude = " + location.getLongitude());
                }
                else
                {

                    // A rejected fix returns early, so the waiting dialog stays open until a
                    // better fix arrives or the 20 s timeout set in datasInit fires.
                    return;
                }
            }
            else
            {
                //这个时候不管精度是多少都是有用的，都要显示在界面上
                lastestLocation = location;
                getLocationSuccessHandler.sendEmptyMessage(LOCATION_GET);
            }

            // Closes the waiting dialog as soon as a fix has been stored. The handler checks
            // isShowing as well, so a second dismiss is avoided.
            if(waitLocation.isShowing())
            {

                waitLocation.dismiss();
            }

        }

        /**
         * The remaining LocationListener callbacks are left empty, because only changes of
         * position matter here.
         */
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    /**
     * Creates two independent listener instances so each can be registered and removed with its
     * own provider.
     */
    private void initLocation() {
        gpsListner = new MyLocationListner();
        networkListner = new MyLocationListner();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * Expects the launching intent to carry a Contact under "contact" and a MsgType under
     * "msgType". Both are read before any view uses them.
     */
    @Override
    protected void viewsInit() {
        waitLocation = new TextProgressDialog(getActivity());
        waitLocation.setTextView("正在获取手机位置...");

        // The first load fetches the newest 50 messages, the same amount as one pull-refresh step.
        showRowNumber = 50;
        cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        contact = (Contact) bundle.getSerializable("contact");
        msgType = (MsgType) bundle.getSerializable("msgType");

        adapter = new ChatAdapter(this);
        adapter.setResendListener(this);

        mWindowNanagerParams = getWindow().getAttributes();
        getUnreadMsgImageView = (ImageView) findViewById(R.id.chat_imageview_getUnreadMessage);
        getUnreadMsgImageView.setOnClickListener(this);
        listViewChat = (PullRefreshListView) findViewById(R.id.chat_listview_chat);
        buttonSend = (Button) findViewById(R.id.chat_button_send);
        buttonEditType = (ImageButton)findViewById(R.id.chat_imagebutton_edittype);
        sendLayout = (LinearLayout)findViewById(R.id.chat_lay_bottom);

        choiceLayout = (RelativeLayout)findViewById(R.id.chat_lay_Send);
        chatLayout = (LinearLayout)findViewById(R.id.chat_lay_root);
        textViewCount = (TextView)findViewById(R.id.chat_textview_count);
        // The edit-type icon mirrors the starting channel; onClick keeps it in step when the
        // channel is cycled.
        if(msgType == MsgType.MSG_TOBD){
            buttonEditType.setBackgroundResource(R.drawable.icon_beidou);
        } else if(msgType == MsgType.MSG_TOSMS){
            buttonEditType.setBackgroundResource(R.drawable.icon_sms);
        } else if(msgType == MsgType.MSG_TOMOB){
            buttonEditType.setBackgroundResource(R.drawable.icon_wechat);
        } else if(msgType == MsgType.MSG_TOSYSTEM){
            buttonEditType.setBackgroundResource(R.drawable.icon_system);
        }
        buttonEditType.setOnClickListener(this);
        // The system channel is fixed: the button is disabled so onClick can never cycle away from
        // it.
        if(msgType == MsgType.MSG_TOSYSTEM){
            buttonEditType.setEnabled(false);
        } else {
            buttonEditType.setEnabled(true);
        }

        textViewTitle = (TextView) findViewById(R.id.chat_textview_title);
        textViewTitle.setText(contact.getName());
        editTextMsg = (EditText) findViewById(R.id.chat_edittext_msg);

        buttonSend.setOnClickListener(this);
        //根据不同的消息类型设置输入框提示
        initButtonChange();
        checkBoxLocation = (CheckBox)findViewById(R.id.chat_button_location);
        calculateUtil = new CalculateUtil();
        // Starts with the 62-byte limit; the location checkbox switches it between 62 and 48
        // later.
        calculateUtil.updateParams(textViewCount, limitContentLenth, editTextMsg);
    }

    /**
     * Builds a context menu for one row. Its buttons depend on whether the message was sent
     * successfully and whether its location flag is exactly "true".
     */
    private void showMenuDialog(int position) {
        // List positions are one higher than adapter indexes, so tapping position 1 opens adapter
        // item 0.
        final int index = position - 1;
        final UserMessage msg = adapter.getItem(index);
        MenuDialog menuDialog;
        // A successful message gets copy and delete, plus "view location" when a position was
        // sent. An unsuccessful one also gets resend, which moves "view location" to the fourth
        // button.
        if (msg.getDataStatusType() == DataStatusType.SUCCESS) {
            if(msg.getSendLocation().equals("true")) {

                menuDialog = new MenuDialog(getActivity(), "复制消息", "删除消息", "查看位置", null);
                menuDialog.show();
                final MenuDialog dialog1 = menuDialog;
                menuDialog.button03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //打开地图查看位置
                        double lt = msg.getLongitude();
                        double lg = msg.getLatitude();
                        // A stored position of 0,0 is treated as "no position" and only a toast is
                        // shown.
                        if(lt == 0 && lg == 0)
                        {
                            Toast.makeText(getActivity(), "当前位置不可用",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            // Builds a geo: URI with latitude first and then longitude, and opens
                            // it with ACTION_VIEW. If no app can handle it, startActivity throws,
                            // the catch shows a toast, and the menu is still closed.
                            String point = String.format("geo:%f,%f?q=定位中", adapter.getItem(index).getLatitude(), lt);
                            System.out.println(point);
                            Uri mUri = Uri.parse(point);
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                            try {
                                startActivity(mIntent);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "没有找到可用的地图应用",
                                        Toast.LENGTH_SHORT).show();
                            }
                            dialog1.cancel();
                        }
                    }
                });
            } else {
                menuDialog = new MenuDialog(getActivity(), "复制消息", "删除消息", null, null);
                menuDialog.show();
            }
        } else {
            // Queued or failed messages may be resent, and on this path "view location" sits on
            // button04.
            if(msg.getSendLocation().equals("true")) {
                menuDialog = new MenuDialog(getActivity(), "复制消息", "删除消息", "重新发送", "查看位置");
                menuDialog.show();
                final MenuDialog dialog1 = menuDialog;
                menuDialog.button04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double lt = msg.getLongitude();
                        double lg = msg.getLatitude();
                        if(lt == 0 && lg == 0)
                        {
                            Toast.makeText(getActivity(), "当前位置不可用",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            String point = String.format("geo:%f,%f?q=定位中", adapter.getItem(index).getLatitude(), lt);
                            System.out.println(point);
                            Uri mUri = Uri.parse(point);
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                            try {
                                startActivity(mIntent);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "没有找到可用的地图应用",
                                        Toast.LENGTH_SHORT).show();
                            }
                            dialog1.cancel();
                        }
                    }
                });
                menuDialog.button03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sentWaitSec is the remaining send-rate wait kept by MainApp. Only zero
                        // lets a resend through; otherwise the remaining seconds are shown and
                        // nothing is sent.
                        if(MainApp.getInstance().sentWaitSec == 0) {
                            adapter.reSendMessage(msg, index);
                        } else {
                            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                        }
                        dialog1.cancel();
                    }
                });
            } else {
                menuDialog = new MenuDialog(getActivity(), "复制消息", "删除消息", "重新发送", null);
                menuDialog.show();
                final MenuDialog dialog1 = menuDialog;
                menuDialog.button03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(MainApp.getInstance().sentWaitSec == 0) {
                            adapter.reSendMessage(msg, index);
                        } else {
                            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                        }
                        dialog1.cancel();
                    }
                });
            }
        }
        // A final copy so the shared copy and delete handlers below can close the same dialog.
        final MenuDialog dialog1 = menuDialog;
        menuDialog.button01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipData clip ;
                // Reads the row again by index at click time, and puts its text on the clipboard
                // under the label "copy".
                clip = ClipData.newPlainText("copy", adapter.getItem(index).getContent());
                cmb.setPrimaryClip(clip);
                dialog1.cancel();
            }
        });

        menuDialog.button02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //如果删除的是最后一条信息
                if (index + 1 == adapter.getCount()) {
                    RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
                    //如果是唯一一条信息，则清空最近聊天记录上次信息
                    if (adapter.getCount() == 1) {
                        recentChat.setLastContent("");
                    } else {

                        //否则更新最近聊天记录为前一条信息
                        UserMessage lastMsg = adapter.getItem(index - 1);
                        recentChat.setLastContent(lastMsg.getContent());
                    }
                    RecentChatDao.getInstance().updateRecentChat(recentChat);
                }
                // The database row is removed first, then the adapter item, then the list is
                // redrawn, so the screen never shows a row that is no longer stored.
                UserMessageDao.getInstance().deleteUserMessage(msg);

                adapter.removeItem(index);
                adapter.notifyDataSetChanged();
                dialog1.cancel();
            }
        });
    }

    /**
     * Sets the input hint for the starting channel; onClick sets later hints itself.
     */
    private void initButtonChange(){
        if(msgType == MsgType.MSG_TOMOB){
            editTextMsg.setHint("发送消息至对方微信");
        } else if(msgType == MsgType.MSG_TOBD){
            editTextMsg.setHint("发送消息至对方海聊终端");
        } else if(msgType == MsgType.MSG_TOSMS){
            editTextMsg.setHint("发送消息至对方手机短信");
        } else if(msgType == MsgType.MSG_TOSYSTEM){
            editTextMsg.setHint("发送消息至海聊团队");
        }
    }

    /**
     * Wires list behaviour, keyboard detection, the location checkbox and the draft. It fetches
     * locationManager, which onResume needs.
     */
    @Override
    protected void datasInit() {

        //获取定位服务
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        listViewChat.setAdapter(adapter);
        // ALWAYS_SCROLL keeps the list pinned to the bottom as rows arrive. The touch listener
        // below switches to NORMAL so a user who has scrolled up is not pulled back down.
        listViewChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listViewChat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press and plain tap both open the same row menu.
                showMenuDialog(position);
                return true;
            }
        });
        listViewChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuDialog(position);
            }
        });
        listViewChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                listViewChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                return false;
            }
        });
        // Remembers the top row's id, widens the window by STEP and reloads. It then finds that id
        // in the new data and selects it. Example: with 50 rows shown, a refresh loads 100 and the
        // old top row, now at index 50, is selected, so the view does not jump.
        listViewChat.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter.getCount() > 0) {
                    currentFirstPosId = adapter.getItemId(0);
                } else {
                    currentFirstPosId = -1;
                }
                showRowNumber += STEP;
                loadData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                // Closes the pull header before repositioning. The search below depends only on
                // adapter data, which loadData has already replaced.
                listViewChat.onRefreshComplete();
                if (currentFirstPosId > -1) {
                    for (int i = 0; i < adapter.getCount(); ++i) {
                        if (adapter.getItemId(i) == currentFirstPosId) {
                            listViewChat.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
        // Runs on every layout pass; the difference between the root view height and the layout
        // height stands in for the keyboard's height.
        chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = chatLayout.getRootView().getHeight()
                        - chatLayout.getHeight();
                if (heightDiff > 100) {
                    choiceLayout.setVisibility(View.VISIBLE);
                } else {
                    choiceLayout.setVisibility(View.GONE);
                }
            }
        });


        /*对checkbox选中信息进行监听
          gps没有打开时，询问是否打开gps定位；
          gps已打开但还没有位置时，显示等待定位的对话框
        *************************************************************************/
        checkBoxLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With the box checked: if GPS is off, a dialog offers the settings screen; if GPS
                // is on but there is no fix yet, the method waits up to 20 s; if a fix exists, it
                // only shrinks the limit. Unchecking restores the 62-byte limit.
                if(checkBoxLocation.isChecked())
                {
                    //gps 模块没有打开，那么提示让用户打开
                    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        // Unchecking here fires this listener again with the box clear, which
                        // restores the 62-byte limit. The GPS dialog is still shown on both
                        // branches.
                        if(lastestLocation == null) {
                            checkBoxLocation.setChecked(false);
                            //如果是第一次定位，那么没有位置信息
                        } else {
                            calculateUtil.updateParams(textViewCount, 48, editTextMsg);
                        }

                        final ConfigDialog configDialog = new ConfigDialog(getActivity(), "是否开启GPS精准定位", "取消", "确定");
                        configDialog.show();
                        configDialog.button_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 转到手机设置界面，用户设置GPS
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings. When the user comes back,
                                // onResume registers both listeners again.
                                startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                                configDialog.dismiss();
                            }
                        });

                        configDialog.button_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                configDialog.dismiss();
                            }
                        });
                    } else if (lastestLocation == null){
                        //gps已打开，但还没有获取到位置信息
                        waitLocation.show();
                        // The limit shrinks to 48 at once, while still waiting, so the counter
                        // already reflects the bytes reserved for the location.
                        calculateUtil.updateParams(textViewCount, 48, editTextMsg);
                        //20秒内没有定位结果则提示定位超时
                        delayHandler.postDelayed(new Runnable() {
                            public void run() {
                                // Acts only if the dialog is still open after 20000 ms. A fix or
                                // the back key that closed it earlier makes this a no-op.
                                if (waitLocation.isShowing()) {
                                    checkBoxLocation.setChecked(false);
                                    waitLocation.cancel();
                                    calculateUtil.updateParams(textViewCount, limitContentLenth, editTextMsg);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMsg("定位超时");
                                        }
                                    });
                                }
                            }
                        }, 20000L);
                    } else {
                        // A fix is already stored, so the only change needed is the shorter limit.
                        calculateUtil.updateParams(textViewCount, 48, editTextMsg);
                    }
                }
                else
                {
                    //没有选中，恢复到最长的就可以
                    calculateUtil.updateParams(textViewCount, limitContentLenth, editTextMsg);
                }
            }
        });
        /////用户取消定位信息获取框
        waitLocation.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key on release unchecks the box and closes the dialog. Returning true for
                // every key stops the dialog's own key handling, so this is the only way the user
                // can leave it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                {
                    checkBoxLocation.setChecked(false);
                    //关闭弹出窗口
                    waitLocation.dismiss();
                }
                return true;
            }
        });
        // The intent's "message" extra takes precedence over a saved draft. A null, missing or
        // empty draft leaves the box empty.
        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
        //恢复草稿内容
        if (getIntent().getStringExtra("message") != null) {
            // Text handed on by a share (e.g. a live-location link), ready to send.
            editTextMsg.setText(getIntent().getStringExtra("message"));
        } else if(recentChat != null && recentChat.getScript() != null && !recentChat.getScript().equals("")) {
            editTextMsg.setText(recentChat.getScript());
        } else {
            editTextMsg.setText("");
        }
    }

    /**
     * Asks both providers for updates at most once a minute and after 5 m of movement, using the
     * listeners that initLocation has just created.
     */
    @Override
    protected void onResume() {

        super.onResume();
        initLocation();
        //注册监听器，监听位置信息
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, ONE_MINUTE, 5, networkListner);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, ONE_MINUTE, 5, gpsListner);
    }

    /**
     * Unregisters both listeners before nulling them, then saves the trimmed input as the draft. A
     * new RecentChat is created only for a non-empty draft. An existing one is always overwritten,
     * so an empty box clears a saved draft.
     */
    @Override
    protected void onPause() {

        //去掉系统定位模块的监听器
        locationManager.removeUpdates(gpsListner);
        locationManager.removeUpdates(networkListner);
        gpsListner = null;
        networkListner = null;
        String editmsg = editTextMsg.getText().toString().trim();

        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
        if (recentChat == null) {
            if(editmsg != null && !editmsg.isEmpty()) {
                recentChat = new RecentChat();
                recentChat.setScript(editmsg);
                recentChat.setAdmin(MainApp.getInstance().getUsername());
                recentChat.setMsgType(msgType);
                recentChat.setChatTo(contact.getPhone());
                recentChat.setName(contact.getName());
                // The same time string is stored as the new entry's last update time; the unread
                // count starts at 0 and the preview is empty.
                String now = CommonMethod.CalendarToString(null, null);
                recentChat.setLastUpdateTime(now);
                recentChat.setUnReadCount(0);
                recentChat.setLastContent("");
                RecentChatDao.getInstance().saveRecentChat(recentChat);
            }
        } else {
            recentChat.setMsgType(msgType);
            recentChat.setScript(editmsg);
            recentChat.setAdmin(MainApp.getInstance().getUsername());
            RecentChatDao.getInstance().updateRecentChat(recentChat);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the status loop started by refreshCdStatus; the background thread notices only
        // after its current one-second sleep.
        isRefreshing = false;
        super.onDestroy();
    }

    /**
     * Records the open contact in MainApp, zeroes its unread count if any, loads the newest
     * messages, scrolls to the end and starts the send-button loop.
     */
    @Override
    protected void showContent() {
        // Set before anything is loaded, so it is already in place while the rest of this screen
        // is being filled.
        MainApp.currentChatTo = contact.getPhone();
        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(contact.getPhone());
        if (recentChat != null) {
            if(recentChat.getUnReadCount() > 0) {
                recentChat.setUnReadCount(0);
                RecentChatDao.getInstance().updateRecentChat(recentChat);
            }
        }
        loadData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // Selecting an index equal to the row count scrolls to the last row.
                listViewChat.setSelection(adapter.getCount());
            }
        });
        refreshCdStatus();
    }

    @Override
    public void onReceiveBeidouFkxx(final CardFkxxDto cardFkxxDto) {
        loadData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (cardFkxxDto.getFkxxType() != FkxxType.SUCCESS && cardFkxxDto.getFkxxType21() != FkxxType21.SUCCESS) {
                    showMsg("发送失败，请重试");
                }
            }
        });
    }

    @Override
    public void onReceiveUserMessage(final UserMessage userMessage) {
        loadData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                listViewChat.setSelection(adapter.getCount());
            }
        });
    }

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto) {
        refreshCdStatus();
    }

    //消息收发状态
    //消息进入队列后等待3.8秒：仍在队列中则标记为超时失败；
    //已发送则开始发送频度计时，并等待消息回执
    public void startSentStatusWaitFkxxSecTimer(final int msgId) {
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                UserMessage msg = UserMessageDao.getInstance().getUserMessageByMsgId(msgId);
                if (msg != null) {
                    if (msg.getDataStatusType() == DataStatusType.QUEUE) {
                        msg.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                        UserMessageDao.getInstance().updateUserMessage(msg);
                        adapter.updateData(msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (msg.getDataStatusType() == DataStatusType.SENT) {
                        // Starts the global send-rate countdown that refreshCdStatus and resend
                        // read through sentWaitSec.
                        MainApp.getInstance().startNewSentWaitSecTimer();
                        startSentStatusWaitMessageReceiptSecTimer(msg.getMsgId());
                    }
                }
            }
        }, 3800L);

    }

    //等待消息回执，30秒内仍为已发送状态则标记为超时失败

    public void startSentStatusWaitMessageReceiptSecTimer(final int msgId) {
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                UserMessage msg = UserMessageDao.getInstance().getUserMessageByMsgId(msgId);
                if (msg != null && msg.getDataStatusType() == DataStatusType.SENT) {
                    msg.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(msg);
                    adapter.updateData(msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }, 30000L);
    }

    @Override
    public void onReceiveUserMessageReceipt(final UserMessage userMessage) {
        loadData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                listViewChat.setSelection(adapter.getCount());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_imageview_getUnreadMessage:
                MainApp.getInstance().getUnReadMessage();
                arrows();
                break;
            case R.id.chat_imagebutton_edittype:
                if(msgType == MsgType.MSG_TOMOB){
                    msgType = MsgType.MSG_TOBD;
                    MainApp.getInstance().showMsg("当前模式为发送信息至对方海聊盒子");
                    editTextMsg.setHint("发送信息至对方海聊盒子");
                    buttonEditType.setBackgroundResource(R.drawable.icon_beidou);
                } else if(msgType == MsgType.MSG_TOBD){
                    msgType = MsgType.MSG_TOSMS;
                    MainApp.getInstance().showMsg("当前模式为发送信息至对方手机短信");
                    editTextMsg.setHint("发送信息至对方手机短信");
                    buttonEditType.setBackgroundResource(R.drawable.icon_sms);
                } else if(msgType == MsgType.MSG_TOSMS){
                    msgType = MsgType.MSG_TOMOB;
                    MainApp.getInstance().showMsg("当前模式为发送信息至对方微信");
                    editTextMsg.setHint("发送信息至对方微信");
                    buttonEditType.setBackgroundResource(R.drawable.icon_wechat);
                }
                break;
            case R.id.chat_button_send:
                sendTextMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Length is counted in GBK bytes: a Chinese character takes 2 and ASCII takes 1, so "你好abc" is
     * 7 bytes and 31 Chinese characters fill the 62-byte limit. The order is length, then empty,
     * then signal. A bad signal blocks the send, a weak one warns and still sends, and any other
     * state sends silently.
     */
    private void sendTextMessage() {

        try {
            String msgCheck = editTextMsg.getText().toString();
            int lenth = msgCheck.getBytes("GBK").length;
            if( lenth > 62){
                Toast.makeText(ChatActivity.this, "内容不能超过62个字符（31个汉字）哦", Toast.LENGTH_SHORT).show();
            }else if (msgCheck.equals("")) {
                Toast.makeText(ChatActivity.this, "说点什么呢?", Toast.LENGTH_SHORT).show();
            } else  if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                Toast.makeText(ChatActivity.this, "当前北斗网络信号太弱，无法发送消息，建议将海聊终端移动到空旷向南的地方。", Toast.LENGTH_SHORT).show();
            } else if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK){
                Toast.makeText(ChatActivity.this, "当前北斗网络信号较弱，建议将海聊终端移动到空旷向南的地方。", Toast.LENGTH_SHORT).show();
                String content = editTextMsg.getText().toString();
                if (content == null || content.equals(""))
                    throw new Exception("消息不能为空");
                UserMessage userMessage = new UserMessage();
                userMessage.setContent(content);
                userMessage.setChatTo(contact.getPhone());
                userMessage.setMsgType(msgType);
                userMessage.setCountryCode(contact.getCountryCode());
                // The id comes from MainApp's counter. The delayed status timers look the message
                // up by this id.
                userMessage.setMsgId(MainApp.getAutoIncreaseMsgID());
                //在这获取当前位置信息

                if(checkBoxLocation.isChecked())
                {
                    // With the checkbox set, the limit is 48 bytes. Returning here keeps the typed
                    // text so the user can shorten it.
                    if(content.getBytes("GBK").length > 48)
                    {
                        Toast.makeText(ChatActivity.this, "您选择了发送位置，短信内容不能超过48个字符（24个汉字）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //设置地址信息
                    userMessage.setLatitude(lastestLocation.getLatitude());
                    userMessage.setLongitude(lastestLocation.getLongitude());
                    userMessage.setAltitude(lastestLocation.getAltitude());
                    userMessage.setDirection(lastestLocation.getBearing());
                    userMessage.setSpeed(lastestLocation.getSpeed());
                    userMessage.setSendLocation("true");
                }
                else
                {
                    // Unchecked messages are "false" unless a fix exists and the content is under
                    // 48 bytes. In that case they become "default" and carry the coordinates
                    // anyway; exactly 48 bytes stays "false".
                    userMessage.setSendLocation("false");
                    //没有选中，有位置且内容不长时设置为default
                    if(lastestLocation != null && content.getBytes("GBK").length < 48) {
                        userMessage.setSendLocation("default");
                        userMessage.setLatitude(lastestLocation.getLatitude());
                        userMessage.setLongitude(lastestLocation.getLongitude());
                        userMessage.setAltitude(lastestLocation.getAltitude());
                        userMessage.setDirection(lastestLocation.getBearing());
                        userMessage.setSpeed(lastestLocation.getSpeed());
                    }
                }
                sendUserMessage(userMessage);
                // The input is cleared only after the message has been handed off; an exception
                // earlier leaves the text in place.
                editTextMsg.setText(null);
            } else{
                String content = editTextMsg.getText().toString();
                if (content == null || content.equals(""))
                    throw new Exception("消息不能为空");
                UserMessage userMessage = new UserMessage();
                userMessage.setContent(content);
                userMessage.setChatTo(contact.getPhone());
                userMessage.setMsgType(msgType);
                userMessage.setCountryCode(contact.getCountryCode());
                userMessage.setMsgId(MainApp.getAutoIncreaseMsgID());
                //在这获取当前位置信息

                if(checkBoxLocation.isChecked())
                {
                    // This branch sends with no signal warning but applies exactly the same
                    // location rules as the weak-signal branch.
                    if(content.getBytes("GBK").length > 48)
                    {
                        Toast.makeText(ChatActivity.this, "您选择了发送位置，短信内容不能超过48个字符（24个汉字）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //设置地址信息
                    userMessage.setLatitude(lastestLocation.getLatitude());
                    userMessage.setLongitude(lastestLocation.getLongitude());
                    userMessage.setAltitude(lastestLocation.getAltitude());
                    userMessage.setDirection(lastestLocation.getBearing());
                    userMessage.setSpeed(lastestLocation.getSpeed());
                    userMessage.setSendLocation("true");
                }
                else
                {
                    userMessage.setSendLocation("false");
                    //没有选中，有位置且内容不长时设置为default
                    if(lastestLocation != null && content.getBytes("GBK").length < 48) {
                        userMessage.setSendLocation("default");
                        userMessage.setLatitude(lastestLocation.getLatitude());
                        userMessage.setLongitude(lastestLocation.getLongitude());
                        userMessage.setAltitude(lastestLocation.getAltitude());
                        userMessage.setDirection(lastestLocation.getBearing());
                        userMessage.setSpeed(lastestLocation.getSpeed());
                    }
                }
                sendUserMessage(userMessage);
                editTextMsg.setText(null);
            }

        } catch (Exception e) {
            // Any failure in the checks or the send is logged, reported through Bugly's
            // CrashReport, and shown as a generic toast; the text stays in the box.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            Toast.makeText(ChatActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stamps send and creation times, the current user, OUT direction and QUEUE status, then
     * saves. The saved copy is what gets listed, timed and sent. The 3.8 s timer starts before the
     * hand-off to HailiaoHandler so it covers the whole send.
     */
    private void sendUserMessage(UserMessage userMessage) {
        userMessage.setSendTime(CommonMethod.CalendarToString(null, null));
        userMessage.setCreatedTime(CommonMethod.CalendarToString(null, null));
        userMessage.setAdmin(MainApp.getInstance().getUsername());
        userMessage.setIoType(IOType.OUT);
        userMessage.setDataStatusType(DataStatusType.QUEUE);
        UserMessage message = UserMessageDao.getInstance().saveUserMessage(userMessage);
        adapter.addData(message);
        adapter.notifyDataSetChanged();
        listViewChat.setSelection(adapter.getCount());
        // Keyed by the saved message's msgId, which the timers use for their lookups.
        startSentStatusWaitFkxxSecTimer(message.getMsgId());
        MainApp.getInstance().updateRecentChatTable(message);
        HailiaoHandler.getInstance().sendUserMessage(message);
    }

    @Override
    public void resend(long id, int index) {
        if (MainApp.getInstance().sentWaitSec == 0) {

            UserMessage msg = UserMessageDao.getInstance().getUserMessageById(id);
            try {
                UserMessageDao.getInstance().deleteUserMessage(msg);
                adapter.removeItem(index);
                adapter.notifyDataSetChanged();
                sendUserMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ChatActivity.this, "发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Replaces the adapter's data with the newest showRowNumber messages for this contact. An
     * empty or null result leaves the adapter unchanged and clears currentFirstPosId so a refresh
     * does not reposition.
     */
    private void loadData() {
        List<UserMessage> result = UserMessageDao.getInstance().getUserMessages(showRowNumber, contact.getPhone());
        if (result != null && !result.isEmpty()) {
            adapter.setDatas(result);
        } else {
            currentFirstPosId = -1;
        }
    }


    /**
     * With BLE offline, the button shows a fixed text, is disabled, and no loop starts. Otherwise
     * the countdown is shown at once and a background loop updates the button every second until
     * isRefreshing is cleared.
     */
    private void refreshCdStatus() {
        if (!isRefreshing) {
            if (!MainApp.getInstance().bleOnline) {
                buttonSend.setText("无信号");
                buttonSend.setTextColor(getResources().getColor(R.color.black));
                buttonSend.setEnabled(false);
            } else {
                if (MainApp.getInstance().sentWaitSec > 0) {
                    buttonSend.setEnabled(false);
                    buttonSend.setText(String.valueOf(MainApp.getInstance().sentWaitSec));
                }
                isRefreshing = true;
                // Run on the thread pool so the endless loop does not hold the serial AsyncTask
                // executor.
                new AsyncTask<String, Integer, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        while (isRefreshing) {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A bad signal outranks the countdown. Otherwise a
                                        // positive sentWaitSec shows the seconds left, and zero
                                        // re-enables the button with its send label.
                                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                                            buttonSend.setText("信号弱");
                                            buttonSend.setTextColor(getResources().getColor(R.color.black));
                                            buttonSend.setEnabled(false);
                                        } else {
                                            buttonSend.setTextColor(getResources().getColor(R.color.title_color));
                                            int sec = MainApp.getInstance().sentWaitSec;
                                            if (sec > 0) {
                                                buttonSend.setTextColor(getResources().getColor(R.color.black));
                                                buttonSend.setEnabled(false);
                                                buttonSend.setText(String.valueOf(MainApp.getInstance().sentWaitSec));
                                            } else {
                                                buttonSend.setTextColor(getResources().getColor(R.color.title_color));
                                                try {

                                                    buttonSend.setText("发送");
                                                    buttonSend.setEnabled(true);

                                                } catch (Exception e) {
                                                    CrashReport.postCatchedException(e);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        CrashReport.postCatchedException(e);
                                    }
                                }
                            });
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    //定位获取成功之后的回调
    Handler getLocationSuccessHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // Only LOCATION_GET is handled; it rewrites the checkbox label with longitude and
            // latitude converted to sexagesimal.
            switch (msg.what)
            {
                case LOCATION_GET:
                    checkBoxLocation.setText("位置(E" + CommonMethod.convertToSexagesimal(lastestLocation.getLongitude()) +
                            ",N" + CommonMethod.convertToSexagesimal(lastestLocation.getLatitude()) + ")");
                    if(waitLocation.isShowing())
                    {

                        waitLocation.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //获取未读消息按钮的旋转动画
    private void arrows() {
        // Two full turns around the view's centre in one second, played as feedback after the
        // unread-message request is made.
        Animation rtServoForward = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rtServoForward.setDuration(1000);//设置动画持续时间
        getUnreadMsgImageView.startAnimation(rtServoForward);
    }
}
