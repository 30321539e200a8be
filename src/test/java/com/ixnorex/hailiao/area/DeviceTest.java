/*
 * Drives the app's device screens end to end under Robolectric, against TestBackend's server and
 * the BeidouBox the tests power on and off. Most tests log in through the real login screen, tap
 * the one box listed on HDeviceActivity, and wait until the app is communicating and the box holds
 * the user's id. The helpers waitFor, login, tapTheBox and connected are shared by the tests.
 * waitFor advances both the main looper and real time, so handler threads and backend calls can
 * finish. State lives in singletons such as MainApp, InitialDtoMachineInfo, BeidouBox and the
 * backend's accounts, so setup and teardown run around every test.
 */
package com.ixnorex.hailiao.area;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.DeviceSelectActivity;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.device.DeviceActivateActivity;
import com.ixnorex.hailiao.activity.device.DeviceKeymodeActivity;
import com.ixnorex.hailiao.activity.device.DeviceLevelUpActivity;
import com.ixnorex.hailiao.activity.device.DeviceSoltionActivity;
import com.ixnorex.hailiao.activity.device.DeviceStateActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.device.SettingsActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.BeidouBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device: connecting the box from its screen, the bind, state and settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Account number used by every login; connected() also derives the expected box id from it:
     * "0000" + "13900001111" gives "000013900001111", fifteen characters, the same length as the
     * all-zero id of a box that has forgotten its user.
     */
    private static final String PHONE = "13900001111";

    /**
     * Runs once for the whole class, so the backend and its accounts outlive each test; login()
     * therefore registers the account only when it is absent.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Before
    public void phone() {
        // Set again before each test because ServerManager is a singleton; the handset test
        // changes the machine version separately through MainApp.
        ServerManager.getInstance().setMachineType(23);
        // Robolectric's package manager reports Bluetooth LE and the default adapter is enabled,
        // so code that checks for either sees both before any screen is built.
        shadowOf(MainApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, failed ones included, so app and box state left by one
        // test is cleared before the next.
        TestBackend.leaveAppAndBox();
    }

    /** Runs the main looper (and the clock the handler threads wait on) until done, at most ~20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass idles 500 ms of looper time and sleeps 100 ms of real time, so 200 passes
        // allow 100 s of looper time and about 20 s of real sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        // Checks once more after the loop, so a condition that first holds on the last pass still
        // passes; a timeout fails the test here rather than at the caller's next assertion.
        assertTrue(done.getAsBoolean());
    }

    /** Registers the account on the backend and logs in through the login screen. */
    private static void login() throws Exception {
        // Registration happens only on the first call across the class, because the backend keeps
        // its accounts between tests.
        if (Backend.accounts().get(PHONE) == null) {
            Backend.accounts().register(PHONE, "86", "abc123", "Wang", 10);
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The looper is idled after this click so the screen's change is applied before the fields
        // are filled in.
        activity.findViewById(R.id.tv_login_by_sms).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.login_et_phone)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.login_et_psw)).setText("abc123");
        activity.findViewById(R.id.login_btn_login).performClick();
        // Login finishes asynchronously; the helper waits until MainApp reports this phone as the
        // signed-in user.
        waitFor(() -> PHONE.equals(MainApp.getInstance().getUserPhone()));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the connection screen and taps the box it lists. */
    private static HDeviceActivity tapTheBox() {
        // Building and idling the activity lets it list the box before the list is read.
        HDeviceActivity activity = Robolectric.buildActivity(HDeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.connect_listView_connect);
        // Exactly one entry is expected; no box, or several, fails here before any click.
        assertEquals(1, list.getAdapter().getCount());
        // Starts the connection and returns at once; callers wait on connected() and use the
        // returned activity to check that it finished or what it started.
        list.performItemClick(null, 0, 0);
        return activity;
    }

    @Test
    public void connectingBindsTheCardThenSwitchingTheBoxOffDisconnectsAndReconnectingBindsAgain() throws Exception {
        login();
        // Clears earlier toasts so showedToast below only sees ones raised by this connection.
        ShadowToast.reset();
        HDeviceActivity activity = tapTheBox();
        waitFor(DeviceTest::connected);

        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("连接设备成功"));
        // The bind is checked on the backend: the account now holds the box's card number.
        assertEquals("0242265", Backend.accounts().get(PHONE).cardNumber);

        // Switching the box off must bring the app back to NotConnectBle without any action from
        // the user.
        BeidouBox.getInstance().setPoweredOn(false);
        waitFor(() -> MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle);

        // unbound on the box (it forgets the user): reconnecting binds again
        BeidouBox.getInstance().setDeviceId("000000000000000");
        BeidouBox.getInstance().setPoweredOn(true);
        // Clearing the card on the backend means the assertion after the second connection proves
        // a fresh bind, not a value left over from the first.
        Backend.accounts().get(PHONE).cardNumber = null;
        tapTheBox();
        waitFor(DeviceTest::connected);
        assertEquals("0242265", Backend.accounts().get(PHONE).cardNumber);
    }

    /** The box holds the user's id and the app talks to it. */
    private static boolean connected() {
        // Both conditions are needed: the communicating state alone does not show the user's id
        // was written to the box.
        return MainApp.getInstance().communicationState == CommunicationStates.Communicating
                && ("0000" + PHONE).equals(BeidouBox.getInstance().getDeviceId());
    }

    @Test
    public void aCardNumberWithZerosInsideConnectsAndBindsWithoutTheLooseSimWarning() throws Exception {
        login();
        // The box reports a card with zeros in the middle; the wait needs both the connection and
        // the backend's stored card to equal it.
        BeidouBox.getInstance().setCardNumber("0100023");
        tapTheBox();
        waitFor(() -> connected() && "0100023".equals(Backend.accounts().get(PHONE).cardNumber));
        // Dialogs without a title_text view are skipped by the null check; any shown title
        // containing the SIM卡松动 text fails the test.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.title_text) != null
                && ((TextView) d.findViewById(R.id.title_text)).getText().toString().contains("SIM卡松动")));
    }

    @Test
    public void aCardNotYetActivatedOffersHelpAndIsActivatedThenBound() throws Exception {
        login();
        // This card is not activated yet, so the bind fails and the connection screen starts
        // DeviceActivateActivity instead.
        BeidouBox.getInstance().setCardNumber("0242266");
        HDeviceActivity activity = tapTheBox();
        // A one-element array lets the lambda keep the Intent, since locals it captures must be
        // effectively final.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Drains the started activities until the activation one appears; others started
            // before it are discarded.
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null && started[0] == null;
                    i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(DeviceActivateActivity.class.getName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        Intent next = started[0];
        // Before activation the backend must not hold the new card.
        assertFalse("0242266".equals(Backend.accounts().get(PHONE).cardNumber));
        // the failed bind offers the help on the status bar
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // After the failed bind the status bar's right text leads to DeviceSoltionActivity.
        tabs.findViewById(R.id.status_bar_right_text).performClick();
        assertEquals(DeviceSoltionActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        // Built from the Intent the connection screen sent, so the activation screen receives its
        // extras.
        DeviceActivateActivity activate = Robolectric.buildActivity(DeviceActivateActivity.class, next).setup().get();
        activate.findViewById(R.id.activate_button).performClick();
        waitFor(DeviceTest::connected);
        assertEquals("0242266", Backend.accounts().get(PHONE).cardNumber);
    }

    @Test
    public void theConnectedBoxStateShowsItsCardAndBattery() throws Exception {
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        DeviceStateActivity state = Robolectric.buildActivity(DeviceStateActivity.class).setup().get();
        // The card number arrives asynchronously; once it shows, the battery text is expected to
        // be set too.
        waitFor(() -> "0242265".equals(((TextView) state.findViewById(R.id.tv_devicestate_card_number)).getText().toString()));
        assertEquals("85%", ((TextView) state.findViewById(R.id.tv_devicestate_electric)).getText().toString());
        // the box reports temperature and pressure in tenths
        waitFor(() -> "25.0°c".equals(((TextView) state.findViewById(R.id.tv_devicestate_temperature)).getText().toString()));
        assertEquals("1013.2hPa", ((TextView) state.findViewById(R.id.tv_devicestate_pressure)).getText().toString());
    }

    @Test
    public void settingsSetPowerSavingOnTheBoxAndSwitchingTheTypeDisconnects() throws Exception {
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        // the bind's success text stays 1.5 s before the state is set to communicating; a switch is later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowToast.reset();
        // Turns power saving on; success is seen only through the toast, which waits for the box's
        // reply.
        settings.findViewById(R.id.switch_power_model).performClick();
        waitFor(() -> "已开启省电模式".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.disconnect_setting).performClick();
        // Confirms the disconnect through the right button of the dialog it raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        // After one idle the state is already NotConnectBle and the device selection screen has
        // been started.
        assertEquals(CommunicationStates.NotConnectBle, MainApp.getInstance().communicationState);
        assertEquals(DeviceSelectActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(BeidouBox.getInstance().isConnected());
        // The status bar text updates later than the state, hence a wait rather than an assertion.
        waitFor(() -> "设备未连接，点击连接".equals(((TextView) settings.findViewById(R.id.status_bar_content)).getText().toString()));
    }

    @Test
    public void theKeyModeSetOnTheBoxIsCheckedWhenReopened() throws Exception {
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        DeviceKeymodeActivity keys = Robolectric.buildActivity(DeviceKeymodeActivity.class).setup().get();
        ListView rows = keys.findViewById(R.id.lv_moudle);
        waitFor(() -> InitialDtoMachineInfo.getInstance().getKeyMode() == 1); // the box's mode, read on opening
        ShadowLooper.idleMainLooper();
        // Tapping position 1 is expected to select key mode 2, as the wait below checks; the
        // confirmation dialog then sends it.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitFor(() -> InitialDtoMachineInfo.getInstance().getKeyMode() == 2);

        // A fresh screen reads the mode again; its second row's checkbox must be checked.
        DeviceKeymodeActivity again = Robolectric.buildActivity(DeviceKeymodeActivity.class).setup().get();
        ListView reopened = again.findViewById(R.id.lv_moudle);
        assertTrue(((CheckBox) reopened.getChildAt(1).findViewById(R.id.cb_choose_home_moudle)).isChecked());
    }

    @Test
    public void aNewerFirmwareShowsTheDotIsStreamedToTheBoxAndThenIsTheLatest() throws Exception {
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        // Only this first screen's firmware check sets the update flag; the second screen is built
        // afterwards so the badge is already due.
        Robolectric.buildActivity(DeviceStateActivity.class).setup(); // a device screen asks firmware/check
        waitFor(() -> MainApp.getInstance().isFirmwareCanUpdate());
        DeviceStateActivity state = Robolectric.buildActivity(DeviceStateActivity.class).setup().get();
        // The badge sits as the second child of the settings button's parent.
        assertTrue(((android.view.ViewGroup) state.findViewById(R.id.btn_device_setting).getParent()).getChildAt(1)
                instanceof com.ixnorex.hailiao.view.device.BadgeView);

        // Storage permission is granted before the update screen starts, ahead of the download.
        shadowOf(MainApp.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceLevelUpActivity update = Robolectric.buildActivity(DeviceLevelUpActivity.class).setup().get();
        update.findViewById(R.id.btn_name).performClick();
        // The update ends with a dialog whose content contains 已更新完成; the wait polls whichever
        // dialog is latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString().contains("已更新完成"));
        // the download's progress dialog showed on the way
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_update_loading) != null
                && "正在更新固件".equals(((TextView) d.findViewById(R.id.tv_update_loading)).getText().toString())));

        // the app has left the box; the user restarts it and connects again: it runs the new firmware, the latest
        assertFalse(BeidouBox.getInstance().isConnected());
        // Power-cycling the box makes it run the streamed firmware before the next connection.
        BeidouBox.getInstance().setPoweredOn(false);
        BeidouBox.getInstance().setPoweredOn(true);
        tapTheBox();
        waitFor(DeviceTest::connected);
        waitFor(() -> MainApp.getInstance().firmvareVersion.contains("V1.6.9.0"));
        DeviceLevelUpActivity again = Robolectric.buildActivity(DeviceLevelUpActivity.class).setup().get();
        // After the update, the check on this screen must report 已是最新版本.
        waitFor(() -> "已是最新版本".equals(((TextView) again.findViewById(R.id.tv_update_title)).getText().toString()));
    }

    @Test
    public void theLocationServiceAddsTheGpsTestProviderAndTakesTheBoxFix() throws Exception {
        // The service is created before the box connects, so it exists when the box's fix arrives.
        org.robolectric.android.controller.ServiceController<com.ixnorex.hailiao.service.SimulationLocationService> service =
                Robolectric.buildService(com.ixnorex.hailiao.service.SimulationLocationService.class).create();
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        // the GPS test provider was added (this host's framework keeps no test fix: the service's own is read)
        java.lang.reflect.Field mockOn = service.get().getClass().getDeclaredField("mockOn");
        java.lang.reflect.Field fix = service.get().getClass().getDeclaredField("mLocation");
        mockOn.setAccessible(true);
        fix.setAccessible(true);
        assertEquals(1, mockOn.get(service.get()));
        // Asks the box for a fix; the service's stored location then follows.
        HailiaoHandler.getInstance().getGPSLocation(0);
        waitFor(() -> {
            try {
                // Passes once the latitude is within 0.001 degrees of 39.9087; the reflection
                // exception is rethrown unchecked because a BooleanSupplier cannot throw checked
                // exceptions.
                return Math.abs(((android.location.Location) fix.get(service.get())).getLatitude() - 39.9087) < 0.001;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Destroying the service removes it before the next test.
        service.destroy();
    }

    @Test
    public void alertSoundsAndTheResendSwitchAreReadBackWhenReopened() throws Exception {
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        com.ixnorex.hailiao.activity.device.DeviceRemindActivity remind =
                Robolectric.buildActivity(com.ixnorex.hailiao.activity.device.DeviceRemindActivity.class).setup().get();
        android.widget.CompoundButton msg = remind.findViewById(R.id.setting_switch_msg);
        waitFor(msg::isChecked); // the box's sounds, read on opening
        // Turns the message sound off; the reopened screen must read the sound switch still on and
        // the message switch off.
        msg.performClick();
        ShadowLooper.idleMainLooper();
        com.ixnorex.hailiao.activity.device.DeviceRemindActivity again =
                Robolectric.buildActivity(com.ixnorex.hailiao.activity.device.DeviceRemindActivity.class).setup().get();
        waitFor(() -> ((android.widget.CompoundButton) again.findViewById(R.id.setting_switch_sound)).isChecked());
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.setting_switch_msg)).isChecked());

        com.ixnorex.hailiao.activity.device.DeviceSettingActivity settings =
                Robolectric.buildActivity(com.ixnorex.hailiao.activity.device.DeviceSettingActivity.class).setup().get();
        // The starting value comes from the box, so the test records it and expects the opposite
        // after one toggle, whichever it was.
        boolean resend = ((android.widget.CompoundButton) settings.findViewById(R.id.setting_switch_sound)).isChecked();
        settings.findViewById(R.id.setting_switch_sound).performClick();
        ShadowLooper.idleMainLooper();
        com.ixnorex.hailiao.activity.device.DeviceSettingActivity reopened =
                Robolectric.buildActivity(com.ixnorex.hailiao.activity.device.DeviceSettingActivity.class).setup().get();
        assertEquals(!resend, ((android.widget.CompoundButton) reopened.findViewById(R.id.setting_switch_sound)).isChecked());
    }

    @Test
    public void unbindingInTheSettingsThenReconnectingBindsAgain() throws Exception {
        login();
        tapTheBox();
        waitFor(DeviceTest::connected);
        com.ixnorex.hailiao.activity.device.DeviceSettingActivity settings =
                Robolectric.buildActivity(com.ixnorex.hailiao.activity.device.DeviceSettingActivity.class).setup().get();
        // Unbinding clears the user from the box, whose id becomes all zeros.
        settings.findViewById(R.id.unbind_setting).performClick();
        waitFor(() -> "000000000000000".equals(BeidouBox.getInstance().getDeviceId())); // the box forgot the user

        // A power cycle and new connection must bind again; connected() proves the user's id was
        // rewritten.
        BeidouBox.getInstance().setPoweredOn(false);
        waitFor(() -> MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle);
        BeidouBox.getInstance().setPoweredOn(true);
        tapTheBox();
        waitFor(DeviceTest::connected);
    }

    @Test
    public void onAHandsetTheSerialServicesRunUntilItsSosKeyStopsThemAndALoginStartsThemAgainAndBinds() throws Exception {
        // the app runs on an L600 handset (MainApp takes the machine version from the phone's model
        // when it starts), its Beidou module switched on
        org.robolectric.shadows.ShadowBuild.setModel("L600");
        // Set directly as well, because MainApp takes the model only when it starts.
        MainApp.getInstance().machineVersion = com.ixnorex.hailiao.constant.MachineVersion.L600.toString();
        // The handset's Beidou module is reported as switched on through a system setting.
        android.provider.Settings.System.putInt(MainApp.getInstance().getContentResolver(), "beidou_power_on", 1);
        android.app.Application app = MainApp.getInstance();
        try {
            Robolectric.buildActivity(DeviceStateActivity.class).setup(); // a device screen starts the handset
            java.util.Map<String, Intent> started = new java.util.HashMap<>();
            // Collects started services by class name until the location upload service appears;
            // the serial service's Intent is taken from the same map.
            waitFor(() -> {
                for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                    started.put(i.getComponent().getClassName(), i);
                }
                return started.containsKey(com.ixnorex.hailiao.service.location.LocationUploadService.class.getName());
            });
            Intent serial = started.get(com.ixnorex.hailiao.service.BDService.class.getName());
            // Android creates them: the serial port reaches the box, which answers the card and self checks
            org.robolectric.android.controller.ServiceController<com.ixnorex.hailiao.service.BDService> service =
                    Robolectric.buildService(com.ixnorex.hailiao.service.BDService.class, serial).create().startCommand(0, 1);
            // On the handset the card shows as 242265, without the leading zero the box's other
            // screens show.
            waitFor(() -> "242265".equals(MainApp.getInstance().userCardNumber)
                    && InitialDtoMachineInfo.getInstance().getCardZdxxDto() != null);
            DeviceStateActivity again = Robolectric.buildActivity(DeviceStateActivity.class).setup().get();
            assertEquals("242265", ((TextView) again.findViewById(R.id.tv_devicestate_card_number)).getText().toString());
            waitFor(() -> "85%".equals(((TextView) again.findViewById(R.id.tv_devicestate_electric)).getText().toString()));
            // the binding help shows the handset's two hints in place of the image guide
            DeviceSoltionActivity help = Robolectric.buildActivity(DeviceSoltionActivity.class).setup().get();
            // The handset's hint text is shown and the image guide's scroll view is not.
            assertTrue(help.findViewById(R.id.tv_help_1).isShown());
            assertFalse(help.findViewById(R.id.scroll_view).isShown());

            // the system's power-on broadcast leaves them running; the SOS key stops them
            app.sendBroadcast(new Intent("android.intent.action.bd_powerchange").putExtra("onoff", "on"));
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(app).getNextStoppedService());
            app.sendBroadcast(new Intent("ACTION_KEY_SOS"));
            ShadowLooper.idleMainLooper();
            assertEquals(com.ixnorex.hailiao.service.BDService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(com.ixnorex.hailiao.service.location.LocationUploadService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // Destroying the controller's service leaves no instance running into the login below.
            service.destroy();

            // stopped, the handset is not connected: after a login the home screen starts it again
            // (as a tap on 手持机未连接，点击连接 does) and its card binds
            login();
            Robolectric.buildActivity(MainTabActivity.class).setup();
            // Cleared so the next wait sees only services started after this login.
            started.clear();
            waitFor(() -> {
                for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                    started.put(i.getComponent().getClassName(), i);
                }
                return started.containsKey(com.ixnorex.hailiao.service.location.LocationUploadService.class.getName());
            });
            // Created again from the same Intent; creation alone is enough for the card to bind on
            // the backend.
            service = Robolectric.buildService(com.ixnorex.hailiao.service.BDService.class, serial).create();
            waitFor(() -> "242265".equals(Backend.accounts().get(PHONE).cardNumber));
            service.destroy();
        } finally {
            // the next test's phone is a plain one: the handset's handler and protocol go
            java.lang.reflect.Field handler = HailiaoHandler.class.getDeclaredField("hailiaoHandler");
            handler.setAccessible(true);
            handler.set(null, null);
            HailiaoHandler.bdbleHandler = null;
            // Resets the static protocol value the handset test may have changed.
            com.valledex.ble.BaseHandler.BDProtocol = 2;
        }
    }

    @Test
    public void connectWhileLoggedOutGoesToLogin() {
        // No login here, so tapping the status bar's connect text must open the login screen.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tabs.findViewById(R.id.status_bar_content).performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bindWithAnInvalidTokenClearsTheSession() throws Exception {
        login();
        // Cleared so the final assertion shows this failed bind stored nothing.
        Backend.accounts().get(PHONE).cardNumber = null;
        // Logging out on the backend invalidates the token the app still holds, so the bind after
        // the tap is rejected.
        Backend.accounts().logout(Backend.accounts().get(PHONE));
        tapTheBox();
        // The rejection clears the session: the app's phone and stored token both become empty.
        waitFor(() -> "".equals(MainApp.getInstance().getUserPhone()));
        assertEquals("", UserManager.getInstance().getToken());
        assertNull(Backend.accounts().get(PHONE).cardNumber);
    }
}
