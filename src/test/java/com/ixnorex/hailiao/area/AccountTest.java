/*
 * Runs each account job end to end through the screens the app actually starts, against the local
 * Backend. The jobs are: registration, SMS login, password reset, ID certification, about and
 * update check, logout, forced offline, renaming through the Bluetooth box, and satellite login
 * without network. next() takes the app's next started intent and builds that screen, and click()
 * idles the main looper after each click. await and awaitToast poll while the backend answers on
 * other threads, and awaitBox also moves the looper clock for the box's timed polls. The tests
 * share the MainApp, UserManager and Backend.accounts() singletons, so each test registers its own
 * phone number, and tearDown returns app and box to a clean state.
 */
package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.AboutUsActivity;
import com.ixnorex.hailiao.activity.BeidouLoginActivity;
import com.ixnorex.hailiao.activity.EditNameActivity;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.MainTabActivity;
import com.ixnorex.hailiao.activity.PrivacyPolicyActivity;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.main.CertificationNewActivity;
import com.ixnorex.hailiao.activity.register.RegisterStep1Activity;
import com.ixnorex.hailiao.activity.register.RegisterStep2Activity;
import com.ixnorex.hailiao.activity.register.RegisterStep3Activity;
import com.ixnorex.hailiao.activity.register.WelcomeActivity;
import com.ixnorex.hailiao.activity.resetPwd.ResetPasswordActivity;

import com.ixnorex.hailiao.beidou.HailiaoHandler;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.BackendAccounts;
import standin.BackendVip;
import standin.BeidouBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each driven from the Mine tab or the login screen through the screens
 * the app starts, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Closes screens, drops the box link and listeners, and resets the box, so no test
        // inherits another's session.
        TestBackend.leaveAppAndBox();
    }

    // ------------------------------------------------------------------ helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the activity the app started last, which must be of the given type. */
    private static <T extends Activity> T next(Class<T> type) {
        // The intent is removed from the queue, so successive calls see successive starts. A
        // started screen that no test opens would be what the next call finds.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent passes its extras to the screen, as on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted, such as starting the next screen, before the test inspects
        // anything.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads), 5 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 × 50 ms (about 5 s). It returns quietly on timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String awaitToast() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // On timeout this returns "null", which fails the caller's comparison with a readable
        // message. The reset makes the next call wait for a fresh toast.
        String text = String.valueOf(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        return text;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The Mine tab of the main tabs. */
    private static MainTabActivity mine() {
        // Each call builds a new tab screen, so Mine shows the app's state at that moment.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(tabs, R.id.main_tab_mine);
        return tabs;
    }

    /** Logs in by password on the login screen opened from the Mine tab. */
    private static MainTabActivity loggedIn(String phone, String password) throws InterruptedException {
        MainTabActivity tabs = mine();
        click(tabs, R.id.rl_main_user_set);
        // The login intent is taken unchecked here, so that it can be given to an
        // ActivityController whose lifecycle is ended below.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        click(login, R.id.tv_login_by_sms); // to password login
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_psw, password);
        ShadowToast.reset();
        click(login, R.id.login_btn_login);
        assertEquals("登录成功", awaitToast());
        // The login screen is paused, stopped and destroyed, so it is gone before the caller
        // carries on from the tabs.
        controller.pause().stop().destroy();
        return tabs;
    }

    private static BackendAccounts.Account account(String phone, String password, String name) {
        return Backend.accounts().register(phone, "86", password, name, 60);
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When on, a connected Wi-Fi network; when off, a disconnected one. Either way the state
        // is set before the broadcast below.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // With the network off, there is no active network at all, which is what the app's
        // connectivity checks see.
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        // Receivers for CONNECTIVITY_ACTION react to the change just as they would on a device.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(); // the receivers get it now, while the network is in this state
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerThroughTheThreeStepsLogsInAndMineShowsTheNickname() throws Exception {
        String phone = "13700000001";
        MainTabActivity tabs = mine();
        click(tabs, R.id.rl_main_user_set);
        // The register link on the login screen starts step 1.
        click(next(LoginActivity.class), R.id.login_tv_regist);
        RegisterStep1Activity step1 = next(RegisterStep1Activity.class);
        type(step1, R.id.register_et_phone, phone);
        click(step1, R.id.register_btn_getCode);
        assertEquals("验证码已发送", awaitToast());
        // The code is read from the backend, which records the last code sent to each phone.
        type(step1, R.id.register_et_code, Backend.accounts().lastCode(phone));
        click(step1, R.id.register_btn_next);
        RegisterStep2Activity step2 = next(RegisterStep2Activity.class);
        type(step2, R.id.register_et_psw, "abc123");
        type(step2, R.id.register_et_pswagn, "abc123");
        click(step2, R.id.register_btn_next);
        RegisterStep3Activity step3 = next(RegisterStep3Activity.class);
        type(step3, R.id.register_et_name, "Zhao");
        click(step3, R.id.register_btn_finish);
        assertEquals("注册成功", awaitToast());
        WelcomeActivity welcome = next(WelcomeActivity.class);
        // The backend stored the password chosen in step 2, and the app holds the token issued at
        // registration.
        assertEquals("abc123", Backend.accounts().get(phone).password);
        assertEquals(Backend.accounts().get(phone).token, UserManager.getInstance().getToken());

        click(welcome, R.id.btn_welcome_enter);
        // Entering from the welcome screen starts MainTabActivity. The intent is taken here, and a
        // fresh tab screen is built to read the nickname.
        assertEquals(MainTabActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MainTabActivity.class).setup();
        assertEquals("Zhao", text(mine(), R.id.tv_main_username));
    }

    @Test
    public void registerRefusesARegisteredPhoneDifferingPasswordsAndAWrongCode() throws Exception {
        account("13700000002", "abc123", "Qian");
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        type(step1, R.id.register_et_phone, "13700000002");
        click(step1, R.id.register_btn_getCode);
        // A phone that already has an account is refused when the code is requested.
        assertEquals("该手机号已注册", awaitToast());

        String phone = "13700000003";
        type(step1, R.id.register_et_phone, phone);
        click(step1, R.id.register_btn_getCode);
        assertEquals("验证码已发送", awaitToast());
        // The typed code always differs from the one sent: if the backend sent "000000", it types
        // "111111", otherwise "000000".
        type(step1, R.id.register_et_code, "000000".equals(Backend.accounts().lastCode(phone)) ? "111111" : "000000");
        click(step1, R.id.register_btn_next);
        RegisterStep2Activity step2 = next(RegisterStep2Activity.class);
        type(step2, R.id.register_et_psw, "abc123");
        type(step2, R.id.register_et_pswagn, "abc124");
        click(step2, R.id.register_btn_next);
        // Mismatched passwords are caught on step 2 itself, and no further screen is started.
        assertEquals("两次输入的密码不一致", awaitToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        type(step2, R.id.register_et_pswagn, "abc123");
        click(step2, R.id.register_btn_next);
        RegisterStep3Activity step3 = next(RegisterStep3Activity.class);
        type(step3, R.id.register_et_name, "Sun");
        click(step3, R.id.register_btn_finish);
        // The wrong code passes step 1 and is refused only when registration finishes, so no
        // account is created for the phone.
        assertEquals("验证码错误", awaitToast());
        assertNull(Backend.accounts().get(phone));
    }

    // ------------------------------------------------------------------ login by SMS code

    @Test
    public void loginBySmsCodeRefusesAWrongCodeAndTakesTheSentOne() throws Exception {
        String phone = "13700000011";
        account(phone, "abc123", "Li");
        MainTabActivity tabs = mine();
        click(tabs, R.id.rl_main_user_set);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_et_phone, phone);
        click(login, R.id.btn_login_get_checkcode);
        // SMS login shows no toast when the code is sent, so the test waits for the backend to
        // record a code.
        await(() -> Backend.accounts().lastCode(phone) != null);
        String code = Backend.accounts().lastCode(phone);

        type(login, R.id.login_et_sms, "000000".equals(code) ? "111111" : "000000");
        click(login, R.id.login_btn_login);
        assertEquals("验证码错误", awaitToast());
        // A refused code leaves no user logged in.
        assertEquals("", MainApp.getInstance().getUserPhone());

        type(login, R.id.login_et_sms, code);
        click(login, R.id.login_btn_login);
        assertEquals("登录成功", awaitToast());
        // Only the correct code finishes the screen and stores the phone and backend token.
        assertTrue(login.isFinishing());
        assertEquals(phone, MainApp.getInstance().getUserPhone());
        assertEquals(Backend.accounts().get(phone).token, UserManager.getInstance().getToken());
    }

    // ------------------------------------------------------------------ reset password

    @Test
    public void resetPasswordFromLoginAndFromMineChangesWhichPasswordLogsIn() throws Exception {
        String phone = "13700000021";
        account(phone, "old111", "Zhou");
        MainTabActivity tabs = mine();
        click(tabs, R.id.rl_main_user_set);
        click(next(LoginActivity.class), R.id.login_tv_forgetpwd);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        type(reset, R.id.et_phone, phone);
        click(reset, R.id.btn_get_sms_code);
        assertEquals("验证码已发送", awaitToast());
        type(reset, R.id.et_sms_code, Backend.accounts().lastCode(phone));
        type(reset, R.id.et_set_password, "new222");
        click(reset, R.id.btn_set_password);
        // The reset reached the backend: only the new password is stored there.
        assertEquals("重置密码成功", awaitToast());
        assertTrue(reset.isFinishing());
        assertEquals("new222", Backend.accounts().get(phone).password);

        // The new password logs in (the old one is refused: LoginActivityTest's wrong password).
        tabs = loggedIn(phone, "new222");
        // Reset also opens from Mine when logged in, and its title then reads as setting a new
        // password.
        click(tabs, R.id.setting_layout_reset_password);
        reset = next(ResetPasswordActivity.class);
        assertEquals("设置新密码", text(reset, R.id.commoncheck_textview_title));
        type(reset, R.id.et_phone, phone);
        click(reset, R.id.btn_get_sms_code);
        assertEquals("验证码已发送", awaitToast());
        type(reset, R.id.et_sms_code, Backend.accounts().lastCode(phone));
        type(reset, R.id.et_set_password, "new333");
        click(reset, R.id.btn_set_password);
        assertEquals("重置密码成功", awaitToast());
        assertEquals("new333", Backend.accounts().get(phone).password);
    }

    // ------------------------------------------------------------------ certification

    @Test
    public void certificationChecksTheIdBeforeAnyRequestThenStoresAndShowsIt() throws Exception {
        String phone = "13700000031";
        account(phone, "abc123", "Wu");
        MainTabActivity tabs = loggedIn(phone, "abc123");
        click(tabs, R.id.ll_main_certification);
        CertificationNewActivity cert = next(CertificationNewActivity.class);
        type(cert, R.id.etv_apply_name, "王小明");
        // The number differs from the valid one below only in its last character.
        type(cert, R.id.etv_apply_cardnumber, "110105194912310021"); // wrong check digit
        click(cert, R.id.btn_purchase);
        assertEquals("身份证号码输入不正确", awaitToast());
        // The bad ID is refused locally: the backend's account stays uncertified, and no ID card
        // is stored.
        assertFalse(Backend.accounts().get(phone).certified);
        assertNull(UserManager.getInstance().getIDCard());

        type(cert, R.id.etv_apply_cardnumber, "11010519491231002X");
        click(cert, R.id.btn_purchase);
        // Success needs both the backend flag and the locally stored ID card, which arrive
        // asynchronously.
        await(() -> Backend.accounts().get(phone).certified && UserManager.getInstance().getIDCard() != null);
        assertEquals("王小明", Backend.accounts().get(phone).realName);
        assertEquals("11010519491231002X", UserManager.getInstance().getIDCard());

        // Opened again from settings, the screen shows the stored certification instead of the
        // form.
        click(tabs, R.id.setting_main_certification);
        cert = next(CertificationNewActivity.class);
        assertEquals("11010519491231002X", text(cert, R.id.tv_certification_cardnumber));
        assertEquals("王小明", text(cert, R.id.tv_certification_realname));
    }

    // ------------------------------------------------------------------ about and update check

    @Test
    public void aboutShowsVersionAndPrivacyAndTheUpdateCheckShowsTheNewerRelease() throws Exception {
        MainTabActivity tabs = mine();
        click(tabs, R.id.setting_layout_about);
        AboutUsActivity about = next(AboutUsActivity.class);
        // The about screen shows the running build's MainApp.versionName.
        assertEquals("版本号:" + MainApp.versionName, text(about, R.id.aboutus_tv_version));
        click(about, R.id.rl_privacy);
        next(PrivacyPolicyActivity.class);

        click(tabs, R.id.setting_layout_check_update);
        // The backend's answer arrives on another thread and is shown as an AlertDialog whose
        // title is the newer version, "1.1".
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // alertTitle is a framework id, not in the app's R, so it is looked up by name from the
        // dialog's root view.
        assertEquals("1.1", ((TextView) dialog.findViewById(android.R.id.message).getRootView()
                .findViewById(getAlertTitleId())).getText().toString());

        // This build is the newest one: the "latest" message.
        String installed = MainApp.versionName;
        // versionName is static and shared by all tests, so the finally block restores the real
        // value even if the assertion fails.
        MainApp.versionName = "1.1";
        try {
            click(tabs, R.id.setting_layout_check_update);
            assertEquals("已是最新版本", awaitToast());
        } finally {
            MainApp.versionName = installed;
        }
    }

    private static int getAlertTitleId() {
        // Resolves the framework's alertTitle id at run time; getIdentifier returns 0 if no such
        // id exists.
        return app().getResources().getIdentifier("alertTitle", "id", "android");
    }

    // ------------------------------------------------------------------ logout

    @Test
    public void logoutFromMineLogsOutAndTheOldTokenIsRefused() throws Exception {
        String phone = "13700000041";
        account(phone, "abc123", "Zheng");
        MainTabActivity tabs = loggedIn(phone, "abc123");
        String token = UserManager.getInstance().getToken();
        click(tabs, R.id.setting_layout_logout);
        // Logout asks twice: the exit dialog first, then a confirmation whose right button logs
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitdialog_exit).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick(); // 退出
        await(() -> "".equals(MainApp.getInstance().getUserPhone()));
        assertEquals("", MainApp.getInstance().getPassword());
        // The backend no longer maps the old token to the account.
        assertNull(Backend.accounts().byToken(token));
        assertEquals("登录/注册", text(mine(), R.id.tv_main_username));

        // The backend refuses the old token.
        UserManager.getInstance().setToken(token);
        // Restoring the old token locally shows that a request made with it is answered with a
        // "401" result code.
        assertTrue(MainApp.getInstance().checkCertifaton(phone).contains("\"401\""));
    }

    // ------------------------------------------------------------------ forced offline

    @Test
    public void aLoginOnAnotherDeviceForcesThisOneOfflineOnScreenOnAndOnNetworkRegained() throws Exception {
        String phone = "13700000061";
        BackendAccounts.Account a = account(phone, "abc123", "Feng");
        loggedIn(phone, "abc123");
        // A login elsewhere replaces this device's token on the backend. The app learns of it only
        // when it checks again, here on screen-on.
        Backend.accounts().login(a, "another-device");
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        await(() -> "".equals(MainApp.getInstance().getUserPhone()));
        assertEquals("", MainApp.getInstance().getPassword());
        // The app clears the session and explains in a dialog that the account was logged in
        // elsewhere.
        assertEquals("您的账号在其他地方登陆。如非本人操作，则密码可能已经泄漏，建议修改密码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());

        loggedIn(phone, "abc123");
        Backend.accounts().login(a, "another-device");
        // Going offline and then online again triggers the app's check when the network comes
        // back.
        setNetwork(false);
        setNetwork(true);
        await(() -> "".equals(MainApp.getInstance().getUserPhone()));
        assertEquals("", MainApp.getInstance().getPassword());
    }

    // ------------------------------------------------------------------ name (through the box)

    @Test
    public void theNameChangedThroughTheBoxIsStoredOnTheAccountAndShownOnMine() throws Exception {
        String phone = "13700000051";
        account(phone, "abc123", "Chen");
        ServerManager.getInstance().setMachineType(23);
        BluetoothAdapter.getDefaultAdapter().enable();
        MainTabActivity tabs = loggedIn(phone, "abc123");
        MainApp.getInstance().bleaddress = BeidouBox.getInstance().getMac();
        MainApp.getInstance().startConnectBle();
        // awaitBox, not await, because the box link advances on the looper clock as well as real
        // time.
        awaitBox(() -> MainApp.getInstance().communicationState == CommunicationStates.Login_Success);

        click(tabs, R.id.rl_main_user_set);
        EditNameActivity edit = next(EditNameActivity.class);
        type(edit, R.id.et_edit_name, "陈二");
        ShadowToast.reset();
        click(edit, R.id.btn_edit_name_save);
        awaitBox(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("修改成功", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The new name reached the backend account and the Mine tab.
        assertEquals("陈二", Backend.accounts().get(phone).name);
        assertEquals("陈二", text(mine(), R.id.tv_main_username));
        BeidouBox.reset();
    }

    // ------------------------------------------------------------------ satellite login (no network)

    @Test
    public void satelliteLoginThroughTheBoxRefusesAWrongPasswordAndLogsInWithTheRightOne() throws Exception {
        String phone = "13700000071";
        account(phone, "abc123", "Han");
        // The membership expiry set here must later be copied into the local admin record on
        // satellite login.
        BackendVip.member(phone).vtime = "2099-01-31 12:00:00";
        ServerManager.getInstance().setMachineType(23);
        MainApp.getInstance().setServerCardNumber("1410100"); // the server's card, as the first configuration left it
        BluetoothAdapter.getDefaultAdapter().enable();
        // Without a network, the login screen offers satellite login through the box. finally
        // turns the network back on even if an assertion fails.
        setNetwork(false);
        try {
            BeidouLoginActivity screen = satelliteLogin(phone, "abc999");
            // The refusal comes back over the box as a dialog. Confirming it closes the satellite
            // screen with no user logged in.
            awaitBox(() -> shown("登录失败!，账号或密码错误") != null);
            shown("登录失败!，账号或密码错误").findViewById(R.id.right_tv).performClick(); // 确定
            assertTrue(screen.isFinishing());
            assertEquals("", MainApp.getInstance().getUserPhone());

            screen = satelliteLogin(phone, "abc123");
            // The satellite screen finishes itself once login over the box succeeds.
            awaitBox(screen::isFinishing);
            assertEquals(phone, MainApp.getInstance().getUserPhone());
            assertEquals(Backend.accounts().get(phone).token, UserManager.getInstance().getToken());
            // The local admin record carries the membership expiry sent from the backend.
            assertEquals("2099-01-31 12:00:00", AdminDao.getInstance().getAdminByPhone(phone).getVtime());
            assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Han", text(mine(), R.id.tv_main_username));
        } finally {
            setNetwork(true);
        }
    }

    /** Mine, the login screen's offer of a satellite login, the box tapped on the connection screen. */
    private static BeidouLoginActivity satelliteLogin(String phone, String password) {
        click(mine(), R.id.rl_main_user_set);
        LoginActivity login = next(LoginActivity.class);
        // This dialog, shown by the login screen when there is no network, offers satellite login
        // through its right button.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick(); // 卫星登录
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_psw, password);
        click(login, R.id.login_btn_login);
        HDeviceActivity connect = next(HDeviceActivity.class);
        ShadowLooper.idleMainLooper();
        ((ListView) connect.findViewById(R.id.connect_listView_connect)).performItemClick(null, 0, 0);
        return next(BeidouLoginActivity.class); // it opens before the connection's work goes on
    }

    /** The dialog showing this title, or null. */
    private static Dialog shown(String title) {
        // All shown dialogs are scanned, not only the latest, because another dialog may open
        // after the one sought. Only a dialog still showing with a matching title_text counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.title_text);
            if (dialog.isShowing() && view != null && title.equals(view.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the main looper and the clock the box polls wait on until done, ~20 s at most. */
    private static void awaitBox(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 500 ms looper clock plus 100 ms real sleep: about 20 s real and
        // 100 s of app time. Unlike await, it fails if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
