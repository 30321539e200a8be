/*
 * Runs one mailbox conversation with a network contact. A typed message is stored locally as
 * queued, added to the list, and sent to the server on a background task; the server's answer then
 * sets its final status and the list is reloaded from UserMessageDao's mailbox query. contact and
 * msgType are read from the extras in datasInit and used by every later step. A failed message
 * sent again through the adapter's resend callback is deleted and stored anew. A message received
 * for this contact also reloads the list.
 */
package com.ixnorex.hailiao.activity.mailBox;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.ChatAdapter;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.ContactNet;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.HailiaoMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 网络信箱会话：与网络联系人通过服务器收发消息。
 * Extras (bundle): "contact" (ContactNet) and "msgType" (MsgType, the mailbox type by default).
 * Tapping the title opens EditContactNetActivity, which returns the renamed contact.
 */
public class ChatInternetActivity extends BaseActivity implements ChatAdapter.ResendListener {

    /**
     * Request code that onActivityResult matches to recognise the edit-contact result.
     */
    private static final int REQUEST_EDIT_CONTACT = 1;
    /**
     * At most this many of the newest mailbox messages are read into the list; older ones are not
     * shown.
     */
    private static final int SHOW_ROWS = 50;

    private TextView tvTitle;
    private ListView listViewChat;
    private EditText editTextMsg;
    private Button buttonSend;

    private ChatAdapter adapter;
    private ContactNet contact;
    private MsgType msgType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_internet;
    }

    @Override
    protected void viewsInit() {
        tvTitle = (TextView) findViewById(R.id.tv_chat_internet_title);
        listViewChat = (ListView) findViewById(R.id.lv_chat_internet);
        editTextMsg = (EditText) findViewById(R.id.et_chat_internet_msg);
        buttonSend = (Button) findViewById(R.id.btn_chat_internet_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a known contact opens the editor; a null contact or one marked strange
                // leaves the title tap doing nothing.
                if (contact != null && !contact.isStrange()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", contact);
                    startActivityForResult(new Intent(getActivity(), EditContactNetActivity.class).putExtras(bundle), REQUEST_EDIT_CONTACT);
                }
            }
        });
    }

    /**
     * Uses listViewChat, so viewsInit must have run first. Without a contact nothing here can
     * work, so the screen closes at once; a missing msgType falls back to MSG_MAIL.
     */
    @Override
    protected void datasInit() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contact = (ContactNet) bundle.getSerializable("contact");
            msgType = (MsgType) bundle.getSerializable("msgType");
        }
        if (contact == null) {
            finish();
            return;
        }
        if (msgType == null) {
            msgType = MsgType.MSG_MAIL;
        }
        adapter = new ChatAdapter(this, contact);
        adapter.setResendListener(this);
        listViewChat.setAdapter(adapter);
        showTitle();
    }

    /**
     * Shows the first non-empty of psName, name and phone; for example, psName "" and name null
     * show the phone.
     */
    private void showTitle() {
        String name = contact.getPsName();
        if (name == null || "".equals(name)) {
            name = contact.getName();
        }
        tvTitle.setText(name == null || "".equals(name) ? contact.getPhone() : name);
    }

    @Override
    protected void showContent() {
        // datasInit may already have called finish() for lack of a contact.
        if (contact == null) {
            return;
        }
        // Records in a shared MainApp field the phone this screen is chatting with.
        MainApp.currentChatTo = contact.getPhone();
        refreshMessages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit that returns a contact replaces the current one and renames the
        // title.
        if (requestCode == REQUEST_EDIT_CONTACT && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("contact") != null) {
            contact = (ContactNet) data.getSerializableExtra("contact");
            showTitle();
        }
    }

    /**
     * Posted to the UI thread so it can be called from any callback. It replaces the adapter data
     * with the rows from the database, which come oldest first, so selecting getCount() scrolls to
     * the newest. A null result keeps the old list.
     */
    private void refreshMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<UserMessage> result = UserMessageDao.getInstance().getUserMailMessages(SHOW_ROWS, contact.getPhone());
                if (result != null) {
                    adapter.setDatas(result);
                }
                adapter.notifyDataSetChanged();
                listViewChat.setSelection(adapter.getCount());
            }
        });
    }

    private void sendTextMessage() {
        String content = editTextMsg.getText().toString();
        // Blank input is refused, but the untrimmed text is what gets sent.
        if ("".equals(content.trim())) {
            showMsg("说点什么呢?");
            return;
        }
        if (!HailiaoMethod.isOpenNetwork(this)) {
            showMsg("当前无网络，请查看网络设置");
            return;
        }
        UserMessage userMessage = new UserMessage();
        userMessage.setContent(content);
        userMessage.setChatTo(contact.getPhone());
        userMessage.setMsgType(msgType);
        userMessage.setMsgId(MainApp.getAutoIncreaseMsgID());
        userMessage.setSendLocation("false");
        // Cleared before sending, so a second tap while the send is running meets the blank check.
        editTextMsg.setText(null);
        sendUserMessage(userMessage);
    }

    /**
     * Stores the message as queued, sends it to the server and marks it with the answer.
     */
    private void sendUserMessage(UserMessage userMessage) {
        // Stamped on every call, so a resent message gets fresh times.
        userMessage.setSendTime(CommonMethod.CalendarToString(null, null));
        userMessage.setCreatedTime(CommonMethod.CalendarToString(null, null));
        userMessage.setAdmin(MainApp.getInstance().getUsername());
        userMessage.setIoType(IOType.OUT);
        userMessage.setDataStatusType(DataStatusType.QUEUE);
        // Saved before sending so the row has an id and QUEUE status while the server is asked;
        // onPostExecute updates this same object.
        final UserMessage message = UserMessageDao.getInstance().saveUserMessage(userMessage);
        adapter.addData(message);
        adapter.notifyDataSetChanged();
        listViewChat.setSelection(adapter.getCount());
        MainApp.getInstance().updateMailRecentChatTable(message);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().sendWebMessage(MainApp.getInstance().getUserPhone(), message.getChatTo(), message.getContent());
            }

            @Override
            protected void onPostExecute(String s) {
                // Starts as FAIL_UNKNOW. Only a JSON reply whose status is "OK" turns it into
                // SUCCESS. A null reply shows the network error, another status shows the server's
                // message, and unparsable JSON keeps FAIL_UNKNOW with no message.
                DataStatusType status = DataStatusType.FAIL_UNKNOW;
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                } else {
                    try {
                        JSONObject obj = new JSONObject(s);
                        if ("OK".equals(obj.getString("status"))) {
                            status = DataStatusType.SUCCESS;
                        } else {
                            showMsg("发送失败：" + obj.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The row is updated before the reload so the list shows the final status.
                message.setDataStatusType(status);
                UserMessageDao.getInstance().updateUserMessage(message);
                refreshMessages();
            }
        }.execute();
    }

    /**
     * Deletes the stored row and removes the item at index before sendUserMessage stores it again,
     * so the message reappears as a new queued row at the end. If no row has this id, nothing
     * happens.
     */
    @Override
    public void resend(long id, int index) {
        UserMessage msg = UserMessageDao.getInstance().getUserMessageById(id);
        if (msg != null) {
            UserMessageDao.getInstance().deleteUserMessage(msg);
            adapter.removeItem(index);
            adapter.notifyDataSetChanged();
            sendUserMessage(msg);
        }
    }

    @Override
    public void onReceiveUserMessage(UserMessage userMessage) {
        super.onReceiveUserMessage(userMessage);
        // Only a message whose chatTo is this contact's phone reloads the list.
        if (contact != null && contact.getPhone().equals(userMessage.getChatTo())) {
            refreshMessages();
        }
    }
}
