/*
 * Shows one mass-send topic's messages and sends new text to all of its members through the Beidou
 * box. The topic is a RecentChat found among the mass recent chats by the "massmemberId" extra. It
 * is reloaded in showContent, its draft is saved in onPause, and its last content is updated on
 * every send. A send stores the message as QUEUE, appends it to the list, hands it to
 * HailiaoHandler and starts a timer that marks it timed out if it is still queued. Receipts and
 * feedback from the device only trigger a reload of the stored messages.
 */
package com.ixnorex.hailiao.activity.Mass;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valledex.dto.CardFkxxDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mass.MassChatAdapter;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dto.MassReceiptDto;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 群发会话：向群发主题中的全部对象发送北斗消息。
 * Extras: "massmemberId" (long, id of the mass recent chat) and "message" (text to prefill).
 */
public class MassChatActivity extends BaseActivity implements MassChatAdapter.ResendListener {

    /**
     * Longest message body in GBK bytes, as in the single chat.
     */
    private static final int MAX_CONTENT_BYTES = 62;
    /**
     * Row limit passed to getUserMessages on every refresh.
     */
    private static final int SHOW_ROWS = 50;

    private TextView tvTitle;
    private TextView tvMembers;
    private ListView listViewChat;
    private EditText editTextMsg;
    private Button buttonSend;

    private MassChatAdapter adapter;
    /**
     * The topic on display. It stays null if the id extra matches no mass recent chat, and in that
     * case the screen closes.
     */
    private RecentChat massChat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_chat;
    }

    @Override
    protected void viewsInit() {
        tvTitle = (TextView) findViewById(R.id.tv_mass_chat_title);
        tvMembers = (TextView) findViewById(R.id.tv_mass_chat_members);
        listViewChat = (ListView) findViewById(R.id.lv_mass_chat);
        editTextMsg = (EditText) findViewById(R.id.et_mass_chat_msg);
        buttonSend = (Button) findViewById(R.id.btn_mass_chat_send);
        adapter = new MassChatAdapter(this);
        adapter.setResendListener(this);
        listViewChat.setAdapter(adapter);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
        // The member line opens the group's members, where they are changed.
        tvMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (massChat != null) {
                    startActivity(new Intent(getActivity(), MassMemberDetailActivity.class)
                            .putExtra("massmemberId", massChat.getId()));
                }
            }
        });
    }

    @Override
    protected void datasInit() {
        // If the topic cannot be found the screen finishes at once, and showContent returns early
        // because massChat is null.
        loadMassChat();
        if (massChat == null) {
            showMsg("该群发主题不存在");
            finish();
            return;
        }
        // A "message" extra takes precedence over the saved draft.
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            editTextMsg.setText(message);
        } else if (massChat.getScript() != null) {
            editTextMsg.setText(massChat.getScript());
        }
    }

    @Override
    protected void showContent() {
        if (massChat == null) {
            return;
        }
        // The members screen may have changed the stored group meanwhile.
        loadMassChat();
        // Publishes this topic's chatTo in the static MainApp.currentChatTo.
        MainApp.currentChatTo = massChat.getChatTo();
        // The unread count is reset and written only when it is non-zero, so a resume without
        // unread messages causes no write.
        if (massChat.getUnReadCount() > 0) {
            massChat.setUnReadCount(0);
            RecentChatDao.getInstance().updateRecentChat(massChat);
        }
        refreshMessages();
    }

    private void loadMassChat() {
        // massChat is assigned only on a match. If a reload finds no topic, the previously found
        // one is kept.
        long massmemberId = getIntent().getLongExtra("massmemberId", 0);
        List<RecentChat> massChats = RecentChatDao.getInstance().getMassRecentChats();
        if (massChats != null) {
            for (RecentChat chat : massChats) {
                if (chat.getId() == massmemberId) {
                    massChat = chat;
                    break;
                }
            }
        }
        if (massChat != null) {
            tvTitle.setText(massChat.getTeamName());
            tvMembers.setText(massChat.getContactName());
        }
    }

    @Override
    protected void onPause() {
        // The unsent text stays as the topic's draft.
        if (massChat != null) {
            // The trimmed text is saved even when empty, so clearing the field also clears the
            // draft.
            massChat.setScript(editTextMsg.getText().toString().trim());
            RecentChatDao.getInstance().updateRecentChat(massChat);
        }
        super.onPause();
    }

    private void refreshMessages() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted with runOnUiThread so the adapter is updated on the UI thread whichever
                // thread calls refreshMessages.
                List<UserMessage> result = UserMessageDao.getInstance().getUserMessages(SHOW_ROWS, massChat.getChatTo());
                // On a null result the old list is kept and only redrawn.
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
        if ("".equals(content.trim())) {
            showMsg("说点什么呢?");
            return;
        }
        try {
            // Length is measured in GBK bytes, where a Chinese character takes 2 bytes. The limit
            // therefore allows 31 Chinese characters or 62 ASCII characters.
            if (content.getBytes("GBK").length > MAX_CONTENT_BYTES) {
                showMsg("内容不能超过62个字符（31个汉字）哦");
                return;
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the length check is skipped and sending continues.
            e.printStackTrace();
        }
        // canSendCardMessage shows its own hint when the box cannot send now.
        if (!MainApp.getInstance().isBeidouConnected()) {
            showMsg(getString(R.string.tips_bind_device));
            return;
        }
        if (!HailiaoHandler.getInstance().canSendCardMessage()) {
            return;
        }
        UserMessage userMessage = new UserMessage();
        userMessage.setContent(content);
        userMessage.setChatTo(massChat.getChatTo());
        userMessage.setChatToNames(massChat.getContactName());
        // Falls back to MSG_TOSMS when the topic has no message type.
        userMessage.setMsgType(massChat.getMsgType() == null ? MsgType.MSG_TOSMS : massChat.getMsgType());
        // This msgId is the key the status timer later uses to find the stored message.
        userMessage.setMsgId(MainApp.getAutoIncreaseMsgID());
        userMessage.setSendLocation("false");
        sendUserMessage(userMessage);
        editTextMsg.setText(null);
    }

    private void sendUserMessage(UserMessage userMessage) {
        userMessage.setSendTime(CommonMethod.CalendarToString(null, null));
        userMessage.setCreatedTime(CommonMethod.CalendarToString(null, null));
        userMessage.setAdmin(MainApp.getInstance().getUsername());
        userMessage.setIoType(IOType.OUT);
        userMessage.setDataStatusType(DataStatusType.QUEUE);
        // From here on the stored copy returned by saveUserMessage is used for the list, the
        // topic's last content, the timer and the send.
        UserMessage message = UserMessageDao.getInstance().saveUserMessage(userMessage);
        adapter.addData(message);
        adapter.notifyDataSetChanged();
        listViewChat.setSelection(adapter.getCount());
        massChat.setLastContent(message.getContent());
        massChat.setLastUpdateTime(message.getCreatedTime());
        RecentChatDao.getInstance().updateRecentChat(massChat);
        startSentStatusTimer(message.getMsgId());
        // The status timer is started before the message is handed to the device, so the delay
        // counts from this moment.
        HailiaoHandler.getInstance().sendMassMessage(message);
    }

    /**
     * A message still queued after 3.8 s is marked as timed out; a sent one starts the send
     * interval countdown.
     */
    private void startSentStatusTimer(final int msgId) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserMessage msg = UserMessageDao.getInstance().getUserMessageByMsgId(msgId);
                if (msg == null) {
                    return;
                }
                // A message still in QUEUE after the delay never had its status changed, so it is
                // marked FAIL_TIMEOUT and the list is redrawn.
                if (msg.getDataStatusType() == DataStatusType.QUEUE) {
                    msg.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(msg);
                    refreshMessages();
                } else if (msg.getDataStatusType() == DataStatusType.SENT) {
                    // A sent message starts MainApp's send-wait countdown, which resend checks
                    // through sentWaitSec.
                    MainApp.getInstance().startNewSentWaitSecTimer();
                }
            }
        }, 3800L);
    }

    @Override
    public void resend(long id, int position) {
        // Resend is refused while sentWaitSec is non-zero, and the prompt shows the seconds left.
        if (MainApp.getInstance().sentWaitSec != 0) {
            showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
            return;
        }
        UserMessage msg = UserMessageDao.getInstance().getUserMessageById(id);
        if (msg != null) {
            // The failed row is deleted from storage and from the list. The same object, still
            // carrying its msgId, then goes through sendUserMessage, which resets its times, IO
            // type and status to QUEUE and saves it again.
            UserMessageDao.getInstance().deleteUserMessage(msg);
            adapter.removeItem(position);
            adapter.notifyDataSetChanged();
            sendUserMessage(msg);
        }
    }

    @Override
    public void onReceiveBeidouFkxx(CardFkxxDto cardFkxxDto) {
        super.onReceiveBeidouFkxx(cardFkxxDto);
        // All three device callbacks only reload this topic's stored messages. Each is guarded so
        // nothing runs when the topic was never found.
        if (massChat != null) {
            refreshMessages();
        }
    }

    @Override
    public void onReceiveMassReceipt(MassReceiptDto massReceiptDto) {
        super.onReceiveMassReceipt(massReceiptDto);
        if (massChat != null) {
            refreshMessages();
        }
    }

    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage) {
        super.onReceiveUserMessageReceipt(userMessage);
        if (massChat != null) {
            refreshMessages();
        }
    }
}
