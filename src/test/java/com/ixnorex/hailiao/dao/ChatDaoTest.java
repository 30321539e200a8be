package com.ixnorex.hailiao.dao;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The chat screens' queries over the app's database: rows of the current user and of the named chat only. */
@RunWith(RobolectricTestRunner.class)
public class ChatDaoTest {

    private static final String ME = "13900000001";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    private static UserMessage save(String admin, String chatTo, int msgId, IOType io, MsgType type, String content) {
        UserMessage m = new UserMessage();
        m.setAdmin(admin);
        m.setChatTo(chatTo);
        m.setMsgId(msgId);
        m.setIoType(io);
        m.setMsgType(type);
        m.setContent(content);
        m.setDataStatusType(DataStatusType.SENT);
        m.setCreatedTime("2024-01-01 10:0" + msgId + ":00");
        return UserMessageDao.getInstance().saveUserMessage(m);
    }

    private static List<String> contents(List<UserMessage> messages) {
        List<String> list = new ArrayList<>();
        for (UserMessage m : messages) list.add(m.getContent());
        return list;
    }

    @Test
    public void chatQueriesReturnTheCurrentUsersRowsOfTheNamedChat() {
        MainApp app = MainApp.getInstance();
        app.setUserPhone(ME);
        UserMessageDao dao = UserMessageDao.getInstance();
        for (int i = 1; i <= 4; i++) save(ME, "A", i, IOType.OUT, MsgType.MSG_TOBD, "a" + i);
        app.updateRecentChatTable(save(ME, "B", 5, IOType.IN, MsgType.MSG_TOBD, "b5"));
        app.updateRecentChatTable(save(ME, "A", 6, IOType.IN, MsgType.MSG_TOBD, "a6"));
        app.updateRecentChatTable(save(ME, "A", 7, IOType.IN, MsgType.MSG_TOBD, "a7"));
        app.updateMailRecentChatTable(save(ME, "A", 8, IOType.IN, MsgType.MSG_MAIL, "mail8"));
        save("13900000009", "A", 2, IOType.OUT, MsgType.MSG_TOBD, "other user");

        // the chat screens' pages: the last rows of chat A, oldest first, the box chat's without
        // the mailbox messages and the mailbox chat's with those only
        assertEquals(Arrays.asList("a4", "a6", "a7"), contents(dao.getUserMessages(3, "A")));
        assertEquals(Arrays.asList("mail8"), contents(dao.getUserMailMessages(3, "A")));
        // send timers and receipts find the current user's sent message by msgId; its status update sticks
        UserMessage sent = dao.getOutUserMessageByMsgId(2);
        assertEquals("a2", sent.getContent());
        sent.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
        dao.updateUserMessage(sent);
        assertEquals(DataStatusType.FAIL_TIMEOUT, dao.getUserMessageById(sent.getId()).getDataStatusType());
        // received-message dedup: by msgId and peer
        assertEquals("b5", dao.getInUserMessageByMsgId(5, "B").getContent());
        assertNull(dao.getInUserMessageByMsgId(5, "A"));

        // recent chats: device list newest first, mailbox apart; unread counts
        RecentChatDao recent = RecentChatDao.getInstance();
        List<RecentChat> chats = recent.getRecentChats();
        assertEquals(2, chats.size());
        assertEquals("A", chats.get(0).getChatTo());
        assertEquals(2, recent.getRencentChatByChatTo("A").getUnReadCount());
        // the message list opens a row by its type
        assertEquals(MultipleMessageType.MESSAGE_SINGLE, recent.getRencentChatByChatTo("A").getMultipleType());
        assertEquals(3, dao.getNewMsgCount());
        assertEquals(1, dao.getNewMailMsgCount());

        // deleting a chat keeps its mailbox messages; another user sees none of these rows
        dao.deleteUserMessages("A");
        assertEquals(0, dao.getUserMessages(50, "A").size());
        assertEquals(Arrays.asList("mail8"), contents(dao.getUserMailMessages(50, "A")));
        app.setUserPhone("13900000009");
        assertEquals(0, recent.getRecentChats().size());
        assertEquals(Arrays.asList("other user"), contents(dao.getUserMessages(50, "A")));
    }
}
