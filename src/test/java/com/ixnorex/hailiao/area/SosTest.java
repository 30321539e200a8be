/*
 * Robolectric tests that drive the app's SOS, safety-report and emergency-contact screens end to
 * end, against a backend started once for the class and, in the later half, a BeidouBox device
 * reached over Bluetooth. The helpers carry a test through the same path a user takes: login
 * registers and logs in, addContact walks the contact, import and editor screens and hands each
 * result back, gpsFix gives the phone a location, and connectBox waits for the box handshake and
 * card binding. State is shared across tests through singletons (UserManager,
 * InitialDtoTrailParams, MainApp, BeidouBox), so each test uses its own phone number, and tests
 * that change shared flags reset them. Box tests must call connectBox first and disconnectBox in a
 * finally block so the next test starts with no connection or listeners left over. Answers from
 * backend and box threads arrive asynchronously, so waitForToast and waitFor alternate real sleeps
 * with running the main looper until the expected state appears.
 */
package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;
import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.EditSosContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceImportContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceOkContactActivity;
import com.ixnorex.hailiao.activity.device.DeviceSOSContactActivity;
import com.ixnorex.hailiao.activity.publicNet.PublicSafetyActivity;
import com.ixnorex.hailiao.activity.device.DeviceLowperActivity;
import com.ixnorex.hailiao.activity.device.DeviceSafetyActivity;
import com.ixnorex.hailiao.activity.device.SettingsActivity;
import com.ixnorex.hailiao.activity.sos.SosChooseDetailsActivity;
import com.ixnorex.hailiao.activity.sos.SosPlatformWebActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.activity.sos.SosPublicActivity;
import com.ixnorex.hailiao.activity.sos.SosStatePageActivity;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.activity.webview.MyCacheWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.BackendAccounts;
import standin.BackendSos;
import standin.BeidouBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SOS and safety reports: contacts, SOS and safety reports over the internet, the rescue platform. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {

    /**
     * Runs once before any test in the class, so every test shares one backend and keeps its data
     * apart by using a different phone number.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail, so the next test starts logged out and without a
        // box connection.
        TestBackend.leaveAppAndBox();
    }

    /** Registers the account on the backend and logs in through the login screen. */
    private static BackendAccounts.Account login(String phone) throws Exception {
        // The phone's user grants the location and contacts permissions the screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS);
        // Registering only when the phone is unknown lets a test log the same account in again, as
        // the first test does to prove its contacts come back from the server.
        if (Backend.accounts().get(phone) == null) {
            Backend.accounts().register(phone, "86", "abc123", "Wang", 60);
        }
        TestBackend.logIn(phone);
        // The configuration the home screen fetches (it holds the SOS accident lists).
        ServerManager.getInstance().saveApplicationDto(new JSONObject(MainApp.getInstance()
                .requestApplicationConfiguration5()).getString("result"));
        // Tests read and set this record's fields (contacts, card number, rescue status) to check
        // what the screens stored on the backend.
        return Backend.accounts().get(phone);
    }

    /** Runs the main looper until a toast shows (5 s at most), for answers from the backend's threads. */
    private static void waitForToast() throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. The loop stops as soon as any toast exists, so
        // callers reset ShadowToast first; otherwise an older toast would end the wait at once. It
        // returns quietly on timeout and leaves the check to the caller.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            // Runs the callbacks that backend threads posted to the main thread while the test
            // slept.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Confirms the most recent dialog with its right_tv button and then runs the main looper, so
     * the work the click posts is done before the caller checks anything. The test fails here if
     * no dialog was shown.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Adds a contact the way the contact screen does: its add row opens the import screen, whose
     * "add" row opens the editor; the typed contact comes back through both.
     */
    private static void addContact(Activity contacts, String name, String phone) {
        contacts.findViewById(R.id.emptycontact_layout).getVisibility();
        // With no contacts the screen shows emptycontact_layout as its add row, and otherwise
        // layout_sos_addcontact. The first call in each test goes through the empty layout and
        // later calls use the add row.
        contacts.findViewById(contacts.findViewById(R.id.emptycontact_layout).getVisibility() == View.VISIBLE
                ? R.id.emptycontact_layout : R.id.layout_sos_addcontact).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent is kept because receiveResult must be given the same intent, so the
        // contact screen matches the result to its own request.
        Intent toImport = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(DeviceImportContactActivity.class.getName(), toImport.getComponent().getClassName());
        // setup() takes the import screen through create, start and resume with the intent the
        // contact screen built.
        ActivityController<DeviceImportContactActivity> importer = Robolectric.buildActivity(DeviceImportContactActivity.class, toImport).setup();
        importer.get().findViewById(R.id.layout_contact_add).performClick();
        ShadowLooper.idleMainLooper();
        Intent toEdit = shadowOf(importer.get()).getNextStartedActivityForResult().intent;
        // The editor is built from the intent the import screen sent, so it opens in the mode the
        // import screen asked for.
        EditSosContactActivity editor = Robolectric.buildActivity(EditSosContactActivity.class, toEdit).setup().get();
        ((EditText) editor.findViewById(R.id.et_soscontact_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_soscontact_number)).setText(phone);
        editor.findViewById(R.id.btn_sos_save).performClick();
        ShadowLooper.idleMainLooper();
        // The editor finishes only when its checks pass. A name that is too long keeps it open, as
        // aContactNameLongerThanThreeHanziIsRefused shows.
        assertTrue(editor.isFinishing());
        // The editor's result goes to the import screen, which then finishes with its own result.
        // That result goes back to the contact screen, and the screen adds the contact to its
        // list.
        shadowOf(importer.get()).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(importer.get().isFinishing());
        shadowOf(contacts).receiveResult(toImport, Activity.RESULT_OK, shadowOf(importer.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void saveContacts(Activity contacts) throws InterruptedException {
        // The toast is reset so that waitForToast waits for the answer to this save and not for an
        // earlier message.
        ShadowToast.reset();
        contacts.findViewById(R.id.btn_name).performClick();
        waitForToast();
    }

    /** The phone's GPS with a fix (Robolectric's location shadow). */
    private static void gpsFix(Context context, double latitude, double longitude, double altitude) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are turned on before simulateLocation, so the screens find
        // an enabled provider holding this fix.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // The fix carries the current wall-clock time.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void sosContactsAreSavedOverTheNetworkDeletedAndReturnedByTheNextLogin() throws Exception {
        BackendAccounts.Account account = login("13900000101");
        DeviceSOSContactActivity screen = Robolectric.buildActivity(DeviceSOSContactActivity.class).setup().get();
        addContact(screen, "Li", "13900000102");
        addContact(screen, "王小明", "13900000103");
        addContact(screen, "Zhao", "13900000104");
        // Delete the third one: a tap on its row's delete button, which asks first.
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Runs 100 ms of looper time so the list's layout pass has attached its rows before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, list.getChildCount());
        // The delete button is reached by touch events sent to the list, at the centre of the
        // third row's button.
        tap(list, list.getChildAt(2).findViewById(R.id.ivbtn_delete));
        // Deleting asks for confirmation first, and the row leaves the list only after the
        // confirm.
        confirmDialog();
        saveContacts(screen);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The backend keeps the remaining two contacts in their order, with Zhao gone and the
        // hanzi name unchanged.
        assertEquals("[{\"name\":\"Li\",\"phone\":\"13900000102\"},{\"name\":\"王小明\",\"phone\":\"13900000103\"}]",
                account.sosContacts);
        assertEquals("[]", account.okContacts);

        // The local list is cleared so that the next login can only refill it from the server.
        UserManager.getInstance().setSOSContact(new java.util.ArrayList<DeviceContact>());
        login("13900000101");
        List<DeviceContact> sos = UserManager.getInstance().getSOSContact();
        assertEquals(2, sos.size());
        // The second entry is the hanzi name, so both the order and the non-ASCII text survive the
        // round trip.
        assertEquals("王小明", sos.get(1).getName());
    }

    @Test
    public void sosContactsAlsoAsSafetyContactsSendOkmsgModify() throws Exception {
        BackendAccounts.Account account = login("13900000111");
        // The sync flag is set off first so that the tap on layout_sysn_ok_contact below turns it
        // on.
        UserManager.getInstance().setSyncSosAndOkContact(false);
        DeviceSOSContactActivity screen = Robolectric.buildActivity(DeviceSOSContactActivity.class).setup().get();
        addContact(screen, "Li", "13900000112");
        screen.findViewById(R.id.layout_sysn_ok_contact).performClick();
        saveContacts(screen);
        waitFor(screen::isFinishing); // the answer's listener closes it 300 ms later
        // With sync on, saving the SOS contacts also stores them on the server as safety contacts.
        assertEquals("[{\"name\":\"Li\",\"phone\":\"13900000112\"}]", account.okContacts);
        assertEquals(1, UserManager.getInstance().getSOSContact().size());
        // UserManager is shared by all tests, so the flag is turned off again for the tests that
        // follow.
        UserManager.getInstance().setSyncSosAndOkContact(false);
    }

    @Test
    public void safetyContactsAreSavedOverTheNetwork() throws Exception {
        BackendAccounts.Account account = login("13900000121");
        DeviceOkContactActivity screen = Robolectric.buildActivity(DeviceOkContactActivity.class).setup().get();
        addContact(screen, "Zhao", "13900000122");
        saveContacts(screen);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"name\":\"Zhao\",\"phone\":\"13900000122\"}]", account.okContacts);
        assertEquals("Zhao", UserManager.getInstance().getOkContact().get(0).getName());
    }

    @Test
    public void aContactNameLongerThanThreeHanziIsRefused() throws Exception {
        login("13900000131");
        // The extras are those the import screen passes when adding an SOS contact, so the editor
        // opens in add mode.
        Intent intent = new Intent().putExtra("editType", DeviceSOSContactActivity.ADDSOSCONTACT)
                .putExtra("fromActivity", DeviceSOSContactActivity.class.toString());
        EditSosContactActivity editor = Robolectric.buildActivity(EditSosContactActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_soscontact_name)).setText("欧阳小明");
        ((EditText) editor.findViewById(R.id.et_soscontact_number)).setText("13900000132");
        editor.findViewById(R.id.btn_sos_save).performClick();
        ShadowLooper.idleMainLooper();
        // At two bytes per hanzi, as the message implies, the four hanzi make 8 bytes, more than
        // the 6 allowed.
        assertEquals("姓名不能大于3个汉字或6字节", ShadowToast.getTextOfLatestToast());
        // A refused name keeps the editor open with no result.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void sosOverTheInternetSendsThePositionUntilTheUserEndsIt() throws Exception {
        BackendAccounts.Account account = login("13900000141");
        // The contact is set both locally and on the server, so the screen does not open the
        // add-contact dialog that an empty list shows (see
        // sosWithoutAnSosContactSendsTheUserToAddOne).
        UserManager.getInstance().setSOSContact(Collections.singletonList(new DeviceContact("Li", "13900000142")));
        account.sosContacts = "[{\"name\":\"Li\",\"phone\":\"13900000142\"}]";
        ActivityController<SosPublicActivity> controller = Robolectric.buildActivity(SosPublicActivity.class).setup();
        SosPublicActivity screen = controller.get();
        gpsFix(screen, 39.9087, 116.3975, 45);
        ShadowLooper.idleMainLooper();
        // Selects the accident type by the text of its tag in the flow layout.
        clickText(screen.findViewById(R.id.flowlayout_sos_type), "受伤");
        screen.findViewById(R.id.btn_name).performClick();
        ShadowLooper.idleMainLooper();
        // The toast is reset after the send click and before the confirm, so waitForToast waits
        // for the server's answer.
        ShadowToast.reset();
        confirmDialog();
        waitForToast();
        // The backend adds each new alert to this same list, so the later waits can watch its size
        // grow.
        List<Map<String, String>> alerts = BackendSos.alerts(account.phone);
        assertEquals(1, alerts.size());
        assertEquals("受伤", alerts.get(0).get("ac_desc"));
        assertEquals("39.9087", alerts.get(0).get("latitude"));
        assertEquals("116.3975", alerts.get(0).get("longitude"));
        assertEquals("1", alerts.get(0).get("ac_number"));
        // After a successful send the SOS screen opens the state page, and that intent is used to
        // build the page.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SosStatePageActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SosStatePageActivity> state = Robolectric.buildActivity(SosStatePageActivity.class, next).setup();
        // The state page sends one more position on its own soon after it starts.
        waitFor(() -> alerts.size() == 2);
        // Running 245 s of looper time brings the next timed resend, the third alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(245));
        waitFor(() -> alerts.size() == 3);
        // The back key is refused while SOS runs.
        state.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        state.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("SOS已开启，关闭SOS才可退出当前界面", ShadowToast.getTextOfLatestToast());
        assertFalse(state.get().isFinishing());
        // Closing SOS asks for confirmation, and the confirm both finishes the page and stops the
        // resending.
        state.get().findViewById(R.id.btn_sos_close).performClick();
        ShadowLooper.idleMainLooper();
        confirmDialog();
        assertTrue(state.get().isFinishing());
        // 300 s later the count is still 3, so closing left no timer running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(3, alerts.size());
        // Takes the page through the rest of its lifecycle so nothing from it runs into the next
        // test.
        state.pause().stop().destroy();
    }

    @Test
    public void anSosTheServerRefusesShowsItsAnswer() throws Exception {
        BackendAccounts.Account account = login("13900000195");
        UserManager.getInstance().setSOSContact(Collections.singletonList(new DeviceContact("Li", "13900000196")));
        SosPublicActivity screen = Robolectric.buildActivity(SosPublicActivity.class).setup().get();
        gpsFix(screen, 39.9087, 116.3975, 45);
        ShadowLooper.idleMainLooper();
        clickText(screen.findViewById(R.id.flowlayout_sos_type), "受伤");
        screen.findViewById(R.id.btn_name).performClick();
        ShadowLooper.idleMainLooper();
        // The session ended on the server (a login elsewhere) while the screen was open.
        Backend.accounts().logout(account);
        confirmDialog();
        // The server's refusal reaches the user as its own message in a toast.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused send stores nothing.
        assertEquals(0, BackendSos.alerts(account.phone).size());
    }

    @Test
    public void anSosScreenDestroyedWithoutClosingStopsResending() throws Exception {
        BackendAccounts.Account account = login("13900000191");
        // The fix is set on the application context because the state page is built without an SOS
        // screen before it.
        gpsFix(RuntimeEnvironment.getApplication(), 39.9087, 116.3975, 45);
        ActivityController<SosStatePageActivity> state = Robolectric.buildActivity(SosStatePageActivity.class).setup();
        List<Map<String, String>> alerts = BackendSos.alerts(account.phone);
        // Even without extras from the SOS screen, the page sends one alert when it starts.
        waitFor(() -> alerts.size() == 1);
        // Destroys the page without pressing close.
        state.pause().stop().destroy();
        // Runs 300 s of looper time, then sleeps so any request already handed to a backend thread
        // can land. The count staying at 1 shows that destroying the page stopped the resends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        Thread.sleep(300);
        assertEquals(1, alerts.size());
    }

    @Test
    public void sosOverTheInternetWithoutAFixSendsNothing() throws Exception {
        BackendAccounts.Account account = login("13900000151");
        UserManager.getInstance().setSOSContact(Collections.singletonList(new DeviceContact("Li", "13900000152")));
        SosPublicActivity screen = Robolectric.buildActivity(SosPublicActivity.class).setup().get();
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but no location is simulated, so the screen has no position to send.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLocationEnabled(true);
        clickText(screen.findViewById(R.id.flowlayout_sos_type), "迷路");
        screen.findViewById(R.id.btn_name).performClick();
        ShadowLooper.idleMainLooper();
        confirmDialog();
        // Without a position the screen only shows a toast. It opens no state page and contacts no
        // server.
        assertEquals("当前无位置信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        Thread.sleep(300);
        assertEquals(0, BackendSos.alerts(account.phone).size());
    }

    @Test
    public void sosWithoutAnSosContactSendsTheUserToAddOne() throws Exception {
        login("13900000161");
        // An empty SOS list makes the screen ask for a contact as soon as it opens.
        UserManager.getInstance().setSOSContact(new java.util.ArrayList<DeviceContact>());
        SosPublicActivity screen = Robolectric.buildActivity(SosPublicActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        confirmDialog();
        // Confirming that dialog opens the SOS contact screen.
        assertEquals(DeviceSOSContactActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void safetyReportOverTheInternetReachesTheSafetyContacts() throws Exception {
        BackendAccounts.Account account = login("13900000171");
        // The contact's phone is registered and logged in once so the backend has an account to
        // deliver to. The test then logs back in as the sender.
        login("13900000172");
        login("13900000171");
        account.okContacts = "[{\"name\":\"Zhao\",\"phone\":\"13900000172\"}]";
        UserManager.getInstance().setOkContact(Collections.singletonList(new DeviceContact("Zhao", "13900000172")));
        PublicSafetyActivity screen = Robolectric.buildActivity(PublicSafetyActivity.class).setup().get();
        gpsFix(screen, 30.5, 114.3, 20);
        ShadowLooper.idleMainLooper();
        // The safety report is sent by a long press followed by a confirm dialog.
        screen.findViewById(R.id.device_safety_button).performLongClick();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        confirmDialog();
        waitForToast();
        assertEquals("成功发出报平安", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> reports = BackendSos.safetyReports(account.phone);
        assertEquals(1, reports.size());
        assertEquals("30.5", reports.get(0).get("latitude"));
        // The backend delivered the report to the safety contact's account, one message.
        assertEquals(1, BackendSos.received("13900000172").size());
    }

    @Test
    public void rescuePlatformPageAndItsBridge() throws Exception {
        BackendAccounts.Account account = login("13900000181");
        SosPlatformWebActivity screen = Robolectric.buildActivity(SosPlatformWebActivity.class).setup().get();
        WebView web = ((MyCacheWebView) screen.findViewById(R.id.webview_sos_paltform)).getWebView();
        // The page loads the address from the configuration that login saved.
        assertEquals("https://insurance.example", shadowOf(web).getLastLoadedUrl());
        // The label shows the service as not yet opened for a new account.
        assertEquals("开启生命在线救援服务", ((android.widget.Button) screen.findViewById(R.id.btn_file_gpx_import)).getText().toString());
        // The activity registers itself as the page's JavaScript interface under the name App, so
        // the test calls the bridge methods directly.
        SosPlatformWebActivity bridge = (SosPlatformWebActivity) shadowOf(web).getJavascriptInterface("App");
        // Robolectric reports an active network by default, so the bridge sees the network as
        // open.
        assertTrue(bridge.isNetworkOpen());
        bridge.setSosPlatformOpen(true);
        assertTrue(UserManager.getInstance().isSosPlatformOpened());
        bridge.buyInsurance();
        bridge.setSosPlatformOpen(false);
        // The bridge's setter writes the open flag straight into UserManager.
        assertFalse(UserManager.getInstance().isSosPlatformOpened());
        // After it is closed through the bridge, the backend holds the status as "0".
        assertEquals("0", account.rescueStatus);
    }

    // ------------------------------------------------------------------ over the box

    /** Connects the box stand-in (it holds the account's user id) and waits for the handshake and card binding. */
    private static void connectBox(BackendAccounts.Account account) throws InterruptedException {
        // The device id prefix and the phone together form the id the box reports, so the backend
        // can bind its card to this account.
        BeidouBox.getInstance().setDeviceId("0000" + account.phone);
        // Bluetooth must be on before the app can connect.
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        // The app connects to the address in bleaddress, so it is pointed at the box's MAC first.
        MainApp.getInstance().bleaddress = BeidouBox.getInstance().getMac();
        MainApp.getInstance().startConnectBle();
        // The wait ends only when both the link is communicating and the backend has bound a card
        // number to the account.
        waitFor(() -> MainApp.getInstance().communicationState == CommunicationStates.Communicating
                && account.cardNumber != null);
    }

    /** Disconnects, and the box leaves the account (the next test binds it to its own). */
    private static void disconnectBox(BackendAccounts.Account account) {
        // Clearing the card number means a later connectBox for this account waits for a new
        // binding and not an old one.
        account.cardNumber = null;
        MainApp.getInstance().exit();
        // The handler's listener list is static, so listeners left by this test's screens would
        // otherwise receive the next test's messages.
        HailiaoHandler.agentListeners.clear();
        // Resets the box singleton so the next test gets a fresh box.
        BeidouBox.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and the clock the box threads wait on) until done, at most ~15 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds, each running 500 ms of looper time and sleeping 100 ms of real time:
        // about 15 s of waiting and 75 s of looper time.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        // Fails the test if the condition still does not hold when the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void safetyContactsWithoutNetworkGoThroughTheBoxAndItsReceipt() throws Exception {
        BackendAccounts.Account account = login("13900000201");
        connectBox(account);
        try {
            ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the screen has to save through the box.
            shadowOf(cm).setActiveNetworkInfo(null);
            DeviceOkContactActivity screen = Robolectric.buildActivity(DeviceOkContactActivity.class).setup().get();
            addContact(screen, "Zhao", "13900000202");
            screen.findViewById(R.id.btn_name).performClick();
            // The box route ends with the backend holding the contact and the screen closed after
            // the receipt.
            waitFor(() -> "[{\"name\":\"Zhao\",\"phone\":\"13900000202\"}]".equals(account.okContacts)
                    && screen.isFinishing());
            // The first message written to the box starts with this prefix, so the save went out
            // over the box.
            assertTrue(BeidouBox.getInstance().getSentMessages().get(0).contentHex.startsWith("0000710101"));
            assertEquals("Zhao", UserManager.getInstance().getOkContact().get(0).getName());
        } finally {
            disconnectBox(account);
        }
    }

    @Test
    public void safetyContactsTheBoxReadsBackAreShownEvenWhenANumberHoldsAZeroByte() throws Exception {
        BackendAccounts.Account account = login("13900000271");
        connectBox(account);
        try {
            DeviceOkContactActivity screen = Robolectric.buildActivity(DeviceOkContactActivity.class).setup().get();
            // 13900054528 is 033C820000 in the record's five bytes.
            String records = BdCommonMethod.castDcmStringToHexString("13900054528", 5) + BdCommonMethod.castHanziStringToGBKHexString("赵")
                    + "00" + BdCommonMethod.castDcmStringToHexString("13900000272", 5) + BdCommonMethod.castHanziStringToGBKHexString("Li");
            // Each record is a five-byte number followed by the GBK name, with a 00 byte between
            // records. The first number's bytes end in zero bytes, so the reader must not split a
            // record there. The message comes from the server card and is prefixed with 00005601.
            BeidouBox.getInstance().deliverMessage(MainApp.getInstance().getServerCardNumber(), "00005601" + records);
            waitFor(() -> UserManager.getInstance().getOkContact().size() == 2);
            assertEquals("13900054528", UserManager.getInstance().getOkContact().get(0).getPhone());
            assertEquals("赵", UserManager.getInstance().getOkContact().get(0).getName());
            assertEquals("Li", UserManager.getInstance().getOkContact().get(1).getName());
            // The open screen's list shows both contacts read back from the box.
            assertEquals(2, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            disconnectBox(account);
        }
    }

    @Test
    public void safetyReportOverTheBoxIsStoredForTheContactsAndItsReceiptShown() throws Exception {
        BackendAccounts.Account account = login("13900000211");
        account.okContacts = "[{\"name\":\"Zhao\",\"phone\":\"13900000212\"}]";
        UserManager.getInstance().setOkContact(Collections.singletonList(new DeviceContact("Zhao", "13900000212")));
        connectBox(account);
        try {
            DeviceSafetyActivity screen = Robolectric.buildActivity(DeviceSafetyActivity.class).setup().get();
            // Waits until the box's position reaches the screen, shown as N39..., before sending.
            waitFor(() -> ((android.widget.TextView) screen.findViewById(R.id.tv_peace_location)).getText().toString().contains("N39"));
            screen.findViewById(R.id.device_safety_button).performLongClick();
            ShadowLooper.idleMainLooper();
            confirmDialog();
            List<Map<String, String>> reports = BackendSos.safetyReports(account.phone);
            // Success needs both the backend storing the report and the receipt dialog showing its
            // success title.
            waitFor(() -> reports.size() == 1 && ShadowDialog.getLatestDialog().isShowing()
                    && ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString().equals("报平安信息成功送达"));
            // The backend marks a report that came through the box as satellite, not internet.
            assertEquals("satellite", reports.get(0).get("via"));
            assertEquals("39.9087", reports.get(0).get("latitude"));
            // With no text entered, the report carries the screen's default content.
            assertEquals("我已平安到达此地点", reports.get(0).get("content"));
        } finally {
            disconnectBox(account);
        }
    }

    @Test
    public void sosOverTheBoxPutsTheBoxInSosModeUntilStopped() throws Exception {
        BackendAccounts.Account account = login("13900000221");
        UserManager.getInstance().setSOSContact(Collections.singletonList(new DeviceContact("Li", "13900000222")));
        account.sosContacts = "[{\"name\":\"Li\",\"phone\":\"13900000222\"}]";
        connectBox(account);
        try {
            SosChooseDetailsActivity screen = Robolectric.buildActivity(SosChooseDetailsActivity.class).setup().get();
            clickText(screen.findViewById(R.id.flowlayout_sos_type), "受伤");
            screen.findViewById(R.id.btn_name).performClick();
            ShadowLooper.idleMainLooper();
            confirmDialog();
            waitFor(screen::isFinishing);
            // Once the box confirms, the screen opens the lock screen and the shared params enter
            // SOS mode.
            assertEquals(DeviceLowperActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(InitialDtoTrailParams.getInstance().isInSosMode());
            // The box in SOS mode sent the SOS to the server, which stored it for the account.
            List<Map<String, String>> alerts = BackendSos.alerts(account.phone);
            waitFor(() -> alerts.size() == 1);
            assertEquals("satellite", alerts.get(0).get("via"));
            assertEquals("2", alerts.get(0).get("ac_type"));
            assertEquals("1", alerts.get(0).get("ac_number"));
            assertEquals("39.9087", alerts.get(0).get("latitude"));
            // The alert is addressed to the SOS contact's number.
            assertEquals("13900000222", alerts.get(0).get("to"));
            // In SOS mode the box repeats the SOS every 4 minutes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
            assertEquals(2, alerts.size());

            // The lock screen: back is refused; stopping SOS returns the box to normal and closes it.
            DeviceLowperActivity lock = Robolectric.buildActivity(DeviceLowperActivity.class).setup().get();
            // The lock screen shows that emergency SOS is on.
            assertEquals("已开启紧急SOS", ((android.widget.TextView) lock.findViewById(R.id.tv_device_mode)).getText().toString());
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // The back key leaves the lock screen open.
            assertFalse(lock.isFinishing());
            lock.findViewById(R.id.btn_lowpower_close).performClick();
            ShadowLooper.idleMainLooper();
            confirmDialog();
            waitFor(lock::isFinishing);
            // After the stop is confirmed, SOS mode is cleared in the shared params.
            assertFalse(InitialDtoTrailParams.getInstance().isInSosMode());
            // Eight minutes, two repeat periods, pass with no new alert, so the box stopped
            // repeating.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
            assertEquals(2, alerts.size());
        } finally {
            disconnectBox(account);
        }
    }

    @Test
    public void sosOverTheBoxWithoutTheBoxConfirmingLeavesTheScreenWaiting() throws Exception {
        BackendAccounts.Account account = login("13900000251");
        UserManager.getInstance().setSOSContact(Collections.singletonList(new DeviceContact("Li", "13900000252")));
        connectBox(account);
        try {
            // The shared params are set out of SOS so the test starts in normal mode whatever ran
            // before.
            InitialDtoTrailParams.getInstance().getTrailParamsDto().setSosing(false);
            SosChooseDetailsActivity screen = Robolectric.buildActivity(SosChooseDetailsActivity.class).setup().get();
            clickText(screen.findViewById(R.id.flowlayout_sos_type), "迷路");
            screen.findViewById(R.id.btn_name).performClick();
            ShadowLooper.idleMainLooper();
            // The box goes away before it can confirm: the $CCSOD reaches nobody.
            BeidouBox.getInstance().setPoweredOn(false);
            confirmDialog();
            // Waits until the app has noticed that the box is gone.
            waitFor(() -> MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle);
            // The code has no timeout of its own here: the screen stays, without SOS mode or lock screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertFalse(InitialDtoTrailParams.getInstance().isInSosMode());
            // Without the box's confirmation, no alert reaches the backend.
            assertEquals(0, BackendSos.alerts(account.phone).size());
        } finally {
            disconnectBox(account);
        }
    }

    @Test
    public void powerSavingModeIsHeldByTheBoxReportedOnConnectAndLeft() throws Exception {
        BackendAccounts.Account account = login("13900000261");
        connectBox(account);
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ShadowToast.reset();
            // The switch sends the mode to the box, and the toast appears only once the box
            // answers.
            settings.findViewById(R.id.switch_power_model).performClick();
            waitFor(() -> "已开启省电模式".equals(ShadowToast.getTextOfLatestToast()));
            // Connected again, the app learns the mode from the box's state report.
            BeidouBox.getInstance().setPoweredOn(false);
            waitFor(() -> MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle);
            // On disconnect the app drops its own record of power-saving mode.
            assertFalse(InitialDtoTrailParams.getInstance().isInLowpowerMode());
            BeidouBox.getInstance().setPoweredOn(true);
            connectBox(account);
            // After reconnecting, the mode comes back only from the box's report.
            waitFor(() -> InitialDtoTrailParams.getInstance().isInLowpowerMode());
            SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // A settings screen opened now shows the switch on.
            assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.switch_power_model)).isChecked());
            // A row the mode blocks asks to return to normal first.
            again.findViewById(R.id.sos_setting).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("当前设备为省电模式，无法使用此功能，需要将其切换为正常模式，确定吗？",
                    ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
            // Dismissing the question opens nothing.
            ShadowDialog.getLatestDialog().dismiss();
            assertNull(shadowOf(again).getNextStartedActivity());
            ShadowToast.reset();
            // The same switch turns the mode off, again only once the box answers.
            again.findViewById(R.id.switch_power_model).performClick();
            waitFor(() -> "已关闭省电模式".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(InitialDtoTrailParams.getInstance().isInLowpowerMode());
        } finally {
            disconnectBox(account);
        }
    }

    @Test
    public void rescuePlatformSwitchStoresTheStateTheStatusReturns() throws Exception {
        BackendAccounts.Account account = login("13900000241");
        connectBox(account);
        try {
            SosPlatformWebActivity screen = Robolectric.buildActivity(SosPlatformWebActivity.class).setup().get();
            // Over a connected session the switch reaches the backend, which stores status 1.
            assertEquals("开启成功", switchRescue(screen));
            assertEquals("1", account.rescueStatus);
            // The status query returns the stored state, so the app can restore the button label.
            assertTrue(MainApp.getInstance().checkSosPlatformOpened().contains("\"rescueStatus\":\"1\""));

            // Coming back later, the same button turns the service off.
            SosPlatformWebActivity again = Robolectric.buildActivity(SosPlatformWebActivity.class).setup().get();
            // A screen opened later reads the stored state and offers to close the service.
            assertEquals("关闭生命在线救援服务", ((android.widget.Button) again.findViewById(R.id.btn_file_gpx_import)).getText().toString());
            assertEquals("关闭成功", switchRescue(again));
            assertEquals("0", account.rescueStatus);
        } finally {
            disconnectBox(account);
        }
    }

    /** Taps the rescue service button, confirms, and gives the answer's toast. */
    private static String switchRescue(SosPlatformWebActivity screen) throws InterruptedException {
        // Tapping the button asks for confirmation first. The toast is reset after that so
        // waitForToast catches the answer to the confirm.
        screen.findViewById(R.id.btn_file_gpx_import).performClick();
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        confirmDialog();
        waitForToast();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sosOverTheBoxWithoutAnSosContactSendsTheUserToAddOne() throws Exception {
        BackendAccounts.Account account = login("13900000231");
        UserManager.getInstance().setSOSContact(new java.util.ArrayList<DeviceContact>());
        connectBox(account);
        try {
            SosChooseDetailsActivity screen = Robolectric.buildActivity(SosChooseDetailsActivity.class).setup().get();
            // The box route also asks for an SOS contact as soon as the screen opens with an empty
            // list.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            confirmDialog();
            assertEquals(DeviceSOSContactActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            disconnectBox(account);
        }
    }

    /** A tap (down, up) on the view, dispatched to the list that holds it. */
    private static void tap(View list, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // The target's centre in the list's coordinates. For example, a 48x48 button at screen
        // (300,420) in a list at (0,100) gives x = 300 + 24 = 324 and y = 320 + 24 = 344.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the list sees a short tap
        // and not a drag or long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void clickText(View view, String text) {
        // Depth-first search for a TextView whose text matches exactly. On a match the click goes
        // to the nearest view, itself or an ancestor, that has a click listener, because tags may
        // keep the listener on a wrapper.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            // The walk up stops when the parent is not a View, at the top of the hierarchy.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
        }
        // Only the ancestor walk returns early, so every child is still searched and each matching
        // view gets its own click.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
