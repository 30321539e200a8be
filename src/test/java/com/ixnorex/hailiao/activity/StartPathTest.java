/*
 * Walks the first start from SplashActivity to MainTabActivity. Consent in the privacy dialog
 * leads to device selection, choosing the first family opens the main tabs, and the tabs load 14
 * modules and two banner URLs from the backend. A second splash then skips the dialog and device
 * selection. next() advances the looper clock so delayed navigation fires, then reads the intent
 * the screen started.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Runs work still queued on the main looper so it does not spill into the next test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void agreeChooseDeviceFamilyOpensMainTabsAndASecondStartGoesStraightThere() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Agreeing stores consent, which both the onward navigation and the second start below
        // depend on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Intent select = next(splash);
        assertEquals(DeviceSelectActivity.class.getName(), select.getComponent().getClassName());

        DeviceSelectActivity devices = Robolectric.buildActivity(DeviceSelectActivity.class, select).setup().get();
        GridView family = devices.findViewById(R.id.gv_machine_p1_select);
        // Position 0 is the first family in the grid; the click must start MainTabActivity.
        family.performItemClick(family.getChildAt(0), 0, 0); // H3
        Intent tabs = next(devices);
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tabs).setup().get();
        GridView modules = main.findViewById(R.id.gv_module);
        assertEquals(14, modules.getAdapter().getCount());
        String base = Backend.baseUrl();
        // Banner URLs come from the backend on another thread: up to 50 × 100 ms (about 5 s) of
        // waiting for exactly two.
        for (int i = 0; i < 50 && MainApp.getInstance().getBannerImageUrl().size() != 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The backend's base URL ends in a slash, so "static/…" appends straight onto it.
        assertEquals(Arrays.asList(base + "static/banner1.png", base + "static/banner2.png"),
                MainApp.getInstance().getBannerImageUrl());

        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no login, the Mine tab shows the login/register prompt instead of a name.
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tv_main_username)).getText().toString());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored, no new privacy dialog opens; the latest dialog found is the
        // earlier, dismissed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainTabActivity.class.getName(), next(again).getComponent().getClassName());
    }

    private static Intent next(android.app.Activity activity) {
        // idleFor moves the looper clock 2 s ahead, so navigation posted with a delay runs.
        // getNextStartedActivity then takes that intent off the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity).getNextStartedActivity();
    }
}
