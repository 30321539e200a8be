/*
 * Robolectric tests that drive the team screens end to end and check both the team UserManager
 * saves and the team BackendTeam holds. Each test registers and logs in its own account, builds
 * activities with Robolectric, clicks their controls and hands each started Intent to the next
 * built screen. Network and box replies arrive off the main thread, so every check first spins the
 * main looper in a bounded loop (waitFor, waitStarted, waitToast) until a screen, toast, dialog or
 * piece of data appears. The backend is started once for the class, and tearDown has the app and
 * box leave after every test.
 */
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
import com.ixnorex.hailiao.activity.team.BuildTeamActivity;
import com.ixnorex.hailiao.activity.team.JoinTeamActivity;
import com.ixnorex.hailiao.activity.team.TeamFirstStepActivity;
import com.ixnorex.hailiao.activity.team.TeamLocationActivity;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;

import com.ixnorex.hailiao.activity.device.WirelessRadarActivity;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team location sharing (create, join, map, quit; over the network and through the box) and the wireless radar. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * One backend serves every test in the class, which is why each test logs in with a different
     * phone number.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test so the next one starts without the previous account or box.
        TestBackend.leaveAppAndBox();
    }

    @Test
    public void createTeamOverTheNetworkSavesItAndOpensTheMap() throws Exception {
        login("13911180001");
        // Clicking create only starts the build screen; next() picks up that Intent so the build
        // screen receives whatever the first step put in it.
        TeamFirstStepActivity first = Robolectric.buildActivity(TeamFirstStepActivity.class).setup().get();
        first.findViewById(R.id.llyt_team_create).performClick();
        BuildTeamActivity build = Robolectric.buildActivity(BuildTeamActivity.class, next(first)).setup().get();
        ((EditText) build.findViewById(R.id.etv_team_name)).setText("Hikers");
        // The created team's reply comes back asynchronously and opens the map screen, so the
        // check must wait for the started Intent.
        build.findViewById(R.id.btn_team_create).performClick();
        // waitStarted returns null after about 5 s of polling, so a backend that never answers
        // fails on the getComponent() call below as a NullPointerException.
        Intent map = waitStarted(build);

        assertEquals(TeamLocationActivity.class.getName(), map.getComponent().getClassName());
        // The app's saved DTO and the backend's record must agree on the id, and the creator is
        // stored as member 0.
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
        // Nine characters are typed; the field's length limit keeps only the first eight, which
        // the next line checks.
        name.setText("一二三四五六七八九");
        assertEquals("一二三四五六七八", name.getText().toString());
        build.findViewById(R.id.btn_team_create).performClick();
        waitStarted(build);
        // The backend received the cut eight-character name, so the field's limit is what bounds
        // the name sent.
        assertEquals("一二三四五六七八", BackendTeam.teamOf("13911180002").name);
    }

    @Test
    public void joinByIdSavesTheMembersAndAnUnknownIdGetsTheError() throws Exception {
        login("13911180003");
        // Creates a team whose member is the first account, with last latitude, longitude and
        // altitude from the array; its id is typed into the join field later.
        BackendTeam.Team team = BackendTeam.teammate("13911189003", "13911180003", new double[]{39.92, 116.41, 50});
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        EditText id = join.findViewById(R.id.etv_team_name);
        // An id the backend has no team for, so this join must fail and save nothing.
        id.setText("999999");
        join.findViewById(R.id.btn_team_create).performClick();
        // The error arrives as an AlertInsureDialog, so the loop polls the latest dialog's type
        // for at most 100 rounds of 50 ms, idling the looper between sleeps.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof com.ixnorex.hailiao.view.insure.AlertInsureDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // dialogText joins every TextView in the dialog, so contains() finds the message wherever
        // the layout places it.
        assertTrue(dialogText().contains("队伍ID不存在"));
        assertNull(UserManager.getInstance().getTeamMembersDto());

        // Lets the error dialog's pending work finish before the same screen is used for the
        // second attempt.
        ShadowLooper.idleMainLooper();
        // The same activity and field are reused, now with the id of the team that exists.
        id.setText(team.id);
        join.findViewById(R.id.btn_team_create).performClick();
        Intent map = waitStarted(join);
        assertEquals(TeamLocationActivity.class.getName(), map.getComponent().getClassName());
        TeamMembersDto saved = UserManager.getInstance().getTeamMembersDto();
        assertEquals(team.id, saved.getTeamId());
        // Two members: the teammate at index 0, whose latitude 39.92 is checked next, and the
        // joining account.
        assertEquals(2, saved.getMembers().size());
        assertEquals(39.92, saved.getMembers().get(0).getLastLatitude(), 1e-9);

        // The map: the teammate's last position in the member's panel.
        TeamLocationActivity shown = Robolectric.buildActivity(TeamLocationActivity.class, map).setup().get();
        // The title joins name and id, so a team named X with id 7 shows "X(7)".
        assertEquals(team.name + "(" + team.id + ")",
                ((TextView) shown.findViewById(R.id.commoncheck_textview_title)).getText().toString());
    }

    @Test
    public void quitClearsTheTeamAndQuitWhenTheBackendHoldsNoneGetsItsError() throws Exception {
        login("13911180004");
        BackendTeam.Team team = BackendTeam.teammate("13911189004", "13911180004", null);
        // Joining on the backend and saving a DTO with an empty member list puts app and backend
        // in the same team without the join screen.
        BackendTeam.join("13911180004", team);
        TeamMembersDto dto = new TeamMembersDto();
        dto.setTeamId(team.id);
        dto.setTeamName(team.name);
        dto.setMembers(new java.util.ArrayList<>());
        UserManager.getInstance().setTeamMembersDto(dto);

        TeamLocationActivity map = Robolectric.buildActivity(TeamLocationActivity.class).setup().get();
        // Opens the map, taps the offline button and confirms in the dialog.
        quit(map);
        waitToast("已退出队伍");
        // A successful quit clears the app's saved team and the backend's record for the account.
        assertNull(UserManager.getInstance().getTeamMembersDto());
        assertNull(BackendTeam.teamOf("13911180004"));

        // Not in that team any more on the backend (the saved team is stale).
        UserManager.getInstance().setTeamMembersDto(dto);
        TeamLocationActivity stale = Robolectric.buildActivity(TeamLocationActivity.class).setup().get();
        quit(stale);
        waitToast("您不在该队伍中");
        // When the backend refuses, the saved team stays.
        assertNotNull(UserManager.getInstance().getTeamMembersDto());
    }

    @Test
    public void theMapAsksThePositionsThroughTheBoxAndShowsEachMemberWithAvatar() throws Exception {
        login("13911180005");
        // A connected box is needed because the refresh below travels through it.
        TestBackend.connectBox("13911180005");
        BackendTeam.Team team = BackendTeam.teammate("13911189005", "13911180005", new double[]{39.95, 116.45, 80});
        BackendTeam.join("13911180005", team);
        TeamMembersDto dto = new TeamMembersDto();
        dto.setTeamId(team.id);
        dto.setTeamName(team.name);
        MembersDto self = new MembersDto();
        self.setAccount("13911180005");
        self.setIndex(2);
        // The logged-in member starts as the only saved member, so the teammate must be added
        // after it at index 1.
        dto.setMembers(new java.util.ArrayList<>(java.util.Collections.singletonList(self)));
        UserManager.getInstance().setTeamMembersDto(dto);

        // The box moves; it reports its fix at the interval the app asked for.
        BeidouBox.getInstance().setPosition(29.7, 118.3, 1200);
        // Advancing the main looper's clock by 20 s runs the timed position reports, so the
        // backend holds the box's new fix, which is checked as latitude 29.7 below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Packet 0x48 (team id and the box's fix) goes through the box; receipt 0x49 brings the others.
        TeamLocationActivity map = Robolectric.buildActivity(TeamLocationActivity.class).setup().get();
        // The manual refresh sends the request right away instead of waiting for a timer.
        map.findViewById(R.id.ibtn_team_fresh_manual).performClick();
        // waitFor does not assert on its own; if time runs out, the following lines fail on a
        // missing member instead.
        waitFor(() -> UserManager.getInstance().getTeamMembersDto().getMembers().size() > 1);
        MembersDto mate = UserManager.getInstance().getTeamMembersDto().getMembers().get(1);
        assertEquals("13911189005", mate.getAccount());
        assertEquals(39.95, mate.getLastLatitude(), 1e-6);
        assertEquals(116.45, mate.getLastLongitude(), 1e-6);
        assertEquals(80, mate.getLastAltitude(), 1e-6);
        // The backend stored the box's own fix for the account, not the teammate's position.
        assertEquals(29.7, BackendTeam.position("13911180005").latitude, 1e-6);

        // A one-element array lets the lambda store the map that getMapAsync hands it.
        MapboxMap[] shown = new MapboxMap[1];
        ((MapView) map.findViewById(R.id.mapView)).getMapAsync(m -> shown[0] = m);
        ShadowLooper.idleMainLooper();
        // Only the teammate is drawn as a marker, so the logged-in member's entry gives none.
        assertEquals(1, shown[0].getMarkers().size());
        assertEquals("13911189005", shown[0].getMarkers().get(0).getTitle());

        // Each member's avatar (user-service/queryUserInfoList, then the picture Glide loads).
        RecyclerView strip = map.findViewById(R.id.rclv_team_contacts);
        // The strip creates its row views only once measured and laid out; without these two calls
        // getChildCount() is 0 and no avatar loads start.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        // Two rows, one for the member and one for the teammate, must each finish their Glide
        // request.
        waitFor(() -> avatarsLoaded(strip) == 2);
        assertEquals(2, avatarsLoaded(strip));
    }

    @Test
    public void withoutNetworkTheBoxCreatesQuitsAndJoins() throws Exception {
        login("13911180006");
        TestBackend.connectBox("13911180006");
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so create, quit and join all go
        // through the box.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Create: packet 0x40 with the name, receipt 0x41 with the team id.
        BuildTeamActivity build = Robolectric.buildActivity(BuildTeamActivity.class).setup().get();
        ((EditText) build.findViewById(R.id.etv_team_name)).setText("山顶");
        build.findViewById(R.id.btn_team_create).performClick();
        // The create receipt still leads to the map screen, just as the network path does.
        assertEquals(TeamLocationActivity.class.getName(), waitStarted(build).getComponent().getClassName());
        BackendTeam.Team held = BackendTeam.teamOf("13911180006");
        assertEquals("山顶", held.name);
        assertEquals(held.id, UserManager.getInstance().getTeamMembersDto().getTeamId());

        // Quit (QuitTeamAction's box path): packet 0x44, receipt 0x45; the box sends once a minute.
        nextSendMayGo();
        quit(Robolectric.buildActivity(TeamLocationActivity.class).setup().get());
        waitToast("已退出队伍");
        assertNull(UserManager.getInstance().getTeamMembersDto());
        assertNull(BackendTeam.teamOf("13911180006"));

        // Join: packet 0x42 with the id, receipt 0x43 with the members by index and the name.
        nextSendMayGo();
        // A second team, held by another account, for the box join.
        BackendTeam.Team other = BackendTeam.teammate("13911189006", "13911180006", null);
        JoinTeamActivity join = Robolectric.buildActivity(JoinTeamActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.etv_team_name)).setText(other.id);
        join.findViewById(R.id.btn_team_create).performClick();
        assertEquals(TeamLocationActivity.class.getName(), waitStarted(join).getComponent().getClassName());
        TeamMembersDto saved = UserManager.getInstance().getTeamMembersDto();
        assertEquals(other.id, saved.getTeamId());
        assertEquals(other.name, saved.getTeamName());
        // The receipt's members land in index order: the team's existing member first, then the
        // joiner.
        assertEquals("13911189006", saved.getMembers().get(0).getAccount());
        assertEquals("13911180006", saved.getMembers().get(1).getAccount());
        // The backend now files the account under `other`, compared with the Team's equals.
        assertEquals(other, BackendTeam.teamOf("13911180006"));
    }

    @Test
    public void theRadarShowsBoxesInLoraRangeByBearingAndDistance() throws Exception {
        login("13911180007");
        // The family is set before connecting so the app reads it during the connection.
        BeidouBox.getInstance().setFamily("C2");
        TestBackend.connectBox("13911180007");
        // The 自驾宝2 family: the app read the box's LoRa state ($CCLOR,STQ / $BDLOR,STA): off.
        waitFor(() -> InitialDtoMachineInfo.getInstance().isHLPSCP1_ZJB_2());
        assertFalse(InitialDtoMachineInfo.getInstance().isLoraOpen);
        LocationManager lm = (LocationManager) MainApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The phone's own GPS fix is simulated; the radar measures distance and bearing from it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(39.9087);
        me.setLongitude(116.3975);
        me.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(me);
        // A nearby box with a name, a position and 30 m altitude that the radar should list.
        BeidouBox.getInstance().addNearbyBox("242266", "Li", 39.92, 116.41, 30);

        WirelessRadarActivity radar = Robolectric.buildActivity(WirelessRadarActivity.class).setup().get();
        assertFalse(radar.findViewById(R.id.iv_open_radar).isSelected());
        radar.findViewById(R.id.iv_open_radar).performClick();
        // The name appearing shows that the nearby box's report reached the screen.
        waitFor(() -> ((TextView) radar.findViewById(R.id.tv_name_user_info)).getText().toString().trim().equals("Li"));
        assertTrue(radar.findViewById(R.id.iv_open_radar).isSelected());
        // Latitude is shown with six decimals, and altitude with one decimal and an "m".
        assertEquals("39.920000", ((TextView) radar.findViewById(R.id.tv_lat_user_info)).getText().toString());
        assertEquals("30.0m", ((TextView) radar.findViewById(R.id.tv_altitude_user_info)).getText().toString());
        float[] r = new float[2];
        // distanceBetween fills r[0] with metres and r[1] with the initial bearing in degrees; the
        // expected text is kilometres to two decimals plus the rounded bearing, formatted in
        // Locale.US so the decimal mark is '.'.
        Location.distanceBetween(39.9087, 116.3975, 39.92, 116.41, r);
        assertEquals(String.format(java.util.Locale.US, "%.2fkm %.0f°", r[0] / 1000, r[1]),
                ((TextView) radar.findViewById(R.id.tv_distance_user_info)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** A minute passes (the box's send interval) and the app's filter of repeated receipts lets the next one in. */
    private static void nextSendMayGo() throws Exception {
        // 61 s of looper time is one second more than the box's one-minute interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestBackend.receiptsMayCome();
    }

    /** Rows of the members' strip whose avatar Glide has loaded (its request, kept on the view, is complete). */
    private static int avatarsLoaded(RecyclerView strip) {
        // Only rows currently attached to the strip are counted.
        int n = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ImageView head = strip.getChildAt(i).findViewById(R.id.iv_head);
            Object request = head.getTag();
            // Glide keeps its request in the view's tag; a missing tag or an unfinished request
            // does not count.
            if (request instanceof com.bumptech.glide.request.Request
                    && ((com.bumptech.glide.request.Request) request).isComplete()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Lets waitFor take lambdas and method references.
     */
    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // At most 150 rounds of 100 ms real sleep plus 500 ms of looper time, so about 15 s of
        // wall time and 75 s of looper time; it returns without asserting.
        for (int i = 0; i < 150 && !condition.holds(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void quit(TeamLocationActivity map) {
        // Lets the map screen finish its setup before the offline button is clicked.
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.imv_map_offline).performClick();
        // The dialog's right button confirms the quit; with no dialog showing, this throws a
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
    }

    private static String dialogText() {
        // Texts are joined with '|' after each one, so adjacent views' texts stay apart.
        StringBuilder sb = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        // Buttons and EditTexts extend TextView, so their texts are collected too.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        // Walks the view tree depth first.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    static void waitToast(String text) throws InterruptedException {
        // String.valueOf turns a missing toast into "null" so the comparison cannot throw; at most
        // 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Reset so a later waitToast cannot match this toast.
        ShadowToast.reset();
    }

    /** Registers the account on the backend and logs in through the login screen. */
    static void login(String phone) throws Exception {
        // The nickname is "W" plus the phone's characters from index 9, so an 11-digit number
        // ending in 01 gives "W01".
        Backend.accounts().register(phone, "86", "abc123", "W" + phone.substring(9), 10);
        TestBackend.logIn(phone);
        // Toasts raised during login are dropped so they cannot satisfy a later wait.
        ShadowToast.reset();
    }

    static Intent next(Activity activity) {
        // One second of looper time lets a delayed start happen before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Consumes the Intent, so a later getNextStartedActivity on the same activity will not see
        // it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits (bounded) for the backend's answer to start the next screen. */
    static Intent waitStarted(Activity activity) throws InterruptedException {
        // 100 rounds of idle, check and 50 ms sleep; null means no screen started in about 5 s.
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
