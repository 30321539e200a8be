/*
 * Checks the first launch on a fresh install: SplashActivity shows the privacy dialog, and its
 * btn_sure both dismisses the dialog and records consent in ServerManager.
 */
package com.ixnorex.hailiao.activity;

import android.app.Dialog;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndAgreeingStoresConsent() {
        // Consent must start unset, which holds because each Robolectric test begins with fresh
        // app storage.
        assertFalse(ServerManager.getInstance().getIsAgreePrivacy());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_sure).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(ServerManager.getInstance().getIsAgreePrivacy());
    }
}
