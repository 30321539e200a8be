package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.device.DeviceMessageActivity;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.RecentChat;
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
