/*
 * Exercises the message paths of the app under Robolectric: person chats through the connected
 * box, assistant queries, auto-resend, offline messages over the box and over the network, a
 * phone-book import, and server pushes. Each test logs in with its own number, and when it needs
 * the box it connects one; FRIEND is the shared addressee, registered on first use. Before each
 * test, any background service start the app has requested is carried out by hand; after each
 * test, the app and the box are left. Results are checked in three places: the local DAOs, the
 * backend's inboxes and sent lists, and the box's sent packets. The waitFor helpers poll by
 * sleeping and advancing the looper clock.
 */
package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.StartApp;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.ImportContactActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.SingleChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.chat.ChatBroadcastActivity;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.activity.device.DeviceMsgResendSettingActivity;
import com.ixnorex.hailiao.activity.mailBox.ChatInternetActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.dao.message.LostMessageDaoImpl;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.ContactNet;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.entity.message.LostMessage;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.Backend;
import standin.BackendMessages;
import standin.BeidouBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the hub, chats, offline messages, the assistants, contacts import and push. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The shared addressee; friend() registers it on the backend when it is not there yet.
     */
    private static final String FRIEND = "13900000099";

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class.
        TestBackend.start();
    }

    /** Android creates the services the app starts (the background service holds the resend path). */
    @Before
    public void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every service start the app has requested so far; only the background service is
        // built and started, and any other request is just taken off the queue.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (HailiaoBackgroundService.class.getName().equals(i.getComponent().getClassName())) {
                // startCommand(0, 1) runs it with no flags as start id 1.
                Robolectric.buildService(HailiaoBackgroundService.class, i).create().startCommand(0, 1);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test to leave the app and the box that the test used.
        TestBackend.leaveAppAndBox();
    }

    // ------------------------------------------------------------------ chat over the box

    @Test
    public void aChatMessageGoesOutThroughTheBoxIsStoredForTheAddresseeAndItsReceiptMarksItDelivered() throws Exception {
        // connectedAs logs in and connects the box; the phone it returns is the sender the backend
        // should record.
        String phone = connectedAs("13900000086");
        friend();
        ChatActivity chat = chat(FRIEND, MsgType.MSG_TOBD);
        send(chat, "收到了");
        waitFor(() -> status("收到了") == DataStatusType.SUCCESS);
        assertEquals(DataStatusType.SUCCESS, status("收到了"));
        // The last entry of the addressee's inbox is the message just sent, with the sent type and
        // sender the backend recorded for it.
        BackendMessages.Message stored = BackendMessages.inbox(FRIEND).get(BackendMessages.inbox(FRIEND).size() - 1);
        assertEquals("收到了", stored.text);
        assertEquals("10", stored.sentType);
        assertEquals(phone, stored.from);
        // the send-frequency countdown: the button counts down and the next send is refused
        assertTrue(MainApp.getInstance().sentWaitSec > 0);
        assertTrue(!HailiaoHandler.getInstance().canSendCardMessage());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("发送频度未到"));
    }

    @Test
    public void theOwnLocationAndAnEmojiGoOutThroughTheBoxAndReachTheAddresseeWithThePosition() throws Exception {
        String phone = connectedAs("13900000093");
        friend();
        ChatActivity chat = chat(FRIEND, MsgType.MSG_TOBD);
        // The phone's GPS gets a fix; the chat's location box shows it and is ticked.
        phoneFix(chat, 39.9087, 116.3975);
        // Once the position has arrived, the location box's label starts with its longitude.
        CheckBox location = chat.findViewById(R.id.chat_button_location);
        assertTrue(location.getText().toString().startsWith("位置(E116°"));
        location.performClick();
        ShadowLooper.idleMainLooper();
        // The person chat has no emoji panel: an emoji is its code in the text ("\\0" and its number).
        send(chat, "\\001我在这里");
        // The message text carries the emoji code unchanged, and the backend stores it as sent.
        waitFor(() -> status("\\001我在这里") == DataStatusType.SUCCESS);
        assertEquals(DataStatusType.SUCCESS, status("\\001我在这里"));
        BackendMessages.Message stored = BackendMessages.inbox(FRIEND).get(BackendMessages.inbox(FRIEND).size() - 1);
        assertEquals("\\001我在这里", stored.text);
        assertEquals(phone, stored.from);
        // The position travels as a 30-character hex field that starts with 01.
        assertTrue(stored.locationHex, stored.locationHex.startsWith("01") && stored.locationHex.length() == 30);
        // Characters 2 to 9 hold the longitude and 10 to 17 the latitude, each read as a hex
        // integer in units of 1e-7 degree. For example, 116.3975 degrees is sent as 1163975000 and
        // comes back within 1e-4 after dividing by 1e7.
        assertEquals(116.3975, Long.parseLong(stored.locationHex.substring(2, 10), 16) / 1e7, 1e-4);
        assertEquals(39.9087, Long.parseLong(stored.locationHex.substring(10, 18), 16) / 1e7, 1e-4);
    }

    @Test
    public void theChannelButtonTurnsTheBoxPacketIntoAnSmsAndThenAnAppMessage() throws Exception {
        String phone = connectedAs("13900000094");
        friend();
        ChatActivity chat = chat(FRIEND, MsgType.MSG_TOBD);
        chat.findViewById(R.id.chat_imagebutton_edittype).performClick(); // Beidou -> SMS
        ShadowLooper.idleMainLooper();
        send(chat, "短信");
        waitFor(() -> status("短信") == DataStatusType.SUCCESS);
        // The backend's sent list for the sender records the SMS as type, addressee and text
        // separated by spaces.
        assertEquals("11 " + FRIEND + " 短信", BackendMessages.sent(phone).get(0));
        // The box packet carries the same type in hex characters 4 and 5.
        assertTrue(BeidouBox.getInstance().getSentMessages().get(0).contentHex.substring(4, 6).equals("11"));

        // The user waits out the send interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestBackend.receiptsMayCome();
        // The second send happens only after the clock was moved 61 s past the first.
        chat.findViewById(R.id.chat_imagebutton_edittype).performClick(); // SMS -> app (WeChat)
        ShadowLooper.idleMainLooper();
        send(chat, "微信");
        waitFor(() -> status("微信") == DataStatusType.SUCCESS);
        BackendMessages.Message stored = BackendMessages.inbox(FRIEND).get(BackendMessages.inbox(FRIEND).size() - 1);
        assertEquals("微信", stored.text);
        // The app-message path is stored in the addressee's inbox with its own sent type.
        assertEquals("06", stored.sentType);
    }

    @Test
    public void aMessageToAPhoneWithoutAnAccountGetsTheNotAUserReceiptAndSmsGoesToAnyPhone() throws Exception {
        String phone = connectedAs("13900000087");
        ChatActivity chat = chat("13900000070", MsgType.MSG_TOBD);
        send(chat, "你在吗");
        // An addressee with no backend account gets the not-a-user status, and nothing reaches its
        // inbox.
        waitFor(() -> status("你在吗") == DataStatusType.FAIL_NOHLUSER);
        assertEquals(DataStatusType.FAIL_NOHLUSER, status("你在吗"));
        assertTrue(BackendMessages.inbox("13900000070").isEmpty());
    }

    @Test
    public void sendingWithoutTheBoxIsRefused() throws Exception {
        // Login only: no box is connected, so the send button shows the no-signal text and is
        // disabled.
        login("13900000088");
        ChatActivity chat = chat(FRIEND, MsgType.MSG_TOBD);
        Button button = chat.findViewById(R.id.chat_button_send);
        assertEquals("无信号", button.getText().toString());
        assertTrue(!button.isEnabled());
        // Calling the handler directly, without the button, is refused as well, and the box sends
        // nothing.
        assertTrue(!HailiaoHandler.getInstance().sendUserMessage(outgoing("不会发出")));
        assertTrue(BeidouBox.getInstance().getSentMessages().isEmpty());
    }

    @Test
    public void aMessageFromAnotherAccountArrivesAsAFrameShowsInTheHubAndOpeningTheChatClearsTheCount() throws Exception {
        String phone = connectedAs("13900000089");
        friend();
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        // The backend sends while the box is connected; the test waits until a recent-chat row for
        // the friend is stored.
        BackendMessages.sendFrom(FRIEND, phone, "你好");
        waitFor(() -> RecentChatDao.getInstance().getRencentChatByChatTo(FRIEND) != null);
        assertEquals("你好", UserMessageDao.getInstance().getUserMessages(10, FRIEND).get(0).getContent());
        ListView list = hub.findViewById(R.id.msglist_listview_recent_chat);
        // Item 1 is the first row after the header, and it shows one unread message.
        assertEquals(1, ((RecentChat) list.getAdapter().getItem(1)).getUnReadCount());
        list.performItemClick(null, 1, 0);
        // Clicking that row sets the stored unread count to zero.
        assertEquals(0, RecentChatDao.getInstance().getRencentChatByChatTo(FRIEND).getUnReadCount());
    }

    // ------------------------------------------------------------------ assistants

    @Test
    public void theWeatherAssistantAnswersAQueryWithThePlaceAndDateAndNoData() throws Exception {
        connectedAs("13900000090");
        // The assistant contact is built from the name and phone UserManager holds, and it is
        // opened as a broadcast chat.
        Contact assistant = new Contact();
        assistant.setName(UserManager.getInstance().getAssistantName());
        assistant.setPhone(UserManager.getInstance().getAssistantPhone());
        Intent intent = new Intent().putExtra("contact", assistant).putExtra("msgType", MsgType.MSG_TOBROADCAST);
        ChatBroadcastActivity chat = Robolectric.buildActivity(ChatBroadcastActivity.class, intent).setup().get();
        // the box's position reaches the screen
        waitFor(() -> ((TextView) chat.findViewById(R.id.chat_button_location)).getText().toString().startsWith("位置("));
        TestBackend.receiptsMayCome();
        chat.findViewById(R.id.btn_weather_ckeck_prediction).performClick();
        // The query and the answer are both stored under the assistant's phone, with the answer
        // second.
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(10, assistant.getPhone()).size() == 2);
        UserMessage answer = UserMessageDao.getInstance().getUserMessages(10, assistant.getPhone()).get(1);
        assertTrue(answer.getContent(), answer.getContent().startsWith("【天气预报】"));
        // The answer names the box's position and says there is no weather data.
        assertTrue(answer.getContent().contains("东经116.3975北纬39.9087"));
        assertTrue(answer.getContent().contains("暂无天气数据"));
    }

    @Test
    public void withAutoResendOnAQueryWhoseReceiptWasDroppedIsResentAndDelivered() throws Exception {
        // A card with a 20 s send interval: the interval is over when the 30 s receipt wait ends.
        BeidouBox.getInstance().setSendFreq(20);
        connectedAs("13900000097");
        // The hub's settings: the auto-resend switch.
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        // The settings button opens the resend settings, and clicking the switch there turns
        // auto-resend on.
        hub.findViewById(R.id.setting_layout).performClick();
        Intent settings = shadowOf(hub).getNextStartedActivity();
        assertEquals(DeviceMsgResendSettingActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(DeviceMsgResendSettingActivity.class, settings).setup().get()
                .findViewById(R.id.setting_switch_sound).performClick();
        assertTrue(UserManager.getInstance().isMsgAutoResend());

        String assistant = UserManager.getInstance().getAssistantPhone();
        Contact contact = new Contact();
        contact.setName(UserManager.getInstance().getAssistantName());
        contact.setPhone(assistant);
        Intent intent = new Intent().putExtra("contact", contact).putExtra("msgType", MsgType.MSG_TOBROADCAST);
        ChatBroadcastActivity chat = Robolectric.buildActivity(ChatBroadcastActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) chat.findViewById(R.id.chat_button_location)).getText().toString().startsWith("位置("));
        // A box packet came just before: the app drops the receipt that follows within 19 s.
        Field last = HailiaoHandler.class.getDeclaredField("lastDataTime");
        last.setAccessible(true);
        last.set(HailiaoHandler.getInstance(), java.util.Calendar.getInstance());
        chat.findViewById(R.id.btn_weather_ckeck_now).performClick();
        // SENT means the packet went out but no receipt has marked it delivered yet.
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(10, assistant).get(0).getDataStatusType() == DataStatusType.SENT);
        assertEquals(DataStatusType.SENT, UserMessageDao.getInstance().getUserMessages(10, assistant).get(0).getDataStatusType());
        TestBackend.receiptsMayCome(); // the next receipt is not dropped

        // 30 s without a receipt: timed out, and the service's timeout resend takes over.
        waitFor(() -> HailiaoBackgroundService.getInstance().isTimeoutResending, 2000);
        assertTrue(HailiaoBackgroundService.getInstance().isTimeoutResending);
        // Timing out does not count as delivered.
        assertTrue(UserMessageDao.getInstance().getUserMessages(10, assistant).get(0).getDataStatusType() != DataStatusType.SUCCESS);
        // It resends it (the same message id) once the send interval allows, and the receipt marks it delivered.
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(10, assistant).get(0).getDataStatusType() == DataStatusType.SUCCESS);
        assertEquals(DataStatusType.SUCCESS, UserMessageDao.getInstance().getUserMessages(10, assistant).get(0).getDataStatusType());
        List<BeidouBox.SentMessage> sent = BeidouBox.getInstance().getSentMessages();
        // The first four hex characters of both packets match, and there are exactly two packets.
        assertEquals(sent.get(0).contentHex.substring(0, 4), sent.get(1).contentHex.substring(0, 4));
        assertEquals(2, BeidouBox.getInstance().getSentMessages().size());
        // The backend keeps the resent query once: it answered it once.
        assertEquals(1, BackendMessages.inbox("13900000097").size());
    }

    @Test
    public void aWeiboPostWithoutAuthorisationGetsThePromptStatus() throws Exception {
        String phone = connectedAs("13900000091");
        ChatActivity chat = chat(UserManager.getInstance().getWeiboAssistantDto().getService_account(), MsgType.MSG_TOWEIBO);
        send(chat, "微博内容");
        // Without authorisation the post ends with the not-authorised status, and the backend
        // holds no post for the sender.
        waitFor(() -> status("微博内容") == DataStatusType.FAIL_WEIBONOTAUTH);
        assertEquals(DataStatusType.FAIL_WEIBONOTAUTH, status("微博内容"));
        assertTrue(BackendMessages.weiboPosts(phone).isEmpty());
    }

    // ------------------------------------------------------------------ offline messages over the box

    @Test
    public void withoutNetworkTheHubGetsOfflineMessagesThroughTheBoxOnce() throws Exception {
        // Only login here: both messages wait on the backend before the box is connected and the
        // network is switched off.
        String phone = login("13900000092");
        friend();
        BackendMessages.sendFrom(FRIEND, phone, "离线一");
        BackendMessages.sendFrom(FRIEND, phone, "离线二");
        TestBackend.connectBox(phone);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        TestBackend.receiptsMayCome();
        // sync opens the offline dialog and confirms it.
        sync(hub);
        // one "get one" packet a send interval (60 s)
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(10, FRIEND).size() == 2, 2000);
        assertEquals(2, UserMessageDao.getInstance().getUserMessages(10, FRIEND).size());
        // The first box packet starts with the fixed prefix this fetch is expected to use.
        assertTrue(BeidouBox.getInstance().getSentMessages().get(0).contentHex.startsWith("00005800"));
        // The backend marks what it handed out as fetched; index 1 is the second message.
        assertTrue(BackendMessages.inbox(phone).get(1).fetched);
    }

    @Test
    public void aWaitingMessageIsFetchedThroughTheBoxAfterALiveOneCame() throws Exception {
        String phone = login("13900000095");
        friend();
        // This message is sent before the box is connected and waits; the next one, sent after,
        // arrives live and becomes the only stored message.
        BackendMessages.sendFrom(FRIEND, phone, "等着的");
        TestBackend.connectBox(phone);
        BackendMessages.sendFrom(FRIEND, phone, "刚到的");
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(10, FRIEND).size() == 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        TestBackend.receiptsMayCome();
        sync(hub);
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(10, FRIEND).size() == 2, 2000);
        assertEquals(2, UserMessageDao.getInstance().getUserMessages(10, FRIEND).size());
        // The hub asked for those after the live one, by its id and time; the waiting one comes too.
        assertTrue(BeidouBox.getInstance().getSentMessages().get(0).contentHex.startsWith("000058050002"));
        // The waiting message is marked fetched as well.
        assertTrue(BackendMessages.inbox(phone).get(0).fetched);
    }

    // ------------------------------------------------------------------ hub and offline messages over the network

    @Test
    public void hubSyncsOfflineMessagesOverTheNetworkListsThemWithUnreadCountsAndOpensTheChat() throws Exception {
        String phone = login("13900000083");
        friend();
        BackendMessages.sendFrom(FRIEND, phone, "你好");
        BackendMessages.sendFrom("13900000098", phone, "在吗");
        Thread.sleep(1000); // the backend keeps times by the second: this one is the newest
        BackendMessages.sendFrom(FRIEND, phone, "第二条");
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.msglist_listview_recent_chat);

        sync(hub);
        // Two senders give two recent-chat rows.
        waitFor(() -> RecentChatDao.getInstance().getRecentChats().size() == 2);
        // The sync dialog reports that all offline messages were fetched.
        assertEquals("已成功获取全部离线消息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_offlinemsg_status)).getText().toString());
        assertEquals(2 + 1, list.getAdapter().getCount()); // the header, then the rows
        // The newest conversation comes first: the friend's row, with its latest text and two
        // unread messages.
        RecentChat first = (RecentChat) list.getAdapter().getItem(1);
        assertEquals(FRIEND, first.getChatTo());
        assertEquals("第二条", first.getLastContent());
        assertEquals(2, first.getUnReadCount());
        // Every backend message for this phone is marked fetched.
        for (BackendMessages.Message m : BackendMessages.inbox(phone)) {
            assertTrue(m.fetched);
        }

        // Opening the chat clears its count.
        list.performItemClick(null, 1, 0);
        // Clicking the row starts the person chat and sets its unread count to zero.
        Intent chat = shadowOf(hub).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(0, RecentChatDao.getInstance().getRencentChatByChatTo(FRIEND).getUnReadCount());
    }

    @Test
    public void anOfflineMessageFetchedAgainIsStoredOnce() throws Exception {
        String phone = login("13900000084");
        friend();
        BackendMessages.sendFrom(FRIEND, phone, "只存一次");
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        sync(hub);
        waitFor(() -> UserMessageDao.getInstance().getUserMessages(50, FRIEND).size() == 1);

        // The app counts the id as lost (a gap it saw): the next sync asks for it by id and gets it again.
        LostMessage lost = new LostMessage();
        // The lost record holds the backend message id and its owner, and the next sync asks for
        // that id.
        lost.setLostMsgId(BackendMessages.inbox(phone).get(0).id);
        lost.setOwnerPhone(phone);
        LostMessageDaoImpl.getInstance().save(lost);
        sync(hub);
        waitFor(() -> LostMessageDaoImpl.getInstance().getLostMsgAccount() == 0);
        // The lost record is cleared once it is handled, and the message is still stored only
        // once.
        assertEquals(0, LostMessageDaoImpl.getInstance().getLostMsgAccount());
        assertEquals(1, UserMessageDao.getInstance().getUserMessages(50, FRIEND).size());
    }

    @Test
    public void anInvalidTokenEndsTheNetworkSyncWithTheExpiredLoginPrompt() throws Exception {
        String phone = login("13900000096");
        friend();
        BackendMessages.sendFrom(FRIEND, phone, "过期前");
        // The session ends on the backend while the app still holds its token.
        Backend.accounts().logout(Backend.accounts().get(phone)); // the session ends on the server
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        sync(hub);
        // The app's token becomes empty once the sync runs into the invalid token.
        waitFor(() -> "".equals(UserManager.getInstance().getToken()));
        assertEquals("", UserManager.getInstance().getToken());
        boolean prompt = false;
        // Any shown dialog with this title counts; a dialog with no title view is simply no match.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.title_text);
            prompt |= title != null && "您的账号登陆已过期，请重新登陆".equals(title.getText().toString());
        }
        assertTrue(prompt);
        // Nothing is stored locally, and the backend message stays unfetched.
        assertTrue(UserMessageDao.getInstance().getUserMessages(10, FRIEND).isEmpty());
        assertTrue(!BackendMessages.inbox(phone).get(0).fetched);
    }

    // ------------------------------------------------------------------ import a contact

    @Test
    public void theHubImportsAPhoneBookContactAndOpensItsChat() throws Exception {
        login("13900000085");
        // The contacts permissions are granted before the importer reads the phone book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.GET_ACCOUNTS");
        // One phone-book entry, so the importer lists exactly one contact.
        StartApp.PhoneBook.add("老李", FRIEND);
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        hub.findViewById(R.id.msg_button).performClick();
        Intent importIntent = shadowOf(hub).getNextStartedActivity();
        ImportContactActivity importer = Robolectric.buildActivity(ImportContactActivity.class, importIntent).setup().get();
        ListView contacts = importer.findViewById(R.id.addcontact_lv_contact);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("老李", ((Contact) contacts.getAdapter().getItem(0)).getName());

        // Picking the contact opens the single-chat screen with its phone filled in.
        contacts.performItemClick(null, 0, 0);
        Intent single = shadowOf(importer).getNextStartedActivity();
        SingleChatActivity create = Robolectric.buildActivity(SingleChatActivity.class, single).setup().get();
        assertEquals(FRIEND, ((EditText) create.findViewById(R.id.et_edit_contact_phone)).getText().toString());
        // Saving stores the contact and starts its person chat, with the contact passed as the
        // contact extra.
        create.findViewById(R.id.btn_edit_contact_save).performClick();
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(FRIEND, ((Contact) chat.getSerializableExtra("contact")).getPhone());
        assertNotNull(ContactDao.getInstance().getContactByPhone(FRIEND));
    }

    // ------------------------------------------------------------------ push

    @Test
    public void pushedMailAndUnknownTypesAreSavedAsMailboxMessages() throws Exception {
        String phone = login("13900000081");
        friend();
        // A mail push and a push of an unknown type both become mailbox messages.
        push(phone, "mail", FRIEND, "邮件你好");
        push(phone, "whatever", FRIEND, "未知类型");
        // A shared location with two coordinates becomes a mailbox message whose latitude is the
        // first one.
        push(phone, "shareLoaction", FRIEND, "30.5", "114.3");
        // A shared location without coordinates is dropped.
        push(phone, "shareLoaction", FRIEND);

        // There are three mailbox messages, all of mail type, in push order; the location without
        // coordinates adds none.
        List<UserMessage> mail = UserMessageDao.getInstance().getUserMailMessages(50, FRIEND);
        assertEquals(3, mail.size());
        for (UserMessage m : mail) {
            assertEquals(MsgType.MSG_MAIL, m.getMsgType());
        }
        assertEquals("邮件你好", mail.get(0).getContent());
        assertEquals("未知类型", mail.get(1).getContent());
        assertEquals(30.5, mail.get(2).getLatitude(), 1e-6);
        RecentChat row = RecentChatDao.getInstance().getMailRencentChatByChatTo(FRIEND);
        assertNotNull(row);
        // The mailbox row counts all three as unread.
        assertEquals(3, row.getUnReadCount());
    }

    @Test
    public void aPushedMailShowsInTheMailboxChatWithItsSenderAndNotInTheBoxChat() throws Exception {
        String phone = login("13900000080");
        friend();
        push(phone, "mail", FRIEND, "邮件你好");
        ChatActivity chat = chat(FRIEND, MsgType.MSG_TOBD);
        ShadowLooper.idleMainLooper();
        // The box chat for the same person shows no mail row.
        assertNull(mailRow(chat.findViewById(R.id.chat_listview_chat)));

        ContactNet sender = new ContactNet();
        sender.setPhone(FRIEND);
        Intent intent = new Intent().putExtra("contact", sender).putExtra("msgType", MsgType.MSG_MAIL);
        // The mailbox chat is opened with a ContactNet and the mail type, and it shows the pushed
        // text in an incoming-mail row.
        org.robolectric.android.controller.ActivityController<ChatInternetActivity> mailChat =
                Robolectric.buildActivity(ChatInternetActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("邮件你好", mailRow(mailChat.get().findViewById(R.id.lv_chat_internet)).getText().toString());
        mailChat.pause();
    }

    /** The first chat row's incoming-mail text view, or null without one. */
    private static TextView mailRow(ListView list) {
        // Only rows laid out as children are scanned, so the looper must have run before this is
        // called.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.emileitem_tv_content_left);
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void aNotificationWithoutAnUnreadCountIsTakenAndLeavesTheBadge() throws Exception {
        login("13900000079");
        Application app = RuntimeEnvironment.getApplication();
        // A notification broadcast with no unread-count extra.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_KIND, MessageReceiver.KIND_NOTIFICATION));
        ShadowLooper.idleMainLooper();
        // No badge-update broadcast may appear among those the app sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.getAction());
        }
    }

    @Test
    public void pushedVipIsStoredWithItsDialogAndLogoutForcesOffline() throws Exception {
        String phone = login("13900000082");
        Activity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        // A vip push raises the stored admin level to 1 and shows the purchase dialog.
        push(phone, "vip");
        assertEquals("1", AdminDao.getInstance().getAdminByPhone(phone).getLevel());
        assertEquals("成功购买会员", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());

        // A logout push shows the logged-in-elsewhere dialog and clears the token on the backend.
        push(phone, "logout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content_text)).getText().toString().contains("其他地方登陆"));
        assertNull(Backend.accounts().get(phone).token);
        // The dialog's right button leads to the login screen.
        dialog.findViewById(R.id.right_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and connects the box (the box knows the user's id, as after a first connection). */
    private static String connectedAs(String phone) throws Exception {
        login(phone);
        TestBackend.connectBox(phone);
        return phone;
    }

    private static ChatActivity chat(String phone, MsgType type) {
        // Opens a person chat to the given phone with the given message type; the contact's name
        // is always the same.
        Contact contact = new Contact();
        contact.setName("对方");
        contact.setPhone(phone);
        Intent intent = new Intent().putExtra("contact", contact).putExtra("msgType", type);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        // Toasts are reset first, so a later toast check sees only what this send raised.
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.chat_edittext_msg)).setText(text);
        chat.findViewById(R.id.chat_button_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DataStatusType status(String content) {
        // The text is looked up in the open chat, MainApp.currentChatTo, among what
        // getUserMessages(50, ...) returns; the result is null while the message is not stored.
        for (UserMessage m : UserMessageDao.getInstance().getUserMessages(50, MainApp.currentChatTo)) {
            if (content.equals(m.getContent())) {
                return m.getDataStatusType();
            }
        }
        return null;
    }

    private static UserMessage outgoing(String text) {
        // An outgoing box message built by hand to call the handler directly. Its id comes from
        // MainApp's counter, and sendLocation is the string false.
        UserMessage m = new UserMessage();
        m.setContent(text);
        m.setChatTo(FRIEND);
        m.setMsgType(MsgType.MSG_TOBD);
        m.setSendLocation("false");
        m.setMsgId(MainApp.getAutoIncreaseMsgID());
        return m;
    }

    /** The phone's GPS: on, with a fix its listeners get. */
    private static void phoneFix(Activity activity, double latitude, double longitude) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are switched on before the position is simulated.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** The hub's offline-message dialog: open it and start the sync. */
    private static void sync(DeviceMessageActivity hub) {
        // The outline button opens the dialog and its right button starts the sync; the looper is
        // idled after each click.
        ShadowToast.reset();
        hub.findViewById(R.id.outline_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Registers the account on the backend and logs in through the login screen. */
    private static String login(String phone) throws Exception {
        // Each test registers its own phone on the backend before logging in through TestBackend.
        Backend.accounts().register(phone, "86", "abc123", "Wang", 60);
        TestBackend.logIn(phone);
        return phone;
    }

    private static void friend() {
        // Registers only when the account is missing, so repeated calls register the friend once.
        if (Backend.accounts().get(FRIEND) == null) {
            Backend.accounts().register(FRIEND, "86", "abc123", "Li", 60);
        }
    }

    /** The backend pushes to the device; the push service hands it to the app. */
    private static void push(String phone, String type, String... args) {
        // serverPush queues pushes for the device; takePushes hands each back as a title and
        // content pair, and each pair becomes one message broadcast to the app's package.
        BackendMessages.serverPush(phone, type, args);
        for (String[] p : BackendMessages.takePushes(MainApp.pushDeviceId())) {
            Intent intent = new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.putExtra(MessageReceiver.EXTRA_KIND, MessageReceiver.KIND_MESSAGE);
            intent.putExtra(MessageReceiver.EXTRA_TITLE, p[0]);
            intent.putExtra(MessageReceiver.EXTRA_CONTENT, p[1]);
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
        // Idling runs the receiver's work before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets waitFor poll a lambda.
     */
    interface Condition {
        boolean holds();
    }

    /** Runs the main looper (and its clock) until the condition holds (about 15 s at most). */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Uses 500 ms steps: up to 150 rounds, or 75 s of looper time.
        waitFor(condition, 500);
    }

    private static void waitFor(Condition condition, int stepMillis) throws InterruptedException {
        // Each round sleeps 100 ms of real time and then advances the looper by stepMillis. It
        // returns without failing after 150 rounds, so callers assert the condition afterwards.
        for (int i = 0; i < 150 && !condition.holds(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        }
    }
}
