/*
 * Robolectric tests drive the app's location screens against a backend that is started once for
 * the whole class. Each test first calls login with its own phone number, which registers the
 * account, holds its session in the app and loads the app configuration. The box tests then call
 * connectBox to pair the simulated Beidou box. Screens are built with Robolectric and clicked, and
 * the results are checked on backend records (points, titles, links, contacts) or on shadows
 * (toasts, started intents, notifications). waitFor and idleFor move the main looper along for
 * backend answers and upload timers, and tearDown clears shared handler listeners and the box
 * between tests.
 */
package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.activity.LocationCommitActivity;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.bdupload.LocationBroadcastActivity;
import com.ixnorex.hailiao.activity.bdupload.LocationImportContactActivity;
import com.ixnorex.hailiao.activity.bdupload.LocationShareActivity;
import com.ixnorex.hailiao.activity.bdupload.LocationUploadActivity;
import com.ixnorex.hailiao.activity.bdupload.MyShareActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.device.DeviceLocationUploadContactActivity;
import com.ixnorex.hailiao.activity.online.locationupload.LocationTrackingActivity;
import com.ixnorex.hailiao.activity.online.locationupload.NetworkLocationShareActivity;
import com.ixnorex.hailiao.activity.online.locationupload.NetworkMyShareActivity;
import com.ixnorex.hailiao.activity.online.locationupload.SettingGuideWebActivity;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.event.BroadcastEvent;
import com.ixnorex.hailiao.service.location.NewNetworkLocationUploadService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.BackendAccounts;
import standin.BackendLocation;
import standin.BeidouBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location: live title, share links, upload contacts and live tracking over the internet. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Card number the app is told to address box messages to. connectBox sets it, the first test
     * checks it as the destination of a sent message, and the period test delivers the receipt
     * from it.
     */
    private static final String SERVER_CARD = "1410100";

    /**
     * The backend is shared by every test in the class, so each test registers a different phone
     * number to keep its accounts, points and links apart.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Listeners registered on the handler are static and outlive the activity, so they are
        // cleared to keep one test's screens from reacting to the next test's box traffic.
        HailiaoHandler.agentListeners.clear();
        BeidouBox.reset();
        // Runs work still posted on the main looper now, so it cannot fire during the next test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boxUploadReportsThePositionToTheServerAtTheIntervalUntilStopped() throws Exception {
        // Trace of the upload: with no frequency chosen, start only shows a toast; after choosing
        // 1 min, each 60 s of looper time adds one point; after stop, five minutes pass with no
        // new point; a restart adds a third point 60 s later.
        String phone = login("13900001501");
        connectBox(phone);
        LocationUploadActivity screen = Robolectric.buildActivity(LocationUploadActivity.class).setup().get();
        ((RadioGroup) screen.findViewById(R.id.radio_group1)).clearCheck();
        ((RadioGroup) screen.findViewById(R.id.radio_group2)).clearCheck();
        // Both radio groups were cleared, so no frequency is chosen and the click is refused with
        // a toast.
        screen.findViewById(R.id.btn_trail_record_start).performClick();
        assertEquals("请先选择频度", ShadowToast.getTextOfLatestToast());
        // Lets the toast's posted work finish before the next clicks.
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.maintab_ridio_1min).performClick();
        screen.findViewById(R.id.btn_trail_record_start).performClick();
        // The start is applied asynchronously, so the test polls until the shared trail parameters
        // hold 60 seconds (the 1-minute choice).
        waitFor(() -> InitialDtoTrailParams.getInstance().getTrailParamsDto().getLocationUploadFreq() == 60);
        BeidouBox.getInstance().setPosition(29.7, 118.3, 1200);
        // Two idles of 60 s at a 60 s frequency are expected to give two points; the second one is
        // checked against the position set on the box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        List<BackendLocation.Point> points = BackendLocation.points(phone);
        assertEquals(2, points.size());
        assertEquals("satellite", points.get(1).source);
        assertEquals(29.7, points.get(1).latitude, 1e-7);
        assertEquals(118.3, points.get(1).longitude, 1e-7);
        assertEquals(1200, points.get(1).altitude, 1e-9);
        // The first box message the upload sent must be addressed to the server card set by
        // connectBox.
        assertEquals(SERVER_CARD, BeidouBox.getInstance().getSentMessages().get(0).toCardNumber);

        screen.findViewById(R.id.btn_trail_record_stop).performClick();
        confirm();
        // Five minutes equal five 60 s periods; the count stays at 2, which shows the stop ended
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, BackendLocation.points(phone).size());

        // Back in the idle layout, the upload starts again from the same screen.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.btn_trail_record_start).getVisibility());
        assertFalse(screen.findViewById(R.id.tv_timing_time).isShown());
        // A second start must work without reopening the screen, adding exactly one point after
        // another 60 s.
        screen.findViewById(R.id.btn_trail_record_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, BackendLocation.points(phone).size());
    }

    @Test
    public void aReportPeriodChangedOverTheBoxIsSavedWhenItsReceiptComes() throws Exception {
        String phone = login("13900001511");
        connectBox(phone);
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the save has to go over the box, which is why the test waits on a
        // box message instead of a backend record.
        shadowOf(cm).setActiveNetworkInfo(null);
        LocationCommitActivity screen = Robolectric.buildActivity(LocationCommitActivity.class).setup().get();
        // The 10-minute option is expected to end up stored as 600 seconds (10 × 60) once the
        // receipt arrives.
        screen.findViewById(R.id.locationCommit_layout_10min).performClick();
        screen.findViewById(R.id.locationCommit_button_save).performClick();
        // Polls until the newest box message carries the expected content, so the receipt below is
        // delivered after the request and not before it.
        waitFor(() -> last(BeidouBox.getInstance().getSentMessages()).contentHex.equals("0000110258"));
        // The server's receipt: done, 600 s.
        BeidouBox.getInstance().deliverMessage(SERVER_CARD, "000012000258");
        // The screen only finishes after the receipt has been handled, so the stored frequency is
        // checked after this wait.
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(600, MainApp.getInstance().getLocationCommitFreq());
    }

    @Test
    public void boxUploadWithoutABoxAsksToConnect() throws Exception {
        // No connectBox call here, so the box is not communicating; the screen must refuse with a
        // toast and send nothing.
        login("13900001508");
        LocationUploadActivity screen = Robolectric.buildActivity(LocationUploadActivity.class).setup().get();
        screen.findViewById(R.id.btn_trail_record_start).performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        assertTrue(BeidouBox.getInstance().getSentMessages().isEmpty());
    }

    @Test
    public void liveTitleIsStoredOnTheBackendAndShownAgainAndAnEmptyTitleIsRefused() throws Exception {
        // A title of a single space counts as empty: a toast is shown and no title is stored. A
        // real title and summary are stored as a pair, the broadcast URL is built from the phone
        // number, and a reopened screen shows the stored title.
        String phone = login("13900001502");
        LocationBroadcastActivity screen = Robolectric.buildActivity(LocationBroadcastActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etv_location_broadcast_name)).setText(" ");
        screen.findViewById(R.id.btn_config).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(BackendLocation.title(phone));
        // Runs the toast's posted work before the second attempt.
        ShadowLooper.idleMainLooper();

        ((EditText) screen.findViewById(R.id.etv_location_broadcast_name)).setText("黄山徒步");
        ((EditText) screen.findViewById(R.id.etv_location_braodcast_summary)).setText("三天两夜");
        screen.findViewById(R.id.btn_config).performClick();
        // Saving needs the backend's answer, so the test waits for the screen to finish before
        // checking the stored pair.
        waitFor(screen::isFinishing);
        assertArrayEquals(new String[]{"黄山徒步", "三天两夜"}, BackendLocation.title(phone));
        assertEquals("http://www.live-share.example/mob/live/" + phone, UserManager.getInstance().getLocationBroadcastUrl());

        LocationBroadcastActivity again = Robolectric.buildActivity(LocationBroadcastActivity.class).setup().get();
        assertEquals("黄山徒步", ((EditText) again.findViewById(R.id.etv_location_broadcast_name)).getText().toString());
    }

    @Test
    public void liveLinkGoesToTheShareTargetOrIntoTheChatWithAContact() throws Exception {
        // The link text opens with a four-character label followed by the backend trace URL.
        String phone = login("13900001503");
        LocationShareActivity options = Robolectric.buildActivity(LocationShareActivity.class).setup().get();
        options.findViewById(R.id.btn_location_upload_share).performClick();
        Intent sheetIntent = shadowOf(options).getNextStartedActivity();
        String message = sheetIntent.getStringExtra("message");
        assertTrue(message.startsWith("位置直播" + Backend.baseUrl() + "web/trace"));

        MyShareActivity sheet = Robolectric.buildActivity(MyShareActivity.class, sheetIntent).setup().get();
        sheet.findViewById(R.id.rl_share_wechat_circle).performClick();
        ShareAction.Report report = last(ShareAction.shared());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, report.platform);
        // substring(4) drops the four-character label, so the rest of the message must equal the
        // URL handed to the share platform.
        assertEquals(message.substring(4), report.url);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        // One recent chat is saved for this account so the contact picker has exactly one row, at
        // position 0, for the click below.
        RecentChat chat = new RecentChat();
        chat.setAdmin(phone);
        chat.setChatTo("13700000001");
        chat.setName("老李");
        chat.setMsgType(MsgType.MSG_TOSMS);
        chat.setMultipleType(MultipleMessageType.MESSAGE_SINGLE);
        chat.setLastUpdateTime("20260101120000");
        RecentChatDao.getInstance().saveRecentChat(chat);
        MyShareActivity sheet2 = Robolectric.buildActivity(MyShareActivity.class, sheetIntent).setup().get();
        sheet2.findViewById(R.id.rl_share_sms).performClick();
        Intent pickIntent = shadowOf(sheet2).getNextStartedActivity();
        LocationImportContactActivity pick = Robolectric.buildActivity(LocationImportContactActivity.class, pickIntent).setup().get();
        // Lets the picker load its rows before the list is read.
        ShadowLooper.idleMainLooper();
        ListView list = pick.findViewById(R.id.addcontact_lv_contact);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chatIntent = shadowOf(pick).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        // The input holds the shared text, cut to what one box message carries.
        String ready = ((EditText) chatScreen.findViewById(R.id.chat_edittext_msg)).getText().toString();
        assertTrue(ready.startsWith("位置直播" + Backend.baseUrl() + "web/trace"));
        // The chat input holds a leading part of the shared message, and may be shorter than it,
        // while keeping the label and URL start.
        assertTrue(message.startsWith(ready));
    }

    @Test
    public void uploadContactsAreSavedToTheCloudAndReturnedAtLoginAndASixthIsRefused() throws Exception {
        // Contacts 1 to 5 are added through the picker with numbers 13800000001 to 13800000005
        // ("1380000000" + i). A sixth add is refused with a toast, the save writes the list to the
        // account, and the backend's login answer returns all five.
        String phone = login("13900001504");
        DeviceLocationUploadContactActivity screen = Robolectric.buildActivity(DeviceLocationUploadContactActivity.class).setup().get();
        for (int i = 1; i <= 5; i++) {
            // An empty list shows a different add layout, so the first add clicks that layout and
            // later adds click the add button.
            screen.findViewById(i == 1 ? R.id.emptycontact_layout : R.id.layout_sos_addcontact).performClick();
            ShadowLooper.idleMainLooper();
            Intent pick = shadowOf(screen).getNextStartedActivity();
            // Answers the picker's start with RESULT_OK and the name and number extras the screen
            // reads as the chosen contact.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putExtra("sosName", "联系人" + i).putExtra("sosMob", "1380000000" + i));
        }
        screen.findViewById(R.id.layout_sos_addcontact).performClick();
        assertEquals("最多可以设置五个位置上报联系人", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.btn_name).performClick();
        waitFor(screen::isFinishing);
        BackendAccounts.Account account = Backend.accounts().get(phone);
        assertTrue(account.traceContacts.contains("13800000005"));
        JSONObject answer = new JSONObject(loginAnswer(phone));
        // The trace field is itself a JSON array written as a string, so it is parsed a second
        // time before counting.
        assertEquals(5, new org.json.JSONArray(answer.getJSONObject("result").getString("trace")).length());
    }

    @Test
    public void trackingSendsEachPhoneFixUntilStoppedWithItsNotificationAndTheGuidePage() throws Exception {
        String phone = login("13900001505");
        // The fix has seven decimals so the rounding on the backend can be seen below.
        phoneFix(30.1234567, 118.1654321, 520.6);
        LocationTrackingActivity screen = Robolectric.buildActivity(LocationTrackingActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.maintab_ridio_60sec)).performClick();
        screen.findViewById(R.id.btn_location_tracking_start).performClick();
        confirm();
        // The started-service queue holds other services too, so startedTracking searches it for
        // the tracking service.
        Intent start = startedTracking();
        assertEquals("60", start.getStringExtra("freq"));

        // Robolectric only records a started service and does not run it, so the service is built
        // here and its lifecycle is called by hand with the recorded intent.
        ServiceController<NewNetworkLocationUploadService> service =
                Robolectric.buildService(NewNetworkLocationUploadService.class, start);
        service.get().onCreate();
        service.get().onStartCommand(start, 0, 1);
        waitFor(() -> BackendLocation.points(phone).size() == 1);
        BackendLocation.Point p = BackendLocation.points(phone).get(0);
        // Traced: 30.1234567 is stored as 30.123457 and 118.1654321 as 118.165432, which is six
        // decimals. The altitude 520.6 is stored as 520, so its fraction is cut off, not rounded.
        assertEquals(30.123457, p.latitude, 1e-9);
        assertEquals(118.165432, p.longitude, 1e-9);
        assertEquals(520, p.altitude, 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // 60 s of looper time at the 60 s frequency gives the second point, sent from a background
        // call, so the test polls for it.
        waitFor(() -> BackendLocation.points(phone).size() == 2);

        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(12349);
        assertEquals(LocationTrackingActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // While tracking runs the start button acts as stop; after the dialog is confirmed, the
        // app must ask Android to stop the service.
        screen.findViewById(R.id.btn_location_tracking_start).performClick();
        confirm();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Gives any upload already in flight time to land, so the unchanged count shows that no
        // further upload followed.
        Thread.sleep(300);
        assertEquals(2, BackendLocation.points(phone).size());

        screen.findViewById(R.id.iv_setting_guide).performClick();
        Intent guide = shadowOf(screen).getNextStartedActivity();
        SettingGuideWebActivity page = Robolectric.buildActivity(SettingGuideWebActivity.class, guide).setup().get();
        MyCacheWebView web = page.findViewById(R.id.webview_setting_guide);
        // The guide button opens a web page that loads a fixed settings-guide address.
        assertEquals("https://oss.app-host.example/mob/home/mobile_sys_config.html",
                shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void trackingServiceStopsWhenTheAccountIsForcedOffline() throws Exception {
        login("13900001506");
        phoneFix(30.5, 118.5, 10);
        LocationTrackingActivity screen = Robolectric.buildActivity(LocationTrackingActivity.class).setup().get();
        screen.findViewById(R.id.btn_location_tracking_start).performClick();
        confirm();
        // On a first open the preselected 5-minute frequency is the one the service gets.
        assertEquals("300", startedTracking().getStringExtra("freq"));
        assertTrue(((RadioButton) screen.findViewById(R.id.maintab_ridio_5min)).isChecked());

        // Posts the event the app receives when the account is forced offline; after the looper
        // runs, the tracking service must be stopped.
        EventBus.getDefault().post(new BroadcastEvent("账号已在其他设备登录", 1));
        ShadowLooper.idleMainLooper();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(NewNetworkLocationUploadService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void trackingShareLinkIsMadeByTheBackendAndSharedAndAnEndBeforeTheStartIsRefused() throws Exception {
        String phone = login("13900001507");
        NetworkLocationShareActivity options = Robolectric.buildActivity(NetworkLocationShareActivity.class).setup().get();
        options.findViewById(R.id.btn_location_share).performClick();
        Intent sheetIntent = shadowOf(options).getNextStartedActivity();
        NetworkMyShareActivity sheet = Robolectric.buildActivity(NetworkMyShareActivity.class, sheetIntent).setup().get();
        // Sharing to a friend makes the backend create one link, tagged with the platform's label,
        // and the share sheet passes that link's URL to the share platform.
        sheet.findViewById(R.id.rl_share_wechat).performClick();
        waitFor(sheet::isFinishing);
        List<BackendLocation.ShareLink> links = BackendLocation.links(phone);
        assertEquals(1, links.size());
        assertEquals("微信好友", links.get(0).tag);
        ShareAction.Report report = last(ShareAction.shared());
        assertEquals(SHARE_MEDIA.WEIXIN, report.platform);
        assertEquals(links.get(0).url, report.url);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        // An end date before the start date makes the backend refuse the link: a failure toast is
        // shown and the count stays at 1.
        Intent backwards = new Intent(options, NetworkMyShareActivity.class)
                .putExtra("startTime", "2026-12-20").putExtra("endTime", "2026-12-18");
        NetworkMyShareActivity bad = Robolectric.buildActivity(NetworkMyShareActivity.class, backwards).setup().get();
        bad.findViewById(R.id.rl_share_qq).performClick();
        waitFor(bad::isFinishing);
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendLocation.links(phone).size());
    }

    @Test
    public void aConfirmedStartDateLeavesTheShownEndDateOnTheLink() throws Exception {
        String phone = login("13900001510");
        NetworkLocationShareActivity options = Robolectric.buildActivity(NetworkLocationShareActivity.class).setup().get();
        String shownEnd = ((TextView) options.findViewById(R.id.tv_location_date_end)).getText().toString();
        options.findViewById(R.id.tv_location_date_start).performClick();
        // The start-date picker is confirmed without a change, and the link's end must still match
        // the end date shown before the picker opened.
        confirm();
        options.findViewById(R.id.btn_location_share).performClick();
        Intent sheetIntent = shadowOf(options).getNextStartedActivity();
        NetworkMyShareActivity sheet = Robolectric.buildActivity(NetworkMyShareActivity.class, sheetIntent).setup().get();
        sheet.findViewById(R.id.rl_share_wechat).performClick();
        waitFor(sheet::isFinishing);
        List<BackendLocation.ShareLink> links = BackendLocation.links(phone);
        assertEquals(1, links.size());
        // The pattern yyyy-M-d has no zero padding, matching how the screen prints the date (a
        // fifth day shows as 5, not 05).
        assertEquals(shownEnd, new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date(links.get(0).end)));
    }

    // ------------------------------------------------------------------ helpers

    /** A registered account whose session the app holds, with the app configuration loaded. */
    private static String login(String phone) throws Exception {
        // Registers the account with country code 86 and password abc123, then logs it in to get
        // the session token the app stores.
        BackendAccounts.Account a = Backend.accounts().register(phone, "86", "abc123", "Wang", 60);
        String token = Backend.accounts().login(a, null);
        MainApp.getInstance().setUserPhone(phone);
        MainApp.getInstance().setPassword("abc123");
        UserManager.getInstance().setToken(token);
        // The permissions the user grants when the screens ask (location, contacts).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS);
        // Asks for the app configuration, takes the JSON string under "result" and saves it, as
        // screens read it from ServerManager. It returns the phone number so tests can assign it
        // in the same line.
        ServerManager.getInstance().saveApplicationDto(new JSONObject(
                MainApp.getInstance().requestApplicationConfiguration5()).getString("result"));
        return phone;
    }

    /** What the backend's login answers for the account. */
    private static String loginAnswer(String phone) throws Exception {
        // Calls the backend's login with the same password login registered and returns the raw
        // body.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.baseUrl()
                + "login?username=" + phone + "&password=abc123").openConnection();
        // The \A delimiter makes the whole stream a single token, so next() returns the full body;
        // an empty body makes next() throw.
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** The box stand-in, bound to the account (its card on the backend), connected and handshaken. */
    private static void connectBox(String phone) throws Exception {
        // Putting the box's card on the account makes the backend match the box's messages to this
        // phone number.
        Backend.accounts().get(phone).cardNumber = BeidouBox.getInstance().getCardNumber();
        ServerManager.getInstance().setMachineType(23);
        MainApp.getInstance().setLastCardNumber(BeidouBox.getInstance().getCardNumber());
        MainApp.getInstance().setServerCardNumber(SERVER_CARD);
        BeidouBox.getInstance().setDeviceId("0000" + phone);
        BluetoothAdapter.getDefaultAdapter().enable();
        MainApp.getInstance().bleaddress = BeidouBox.getInstance().getMac();
        // The connection and handshake finish asynchronously after this call.
        MainApp.getInstance().startConnectBle();
        // Up to 150 rounds of 500 ms looper time and 100 ms real sleep: at most 75 s of looper
        // time, about 15 s of wall time. If the state never becomes Communicating, the assertion
        // below fails.
        for (int i = 0; i < 150 && MainApp.getInstance().communicationState != CommunicationStates.Communicating; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertEquals(CommunicationStates.Communicating, MainApp.getInstance().communicationState);
    }

    /** The phone's GPS is on and has a fix. */
    private static void phoneFix(double latitude, double longitude, double altitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled, or the app would treat GPS as off and ignore the simulated
        // fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        // The fix is stamped with the current time so it counts as a fresh reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** The start of the tracking service the app asked Android for (its other services aside), or null. */
    private static Intent startedTracking() {
        // Draining the queue consumes the intents of other services, which are lost for later
        // checks. It returns null when the tracking service was never started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(NewNetworkLocationUploadService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Clicks the confirm button of the open dialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // right_tv is the confirm button of the app's dialogs; the latest dialog is the one just
        // opened by the click before.
        dialog.findViewById(R.id.right_tv).performClick();
        // Runs the work the confirmation posts, such as starting or stopping the service.
        ShadowLooper.idleMainLooper();
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, so it is only called after something
        // was sent or shared.
        return list.get(list.size() - 1);
    }

    /** Runs the main looper until the condition holds (5 s at most), for the backend's answers. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, which is about 5 s. A timeout does not fail here; the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Backend answers arrive on other threads and post their results to the main looper,
            // so it is idled after each sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
