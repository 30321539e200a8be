/*
 * Drives the group screens under Robolectric and checks three things: what the backend holds for
 * each admin, what the local DAOs store, and which screen or toast follows each action. Groups are
 * created both over the network and through the connected box, renamed, given new members and sent
 * to, and some tests hit the app's limits. Screens are chained by hand: a click records a started
 * intent, and the next activity is built from that intent. Each test logs in with its own phone
 * number. The helpers at the end poll by sleeping in real time and advancing the main looper's
 * clock, for a fixed number of rounds.
 */
package com.ixnorex.hailiao.area;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;
import java.time.Duration;
import standin.Backend;
import standin.BeidouBox;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.valledex.util.CommonMethod;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.Mass.MassChatActivity;
import com.ixnorex.hailiao.activity.Mass.MassListActicity;
import com.ixnorex.hailiao.activity.Mass.MassMemberDetailActivity;
import com.ixnorex.hailiao.activity.Mass.MassNameActivity;
import com.ixnorex.hailiao.activity.Mass.NewMassChooseContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.MassMemberDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dto.WeiboAssistantDto;
import com.ixnorex.hailiao.entity.MassMember;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.view.ConfigDialog;
import com.ixnorex.hailiao.view.MenuDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.BackendMass;
import standin.BackendMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mass messages (create a group, change its name and members, send to it). */
@RunWith(RobolectricTestRunner.class)
public class MassTest {

    /**
     * Started once for the whole class, not before each test.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or not, to leave the app and the box that the
        // test used.
        TestBackend.leaveAppAndBox();
    }

    @Test
    public void createGroupOverTheNetworkKeepsItOnTheBackendAndOpensItsChat() throws Exception {
        TeamTest.login("13911130001");
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        // The hub's group button starts the detail screen; the intent TeamTest.next gives for the
        // hub is used to build it.
        hub.findViewById(R.id.mass_button).performClick();
        MassMemberDetailActivity detail = Robolectric.buildActivity(MassMemberDetailActivity.class,
                TeamTest.next(hub)).setup().get();
        // Two members are added, and createGroup names them from their phones: the one ending in
        // 02 becomes N02.
        createGroup(detail, "Friends", "13900000002", "13900000003");

        // The chat intent is polled for with TeamTest.waitStarted rather than read at once after
        // the click.
        Intent chat = TeamTest.waitStarted(detail);
        assertEquals(MassChatActivity.class.getName(), chat.getComponent().getClassName());
        // The backend holds exactly one group for this admin, so its only key is the id the local
        // row must carry.
        Map<String, List<String>> groups = BackendMass.groups("13911130001");
        assertEquals(1, groups.size());
        String groupId = groups.keySet().iterator().next();
        // Members are kept in the order they were added.
        assertEquals(Arrays.asList("13900000002", "13900000003"), groups.get(groupId));
        RecentChat saved = RecentChatDao.getInstance().getMassRecentChats().get(0);
        assertEquals(groupId, saved.getTeamId());
        assertEquals("Friends", saved.getTeamName());
        // The local row joins the member phones with "、" in the order they were added.
        assertEquals("13900000002、13900000003", saved.getContactPhone());
        MassChatActivity opened = Robolectric.buildActivity(MassChatActivity.class, chat).setup().get();
        // The chat built from that intent shows the name typed on the detail screen.
        assertEquals("Friends", ((android.widget.TextView) opened.findViewById(R.id.tv_mass_chat_title)).getText().toString());
    }

    @Test
    public void newGroupOnTheGroupListOpensTheNamingScreen() throws Exception {
        TeamTest.login("13911130006");
        MassListActicity groups = Robolectric.buildActivity(MassListActicity.class).setup().get();
        // The list's create button leads to the naming screen rather than to the detail screen.
        groups.findViewById(R.id.btn_mass_create2).performClick();
        Intent next = TeamTest.next(groups);
        assertEquals(MassNameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theGroupListShowsAGroupBeforeItsFirstMessageAndDeletesIt() throws Exception {
        TeamTest.login("13911130007");
        // A group as the mass receipt saves it: no message sent to it yet.
        MassMember group = new MassMember();
        // The row goes straight into the local DAO with no backend call; its update time comes
        // from CommonMethod.CalendarToString with null arguments.
        group.setAdmin("13911130007");
        group.setTeamId("700001");
        group.setTeamName("Hikers");
        group.setLastUpdateTime(CommonMethod.CalendarToString(null, null));
        MassMemberDao.getInstance().saveMassMember(group);
        MassListActicity groups = Robolectric.buildActivity(MassListActicity.class).setup().get();
        // The looper is idled so the list is filled and laid out; getChildAt(0) only finds a row
        // that is laid out.
        ShadowLooper.idleMainLooper();
        ListView list = groups.findViewById(R.id.lv_mass);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hikers", ((TextView) list.getChildAt(0).findViewById(R.id.tv_receiver_name)).getText().toString());

        // The first row is long-clicked, then the menu's second button is pressed and the delete
        // is confirmed in the dialog that follows.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((MenuDialog) ShadowDialog.getLatestDialog()).button02.performClick();
        ((ConfigDialog) ShadowDialog.getLatestDialog()).button_yes.performClick();
        ShadowLooper.idleMainLooper();
        // After the delete, both the DAO and the adapter are empty.
        assertTrue(MassMemberDao.getInstance().getUserMasses().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        // With no group left, the empty-state layout is shown.
        assertEquals(android.view.View.VISIBLE, groups.findViewById(R.id.llyt_mass_new).getVisibility());
    }

    @Test
    public void renameAndChangeMembersStayAfterReopening() throws Exception {
        TeamTest.login("13911130002");
        // The detail screen is built with no intent here, and createGroup then makes a new group
        // from it.
        MassMemberDetailActivity detail = Robolectric.buildActivity(MassMemberDetailActivity.class).setup().get();
        createGroup(detail, "Team", "13900000002");
        MassChatActivity chat = Robolectric.buildActivity(MassChatActivity.class, TeamTest.waitStarted(detail)).setup().get();
        // The admin has only this one group, so the first key is its id.
        String groupId = BackendMass.groups("13911130002").keySet().iterator().next();

        // Members: the member line opens the group's members; one more is added and saved (mass/alter).
        chat.findViewById(R.id.tv_mass_chat_members).performClick();
        MassMemberDetailActivity members = Robolectric.buildActivity(MassMemberDetailActivity.class,
                TeamTest.next(chat)).setup().get();
        addMember(members, "Zhao", "13900000004");
        // The save goes to the backend, where the member list is the earlier member followed by
        // the new one.
        members.findViewById(R.id.btn_mass_detail_save).performClick();
        waitToast("修改成功");
        assertEquals(Arrays.asList("13900000002", "13900000004"), BackendMass.groups("13911130002").get(groupId));

        // Name: the hub's menu of the row renames it in place (the menu asks whether the row is an
        // assistant's, which needs the Weibo assistant the login answer gives).
        UserManager.getInstance().setWeiboAssistantDto(new WeiboAssistantDto());
        // The hub is built only after the assistant is set, so its row menu has one to compare
        // with.
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.msglist_listview_recent_chat);
        // Position 1 is the group's row, since position 0 is the header; the view is null because
        // the listener is called directly.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((MenuDialog) ShadowDialog.getLatestDialog()).button01.performClick();
        // The naming screen is built from the intent the menu's first button started.
        MassNameActivity name = Robolectric.buildActivity(MassNameActivity.class, TeamTest.next(hub)).setup().get();
        ((EditText) name.findViewById(R.id.et_mass_name)).setText("Hikers");
        name.findViewById(R.id.btn_mass_name_next).performClick();

        // Renaming kept the members changed above: the row holds the new name and both phones.
        RecentChat stored = RecentChatDao.getInstance().getMassRecentChats().get(0);
        assertEquals("Hikers", stored.getTeamName());
        assertEquals("13900000002、13900000004", stored.getContactPhone());
        // Reopening by the row's local id (the massmemberId extra) reads name and members back
        // from storage.
        MassChatActivity reopened = Robolectric.buildActivity(MassChatActivity.class,
                new Intent().putExtra("massmemberId", stored.getId())).setup().get();
        // The members line joins names with "、", so index 1 is the member added above.
        assertEquals("Zhao", ((android.widget.TextView) reopened.findViewById(R.id.tv_mass_chat_members)).getText()
                .toString().split("、")[1]);
    }

    @Test
    public void sixthGroupNinthMemberUnknownGroupAndNoBoxAreRefused() throws Exception {
        TeamTest.login("13911130003");
        // Five group rows are written to the local DAO only, enough for the hub's group button to
        // refuse a sixth group with the limit toast.
        for (int i = 1; i <= 5; i++) {
            RecentChat chat = new RecentChat();
            chat.setAdmin("13911130003");
            chat.setTeamId("1391113000300" + i);
            chat.setChatTo(chat.getTeamId());
            chat.setTeamName("G" + i);
            chat.setMsgType(MsgType.MSG_TOSMS);
            chat.setMultipleType(MultipleMessageType.MESSAGE_MASS);
            chat.setLastUpdateTime("2026-01-0" + i + " 10:00:00");
            RecentChatDao.getInstance().saveRecentChat(chat);
        }
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        hub.findViewById(R.id.mass_button).performClick();
        waitToast("最多可创建5个群发主题");

        // A group the backend does not hold: the change gets its error answer.
        long id = RecentChatDao.getInstance().getMassRecentChats().get(0).getId();
        // The first stored row's local id opens its members; the backend never created a group
        // with that team id, so the save gets the error toast.
        MassMemberDetailActivity members = Robolectric.buildActivity(MassMemberDetailActivity.class,
                new Intent().putExtra("massmemberId", id)).setup().get();
        addMember(members, "Li", "13900000002");
        members.findViewById(R.id.btn_mass_detail_save).performClick();
        waitToast("群发组不存在");

        // Eight members at most.
        for (int i = 3; i <= 9; i++) {
            // One member from before plus seven here (i from 3 to 9) makes eight, the limit.
            addMember(members, "M" + i, "1390000000" + i);
        }
        // The toast is reset so the assertion below reads the toast from this click and not an
        // earlier one.
        ShadowToast.reset();
        members.findViewById(R.id.tv_mass_detail_add).performClick();
        assertEquals("最多添加8位群发对象", ShadowToast.getTextOfLatestToast());

        // Sending while the box is not connected.
        MassChatActivity chat = Robolectric.buildActivity(MassChatActivity.class,
                new Intent().putExtra("massmemberId", id)).setup().get();
        ((EditText) chat.findViewById(R.id.et_mass_chat_msg)).setText("hello");
        // No box was connected in this test, so the send is refused with the bind-device tip.
        chat.findViewById(R.id.btn_mass_chat_send).performClick();
        waitToast(chat.getString(R.string.tips_bind_device));
        // The backend holds no message from this admin to the member.
        assertTrue(BackendMessages.inbox("13900000002").stream().noneMatch(m -> m.from.equals("13911130003")));
    }

    @Test
    public void withoutNetworkTheBoxCreatesTheGroupAndChangesItsMembers() throws Exception {
        TeamTest.login("13911130004");
        // The box is connected and then the network is switched off, so creating the group has to
        // go through the box.
        TestBackend.connectBox("13911130004");
        networkOff();

        // Create: packet 0x3A, receipt 0x3B.
        MassMemberDetailActivity detail = Robolectric.buildActivity(MassMemberDetailActivity.class).setup().get();
        createGroup(detail, "Boxed", "13911139004", "13900000007");
        // This file's own waitStarted is used here; it returns null if nothing starts within 150
        // rounds.
        Intent chatIntent = waitStarted(detail);
        assertEquals(MassChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        RecentChat saved = RecentChatDao.getInstance().getMassRecentChats().get(0);
        // A group created through the box gets a team id that begins with the admin's phone.
        assertTrue(saved.getTeamId().startsWith("13911130004"));
        // The backend holds the same members, in the order they were added.
        assertEquals(Arrays.asList("13911139004", "13900000007"), BackendMass.groups("13911130004").get(saved.getTeamId()));

        // Members: packet 0x3F once the send interval has passed, the receipt saves the change.
        MassChatActivity chat = Robolectric.buildActivity(MassChatActivity.class, chatIntent).setup().get();
        // The looper clock is moved 61 s forward so the send interval has passed before the next
        // packet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Thread.sleep(2000); // the box link drops a frame equal to the last one within 2 s of real time
        TestBackend.receiptsMayCome();
        chat.findViewById(R.id.tv_mass_chat_members).performClick();
        MassMemberDetailActivity members = Robolectric.buildActivity(MassMemberDetailActivity.class,
                TeamTest.next(chat)).setup().get();
        addMember(members, "Zhao", "13900000004");
        members.findViewById(R.id.btn_mass_detail_save).performClick();
        // waitFor only polls; the assertion after it is what fails if the success toast never
        // comes.
        waitFor(() -> "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The backend and the local row both list the new member last.
        assertEquals(Arrays.asList("13911139004", "13900000007", "13900000004"),
                BackendMass.groups("13911130004").get(saved.getTeamId()));
        assertEquals("13911139004、13900000007、13900000004",
                RecentChatDao.getInstance().getMassRecentChats().get(0).getContactPhone());
    }

    @Test
    public void aMessageToTheGroupGoesThroughTheBoxToEachMemberWithAnAccount() throws Exception {
        TeamTest.login("13911130005");
        // The first member gets a backend account and the second does not, so only the first can
        // receive the message.
        Backend.accounts().register("13911139005", "86", "abc123", "Li", 10);
        MassMemberDetailActivity detail = Robolectric.buildActivity(MassMemberDetailActivity.class).setup().get();
        createGroup(detail, "Mixed", "13911139005", "13900000007");
        // The group is created over the network first; only then are the box connected, the
        // service created and the network switched off.
        waitStarted(detail);
        RecentChat saved = RecentChatDao.getInstance().getMassRecentChats().get(0);
        TestBackend.connectBox("13911130005");
        Robolectric.buildService(HailiaoBackgroundService.class).create();
        networkOff();

        TestBackend.receiptsMayCome();
        // The hub's recent list opens the group's chat (position 0 is the list's header).
        DeviceMessageActivity hub = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.msglist_listview_recent_chat);
        list.performItemClick(null, 1, 0);
        MassChatActivity chat = Robolectric.buildActivity(MassChatActivity.class, TeamTest.next(hub)).setup().get();
        assertEquals("Mixed", ((android.widget.TextView) chat.findViewById(R.id.tv_mass_chat_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_mass_chat_msg)).setText("hello all");
        chat.findViewById(R.id.btn_mass_chat_send).performClick();
        // The message is looked up by its text under the row's chatTo until the receipt marks it
        // SUCCESS.
        waitFor(() -> status(saved.getChatTo(), "hello all") == DataStatusType.SUCCESS);
        assertEquals(DataStatusType.SUCCESS, status(saved.getChatTo(), "hello all"));
        // The member with an account receives it from the sender; its box is not in range: kept for its fetch.
        List<BackendMessages.Message> inbox = BackendMessages.inbox("13911139005");
        assertEquals(1, inbox.size());
        assertEquals("13911130005", inbox.get(0).from);
        assertEquals("hello all", inbox.get(0).text);
        assertFalse(inbox.get(0).delivered);
        // The member without an account has an empty inbox.
        assertTrue(BackendMessages.inbox("13900000007").isEmpty());
    }

    private static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is how these tests make the app see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // ------------------------------------------------------------------ helpers

    private static DataStatusType status(String chatTo, String content) {
        // The status is that of the first message with this text among those getUserMessages(50,
        // chatTo) returns. It is null while no message matches, so a waitFor on it keeps polling
        // until the message is saved.
        for (UserMessage m : UserMessageDao.getInstance().getUserMessages(50, chatTo)) {
            if (content.equals(m.getContent())) {
                return m.getDataStatusType();
            }
        }
        return null;
    }

    /**
     * Lets waitFor poll a lambda.
     */
    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // There are up to 150 rounds, each sleeping 100 ms of real time and then running the
        // looper 500 ms ahead: about 15 s of real time and 75 s of looper time in all. It returns
        // quietly when the rounds run out, so callers assert afterwards.
        for (int i = 0; i < 150 && !condition.holds(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static Intent waitStarted(android.app.Activity activity) throws InterruptedException {
        // Each round idles before it checks, so an activity started by the last queued task is
        // caught in the same round.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        // Reached only when no activity started in any of the 150 rounds.
        return null;
    }

    /** Types the name, adds each member through the picker and saves. */
    private static void createGroup(MassMemberDetailActivity detail, String name, String... phones) throws Exception {
        ((EditText) detail.findViewById(R.id.et_mass_detail_name)).setText(name);
        // Each member's name is N plus the phone from index 9 on, which is the last two digits of
        // an 11-digit phone.
        for (String phone : phones) {
            addMember(detail, "N" + phone.substring(9), phone);
        }
        detail.findViewById(R.id.btn_mass_detail_save).performClick();
    }

    /** "+ 添加群发对象": the picker in edit mode returns one typed contact. */
    private static void addMember(MassMemberDetailActivity detail, String name, String phone) {
        // Queued main-looper work is run before the add click.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.tv_mass_detail_add).performClick();
        // receiveResult below needs this same intent to match the request that the result answers.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<NewMassChooseContactActivity> controller =
                Robolectric.buildActivity(NewMassChooseContactActivity.class, pick).setup();
        NewMassChooseContactActivity picker = controller.get();
        ((EditText) picker.findViewById(R.id.tv_mass_name1)).setText(name);
        ((EditText) picker.findViewById(R.id.tv_mass_mob1)).setText(phone);
        picker.findViewById(R.id.btn_edit_mass_contact_save).performClick();
        // The picker's result code and intent are handed back to the detail screen as though the
        // picker had finished.
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker is torn down before the next call builds a new one.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private static void waitToast(String text) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, running queued looper work in between. String.valueOf
        // turns a missing toast into the text null, so the comparison never throws.
        for (int i = 0; i < 100 && !text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The reset keeps this toast from satisfying the next waitToast.
        ShadowToast.reset();
    }
}
