package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.StartApp;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.message.LostMessageDaoImpl;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.ixnorex.hailiao.view.offlinemsg.OfflineMsgDialog;
import com.ixnorex.hailiao.entity.UserMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Backend;
import standin.BackendMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (issue 12): the hub, chats, offline messages, the assistants, contacts import and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static final String FRIEND = "13900000099";

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    // ------------------------------------------------------------------ hub and offline messages over the network (jobs 1, 4)

    @Test
    public void hubSyncsOfflineMessagesOverTheNetworkListsThemWithUnreadCountsAndOpensTheChat() throws Exception {
        String phone = login("13900000083");
        friend();
        BackendMessages.sendFrom(FRIEND, phone, "你好");
        BackendMessages.sendFrom("13900000098", phone, "在吗");
        BackendMessages.sendFrom(FRIEND, phone, "第二条");
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.msglist_listview_recent_chat);

        sync(hub);
        waitFor(() -> RecentChatDao.getInstance().getRecentChats().size() == 2);
        assertEquals("已成功获取全部离线消息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_offlinemsg_status)).getText().toString());
        assertEquals(2 + 1, list.getAdapter().getCount()); // the header, then the rows
        RecentChat first = (RecentChat) list.getAdapter().getItem(1);
        assertEquals(FRIEND, first.getChatTo());
        assertEquals("第二条", first.getLastContent());
        assertEquals(2, first.getUnReadCount());
        for (BackendMessages.Message m : BackendMessages.inbox(phone)) {
            assertTrue(m.fetched);
        }

        // Opening the chat clears its count.
        list.performItemClick(null, 1, 0);
        Intent chat = shadowOf(hub).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(0, RecentChatDao.getInstance().getRencentChatByChatTo(FRIEND).getUnReadCount());
    }

    @Test
    public void anOfflineMessageFetchedAgainIsStoredOnceAndAnInvalidTokenFailsTheSync() throws Exception {
        String phone = login("13900000084");
        friend();
        BackendMessages.sendFrom(FRIEND, phone, "只存一次");
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        sync(hub);
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(50, FRIEND).size() == 1);

        // The app counts the id as lost (a gap it saw): the next sync asks for it by id and gets it again.
        LostMessage lost = new LostMessage();
        lost.setLostMsgId(BackendMessages.inbox(phone).get(0).id);
        lost.setOwnerPhone(phone);
        LostMessageDaoImpl.getInstance().save(lost);
        sync(hub);
        waitFor(() -> LostMessageDaoImpl.getInstance().getLostMsgAccount() == 0);
        assertEquals(0, LostMessageDaoImpl.getInstance().getLostMsgAccount());
        assertEquals(1, UserMessageDao.getInstance().getUserMessages(50, FRIEND).size());

        Backend.accounts().logout(Backend.accounts().get(phone));
        BackendMessages.sendFrom(FRIEND, phone, "登录过期");
        sync(hub);
        waitFor(() -> OfflineMsgDialog.getLastType() == 3);
        assertEquals(3, OfflineMsgDialog.getLastType()); // failed
        assertTrue(!BackendMessages.inbox(phone).get(1).fetched);
    }

    // ------------------------------------------------------------------ import a contact (job 7)

    @Test
    public void theHubImportsAPhoneBookContactAndOpensItsChat() throws Exception {
        login("13900000085");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.GET_ACCOUNTS");
        StartApp.PhoneBook.add("老李", FRIEND);
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        hub.findViewById(R.id.msg_button).performClick();
        Intent importIntent = shadowOf(hub).getNextStartedActivity();
        ImportContactActivity importer = Robolectric.buildActivity(ImportContactActivity.class, importIntent).setup().get();
        ListView contacts = importer.findViewById(R.id.addcontact_lv_contact);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("老李", ((Contact) contacts.getAdapter().getItem(0)).getName());

        contacts.performItemClick(null, 0, 0);
        Intent single = shadowOf(importer).getNextStartedActivity();
        SingleChatActivity create = Robolectric.buildActivity(SingleChatActivity.class, single).setup().get();
        assertEquals(FRIEND, ((EditText) create.findViewById(R.id.et_edit_contact_phone)).getText().toString());
        create.findViewById(R.id.btn_edit_contact_save).performClick();
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(FRIEND, ((Contact) chat.getSerializableExtra("contact")).getPhone());
        assertNotNull(ContactDao.getInstance().getContactByPhone(FRIEND));
    }

    // ------------------------------------------------------------------ push (job 8)

    @Test
    public void pushedMailAndUnknownTypesAreSavedAsMailboxMessages() throws Exception {
        String phone = login("13900000081");
        friend();
        push(phone, "mail", FRIEND, "邮件你好");
        push(phone, "whatever", FRIEND, "未知类型");
        push(phone, "shareLoaction", FRIEND, "30.5", "114.3");

        List<UserMessage> mail = UserMessageDao.getInstance().getUserMessages(50, FRIEND);
        assertEquals(3, mail.size());
        for (UserMessage m : mail) {
            assertEquals(MsgType.MSG_MAIL, m.getMsgType());
        }
        assertEquals("邮件你好", mail.get(0).getContent());
        assertEquals("未知类型", mail.get(1).getContent());
        assertEquals(30.5, mail.get(2).getLatitude(), 1e-6);
        RecentChat row = RecentChatDao.getInstance().getMailRencentChatByChatTo(FRIEND);
        assertNotNull(row);
        assertEquals(3, row.getUnReadCount());
    }

    @Test
    public void pushedVipIsStoredWithItsDialogAndLogoutForcesOffline() throws Exception {
        String phone = login("13900000082");
        Activity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        push(phone, "vip");
        assertEquals("1", AdminDao.getInstance().getAdminByPhone(phone).getLevel());
        assertEquals("成功购买会员", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());

        push(phone, "logout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content_text)).getText().toString().contains("其他地方登陆"));
        assertNull(Backend.accounts().get(phone).token);
        dialog.findViewById(R.id.right_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The hub's offline-message dialog: open it and start the sync. */
    private static void sync(DeviceMessageActivity hub) {
        ShadowToast.reset();
        hub.findViewById(R.id.outline_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Registers the account on the backend and logs in through the login screen. */
    private static String login(String phone) throws Exception {
        Backend.accounts().register(phone, "86", "abc123", "Wang", 60);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_by_sms).performClick();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_et_psw)).setText("abc123");
        activity.findViewById(R.id.login_btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(phone, MainApp.getInstance().getUserPhone());
        return phone;
    }

    private static void friend() {
        if (Backend.accounts().get(FRIEND) == null) {
            Backend.accounts().register(FRIEND, "86", "abc123", "Li", 60);
        }
    }

    /** The backend pushes to the device; the push service hands it to the app. */
    private static void push(String phone, String type, String... args) {
        BackendMessages.serverPush(phone, type, args);
        for (String[] p : BackendMessages.takePushes(MainApp.pushDeviceId())) {
            Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.putExtra(MessageReceiver.EXTRA_KIND, MessageReceiver.KIND_MESSAGE);
            intent.putExtra(MessageReceiver.EXTRA_TITLE, p[0]);
            intent.putExtra(MessageReceiver.EXTRA_CONTENT, p[1]);
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
        ShadowLooper.idleMainLooper();
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
