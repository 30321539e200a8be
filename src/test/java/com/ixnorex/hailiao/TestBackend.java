/*
 * Prepares the app under test to run against the local Backend server and gives tests shortcuts to
 * a logged-in, box-connected state. start() launches the server and publishes its base URL as a
 * system property. logIn() and connectBox() drive the real login screen and Bluetooth link.
 * leaveAppAndBox() tears the shared app, handler and BeidouBox singletons back down between tests.
 * The helpers need an order: start() first, logIn() before connectBox(), because connectBox()
 * looks up the registered account, and leaveAppAndBox() after any test that used the box. Private
 * HailiaoHandler fields are reset by reflection, since the handler outlives each test.
 */
package com.ixnorex.hailiao;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.EditText;

import com.ixnorex.hailiao.activity.LoginActivity;

import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.valledex.util.BdCommonMethod;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.Backend;
import standin.BeidouBox;

/**
 * Starts the backend stand-in on a free loopback port (once per Robolectric sandbox) and points the
 * app at it. Call it from @BeforeClass, before anything reads C.API_BASE or HttpApi.BASE_URL.
 */
public final class TestBackend {

    private TestBackend() {
    }

    public static void start() throws IOException {
        // On the device Retrofit calls back on the main thread, which the app's callbacks expect
        // (dialogs, Glide); it knows the device by the VM's name, which this JVM host lacks.
        String vm = System.getProperty("java.vm.name");
        // Class.forName with initialize=true runs retrofit2.Platform's static setup while the name
        // reads "Dalvik", so the main-thread choice is made then. Later loads in this class loader
        // find the class already initialised and keep that choice.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // The real VM name comes back even when loading fails, so nothing else in the JVM sees
            // "Dalvik".
            System.setProperty("java.vm.name", vm);
        }
        // Port 0 lets the OS pick a free loopback port; baseUrl() then reflects the port actually
        // bound.
        Backend.start(0);
        System.setProperty(Backend.PROPERTY, Backend.baseUrl());
        // The Mapbox access token a deployment supplies; the place search stand-in takes any.
        System.setProperty("hailiao.mapbox.token", "pk.standin");
    }

    /**
     * After a test that used the box: the app closes its screens and its link, a new box stand-in is in
     * range, and the app's filter of repeated receipts forgets the last one (each test's clock starts anew).
     */
    public static void leaveAppAndBox() throws Exception {
        // exit() closes the screens and the Bluetooth link. Clearing agentListeners keeps a
        // finished test's callbacks from reaching the next test's objects.
        MainApp.getInstance().exit();
        HailiaoHandler.agentListeners.clear();
        BeidouBox.reset();
        receiptsMayCome();
        // Runs work posted by exit() now, while this test's state is still in place, rather than
        // in the next test.
        ShadowLooper.idleMainLooper();
        // A version frame handled after the link was dropped (a token found invalid while connecting)
        // leaves the version marked as read, and the next connect would not ask for it.
        Field version = HailiaoHandler.class.getDeclaredField("versionGetted");
        version.setAccessible(true);
        // Reflection is needed because the field is private. The next connect then asks the box
        // for its version again.
        version.set(HailiaoHandler.getInstance(), false);
    }

    /** The app drops a receipt within 19 s of the previous one (the box may repeat them); a user is slower. */
    public static void receiptsMayCome() throws Exception {
        Field last = HailiaoHandler.class.getDeclaredField("lastDataTime");
        last.setAccessible(true);
        // A calendar far in the past makes the next receipt more than 19 s newer than the
        // "previous" one, so the first receipt of a test is never dropped.
        last.set(HailiaoHandler.getInstance(), BdCommonMethod.StringToCalendar("2000-01-01 00:00:00"));
    }

    /** Logs the account (registered on the backend) in through the login screen, with its password abc123. */
    public static void logIn(String phone) throws Exception {
        // setup() takes the screen through create, start and resume, so its views and listeners
        // are live.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen from SMS-code login to password login before the fields are filled.
        login.findViewById(R.id.tv_login_by_sms).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_psw)).setText("abc123");
        // Clearing earlier toasts lets the loop below wait for this click's answer only.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn_login).performClick();
        // Polls at most 150 times, 50 ms of real time each (about 7.5 s), idling the main looper
        // so the answer posted from the network thread is shown. Any toast ends the loop, success
        // or failure, so the phone check below decides.
        for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) { // the login's answer
            Thread.sleep(50);
            ShadowLooper.shadowMainLooper().idle();
        }
        // getUserPhone() is set only by a successful login, so a wrong password or a timeout both
        // fail here.
        if (!phone.equals(MainApp.getInstance().getUserPhone())) {
            throw new AssertionError(phone + " was not logged in");
        }
        ShadowLooper.idleMainLooper();
    }

    /** Connects the box (it knows the user's id, as after a first connection); once its card is bound, receipts may come. */
    public static void connectBox(String phone) throws Exception {
        // The id is the phone number behind four zeros, e.g. 13912345678 becomes
        // "000013912345678".
        BeidouBox.getInstance().setDeviceId("0000" + phone);
        BluetoothAdapter.getDefaultAdapter().enable();
        // The box's MAC must be set as bleaddress before startConnectBle(), which connects to that
        // address.
        MainApp.getInstance().bleaddress = BeidouBox.getInstance().getMac();
        MainApp.getInstance().startConnectBle();
        // Waits until the link is Communicating and the box holds the account's card. That is at
        // most 150 rounds of 100 ms real sleep plus 500 ms of looper clock: about 15 s real and 75
        // s of app time for the box's timed steps.
        for (int i = 0; i < 150 && !(MainApp.getInstance().communicationState == CommunicationStates.Communicating
                && BeidouBox.getInstance().getCardNumber().equals(Backend.accounts().get(phone).cardNumber)); i++) {
            Thread.sleep(100);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        }
        // Backend.accounts().get(phone) must return the registered account; an unregistered phone
        // fails here with a NullPointerException.
        if (!BeidouBox.getInstance().getCardNumber().equals(Backend.accounts().get(phone).cardNumber)) {
            throw new AssertionError("the box's card was not bound to " + phone);
        }
        receiptsMayCome();
    }
}
