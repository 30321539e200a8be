package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.LoginActivity;
import com.ixnorex.hailiao.activity.team.BuildTeamActivity;
import com.ixnorex.hailiao.activity.team.JoinTeamActivity;
import com.ixnorex.hailiao.activity.team.TeamFirstStepActivity;
import com.ixnorex.hailiao.activity.team.TeamLocationActivity;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Backend;
import standin.BackendTeam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 18: team location sharing (create, join, map, quit) and the wireless radar. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createTeamOverTheNetworkSavesItAndOpensTheMap() throws Exception {
        login("13911180001");
        TeamFirstStepActivity first = Robolectric.buildActivity(TeamFirstStepActivity.class).setup().get();
        first.findViewById(R.id.llyt_team_create).performClick();
        BuildTeamActivity build = Robolectric.buildActivity(BuildTeamActivity.class, next(first)).setup().get();
        ((EditText) build.findViewById(R.id.etv_team_name)).setText("Hikers");
        build.findViewById(R.id.btn_team_create).performClick();
        Intent map = waitStarted(build);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            System.out.println("DIALOG " + d + " " + d.isShowing() + " " + d.getContext() + " " + build.waitProgress);
        }

        assertEquals(TeamLocationActivity.class.getName(), map.getComponent().getClassName());
        TeamMembersDto team = UserManager.getInstance().getTeamMembersDto();
        BackendTeam.Team held = BackendTeam.teamOf("13911180001");
        assertEquals(held.id, team.getTeamId());
        assertEquals("Hikers", held.name);
        assertEquals("13911180001", team.getMembers().get(0).getAccount());
    }

    // ------------------------------------------------------------------ helpers

    /** Registers the account on the backend and logs in through the login screen. */
    static void login(String phone) throws Exception {
        Backend.accounts().register(phone, "86", "abc123", "W" + phone.substring(9), 10);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_by_sms).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_psw)).setText("abc123");
        login.findViewById(R.id.login_btn_login).performClick();
        for (int i = 0; i < 100 && !phone.equals(MainApp.getInstance().getUserPhone()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(phone, MainApp.getInstance().getUserPhone());
        ShadowToast.reset();
    }

    static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits (bounded) for the backend's answer to start the next screen. */
    static Intent waitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
