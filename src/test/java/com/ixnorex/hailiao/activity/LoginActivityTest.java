/*
 * Drives password login against the local Backend on one LoginActivity. A wrong password shows its
 * toast and changes nothing. The right one finishes the screen and stores the session: phone,
 * password, backend-issued token, name, and an AdminDao record. The login() helper fills both
 * fields, clicks and waits for a toast, so each attempt's outcome is read from the toast and the
 * app's singletons.
 */
package com.ixnorex.hailiao.activity;

import android.os.Looper;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.dao.AdminDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    /** Fills the fields, clicks login and waits (bounded) for the answer's toast. */
    private static void login(LoginActivity activity, String phone, String password) throws Exception {
        // Clearing toasts first makes the wait below stop only at this attempt's answer.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_et_psw)).setText(password);
        activity.findViewById(R.id.login_btn_login).performClick();
        // Polls up to 100 × 50 ms (about 5 s), idling the main looper so the network answer is
        // shown. It does not fail on timeout; the caller's toast assertion does.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginByPasswordStoresTheSessionAndWrongPasswordStaysWithTheError() throws Exception {
        String phone = "13912345678";
        // The account must exist on the backend before the screen sends the login.
        Backend.accounts().register(phone, "86", "secret1", "Li", 10);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_login_by_sms).performClick(); // to password login
        ShadowLooper.idleMainLooper();

        login(activity, phone, "nope");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login keeps the screen open and leaves the stored user phone empty.
        assertFalse(activity.isFinishing());
        assertEquals("", MainApp.getInstance().getUserPhone());

        login(activity, phone, "secret1");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(phone, MainApp.getInstance().getUserPhone());
        assertEquals("secret1", MainApp.getInstance().getPassword());
        // The app must keep exactly the token the backend issued for this login.
        assertEquals(Backend.accounts().get(phone).token, UserManager.getInstance().getToken());
        assertEquals("Li", MainApp.getInstance().getName());
        // A successful login also writes a local record keyed by phone.
        assertNotNull(AdminDao.getInstance().getAdminByPhone(phone));
        ShadowLooper.idleMainLooper();
    }
}
