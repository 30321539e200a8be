package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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

import com.ixnorex.hailiao.beidou.HailiaoHandler;
import standin.BeidouBox;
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
    public void tearDown() throws Exception {
        TestBackend.leaveAppAndBox();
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

        assertEquals(TeamLocationActivity.class.getName(), map.getComponent().getClassName());
        TeamMembersDto team = UserManager.getInstance().getTeamMembersDto();
        BackendTeam.Team held = BackendTeam.teamOf("13911180001");
        assertEquals(held.id, team.getTeamId());
        assertEquals("Hikers", held.name);
        assertEquals("13911180001", team.getMembers().get(0).getAccount());
    }

    @Test
    public void aNameOverEightCharactersIsCutByTheField() throws Exception {
        login("13911180002");
        BuildTeamActivity build = Robolectric.buildActivity(BuildTeamActivity.class).setup().get();
        EditText name = build.findViewById(R.id.etv_team_name);
        name.setText("一二三四五六七八九");
        assertEquals("一二三四五六七八", name.getText().toString());
        build.findViewById(R.id.btn_team_create).performClick();
        waitStarted(build);
        assertEquals("一二三四五六七八", BackendTeam.teamOf("13911180002").name);
    }

    @Test
    public void joinByIdSavesTheMembersAndAnUnknownIdGetsTheError() throws Exception {
        login("13911180003");
        BackendTeam.Team team = BackendTeam.teammate("13911189003", "13911180003", new double[]{39.92, 116.41, 50});
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        EditText id = join.findViewById(R.id.etv_team_name);
        id.setText("999999");
        join.findViewById(R.id.btn_team_create).performClick();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof com.ixnorex.hailiao.view.insure.AlertInsureDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialogText().contains("队伍ID不存在"));
        assertNull(UserManager.getInstance().getTeamMembersDto());

        ShadowLooper.idleMainLooper();
        id.setText(team.id);
        join.findViewById(R.id.btn_team_create).performClick();
        Intent map = waitStarted(join);
        assertEquals(TeamLocationActivity.class.getName(), map.getComponent().getClassName());
        TeamMembersDto saved = UserManager.getInstance().getTeamMembersDto();
        assertEquals(team.id, saved.getTeamId());
        assertEquals(2, saved.getMembers().size());
        assertEquals(39.92, saved.getMembers().get(0).getLastLatitude(), 1e-9);

        // The map: the teammate's last position in the member's panel.
        TeamLocationActivity shown = Robolectric.buildActivity(TeamLocationActivity.class, map).setup().get();
        assertEquals(team.name + "(" + team.id + ")",
                ((TextView) shown.findViewById(R.id.commoncheck_textview_title)).getText().toString());
    }

    @Test
    public void quitClearsTheTeamAndQuitWhenTheBackendHoldsNoneGetsItsError() throws Exception {
        login("13911180004");
        BackendTeam.Team team = BackendTeam.teammate("13911189004", "13911180004", null);
        BackendTeam.join("13911180004", team);
        TeamMembersDto dto = new TeamMembersDto();
        dto.setTeamId(team.id);
        dto.setTeamName(team.name);
        dto.setMembers(new java.util.ArrayList<>());
        UserManager.getInstance().setTeamMembersDto(dto);

        TeamLocationActivity map = Robolectric.buildActivity(TeamLocationActivity.class).setup().get();
        quit(map);
        waitToast("已退出队伍");
        assertNull(UserManager.getInstance().getTeamMembersDto());
        assertNull(BackendTeam.teamOf("13911180004"));

        // Not in that team any more on the backend (the saved team is stale).
        UserManager.getInstance().setTeamMembersDto(dto);
        TeamLocationActivity stale = Robolectric.buildActivity(TeamLocationActivity.class).setup().get();
        quit(stale);
        waitToast("您不在该队伍中");
        assertNotNull(UserManager.getInstance().getTeamMembersDto());
    }

    // ------------------------------------------------------------------ helpers

    private static void quit(TeamLocationActivity map) {
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.imv_map_offline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
    }

    private static String dialogText() {
        StringBuilder sb = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    static void waitToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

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
