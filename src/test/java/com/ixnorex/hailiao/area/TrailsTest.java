/*
 * Drives the trail screens under Robolectric against a backend started once for the class. GPX and
 * KML files are written into the import folder, picked on the file list and imported. The tests
 * then check the stored trails through the DAO, and cover upload and delete on the cloud tab,
 * details, edit, export and share, recording and clearing tracks on a simulated box, and
 * navigation. Each test logs in its own phone number, so one test's stored trails and server
 * records stay out of another's owner queries. Screens take the trail they open, and the box's
 * flags, from the shared parameters singleton. waitFor advances the main looper so that work
 * posted back from other threads can finish.
 */
package com.ixnorex.hailiao.area;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.ixnorex.hailiao.activity.map.online.InputLatlongActivity;
import com.ixnorex.hailiao.activity.map.online.SelectNavigationModeActivity;
import com.ixnorex.hailiao.activity.map.online.TrailNavigationActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.Locale;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.activity.device.HDeviceActivity;
import com.ixnorex.hailiao.activity.trailmap.SDCardActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailDetailsGaodeActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailEditActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailExportActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailExportCompleteActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailMapListActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailRecordActivity;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.util.GsonUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.BeidouBox;
import standin.BackendTrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trails: import, list (local and cloud), details, edit, export. */
@RunWith(RobolectricTestRunner.class)
public class TrailsTest {

    /**
     * Three track points with rising elevation, two and then three minutes apart. The import test
     * reads back the first point's time and the third point's latitude, 39.912.
     */
    private static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><name>walk</name><trkseg>\n"
            + "<trkpt lat=\"39.9087\" lon=\"116.3975\"><ele>45</ele><time>2024-05-01T08:00:00Z</time></trkpt>\n"
            + "<trkpt lat=\"39.9100\" lon=\"116.3990\"><ele>48</ele><time>2024-05-01T08:02:00Z</time></trkpt>\n"
            + "<trkpt lat=\"39.9120\" lon=\"116.4010\"><ele>60</ele><time>2024-05-01T08:05:00Z</time></trkpt>\n"
            + "</trkseg></trk></gpx>\n";
    /**
     * KML coordinates are lon,lat,alt triples separated by spaces. The three triples give the
     * imported hike its three points.
     */
    private static final String KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>hike</name>\n"
            + "<LineString><coordinates>116.3000,39.9000,100 116.3020,39.9010,120 116.3040,39.9030,135</coordinates></LineString>\n"
            + "</Placemark></Document></kml>\n";

    /**
     * Runs once for the whole class, so all tests share one backend and its stored accounts and
     * trails.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so the next test starts from the app and box state this call
        // leaves rather than from the previous test's session.
        TestBackend.leaveAppAndBox();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void importSavesTheChosenGpxAndKmlFilesAndRefusesAMalformedOne() throws Exception {
        // Besides the session, login mounts external storage and grants write permission, which
        // place and the file list both rely on.
        login("13955500001");
        place("walk.gpx", GPX);
        place("hike.kml", KML);
        // Truncated XML that cannot be parsed. The import must skip it without storing a trail and
        // without stopping the two good files.
        place("broken.gpx", "<gpx><trk><trkseg><trkpt lat=");

        // All three files are checked in one pass, so one bad file sits in the same batch as the
        // good ones.
        importAll("walk.gpx", "hike.kml", "broken.gpx");

        TrailMap walk = byTitle("walk");
        List<TrailPointDto> points = GsonUtil.jsonToList(walk.getUncompressedPoints(), TrailPointDto.class);
        assertEquals(3, points.size());
        // The ISO time is kept as twelve digits, two each for year, month, day, hour, minute and
        // second, with the same hour as the file's UTC time.
        assertEquals("240501080000", points.get(0).getCreatedTime());
        assertEquals(39.912, points.get(2).getLatitude(), 1e-9);
        // The two legs measure about 0.19 km and 0.28 km, so the bound asks for a positive length
        // of that order without fixing the exact formula.
        assertTrue(walk.getTrailDistance() > 0.3);
        assertEquals(3, GsonUtil.jsonToList(byTitle("hike").getUncompressedPoints(), TrailPointDto.class).size());
        assertNull(byTitle("broken"));
    }

    @Test
    public void localListSearchesAndDeletesTheCheckedTrail() throws Exception {
        login("13955500002");
        place("walk.gpx", GPX);
        place("hike.kml", KML);
        importAll("walk.gpx", "hike.kml");

        // setup() runs create, start and resume. Idling then lets the list load its rows.
        TrailMapListActivity list = Robolectric.buildActivity(TrailMapListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) list.findViewById(R.id.trailmap_edit_search)).setText("hike");
        // Idling after setText lets the search filter run, so only the hike row is left in the
        // adapter.
        ShadowLooper.idleMainLooper();
        RecyclerView local = (RecyclerView) list.findViewById(R.id.rv_trail_map_list);
        assertEquals(1, local.getAdapter().getItemCount());

        // Checking the first visible row marks that trail for the bulk delete. Since the search
        // left only hike, only hike may disappear.
        local.getChildAt(0).findViewById(R.id.cb_choose_trail_import).performClick();
        list.findViewById(R.id.btn_trail_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(byTitle("hike"));
        assertNotNull(byTitle("walk"));
    }

    @Test
    public void cloudTabUploadsListsOpensAndDeletesTrails() throws Exception {
        String phone = "13955500003";
        login(phone);
        place("walk.gpx", GPX);
        importAll("walk.gpx");

        TrailMapListActivity list = Robolectric.buildActivity(TrailMapListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView local = (RecyclerView) list.findViewById(R.id.rv_trail_map_list);
        local.getChildAt(0).findViewById(R.id.cb_choose_trail_import).performClick();
        list.findViewById(R.id.btn_trail_upload).performClick();
        // The upload answer arrives on another thread, so the test spins the looper until the
        // success toast shows. String.valueOf turns a missing toast into the text "null", so
        // equals never sees null.
        waitFor(() -> "上传成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Reads what the server stored for this phone, keyed by the server's field names.
        List<Map<String, String>> cloud = BackendTrails.trails(phone);
        assertEquals(1, cloud.size());
        assertEquals("walk", cloud.get(0).get("traceName"));
        assertEquals(3, GsonUtil.jsonToList(cloud.get(0).get("traceList"), TrailPointDto.class).size());
        // A successful upload also flags the local row as backed up.
        assertTrue(byTitle("walk").isBackuped());

        // the local copy (still checked) goes; the cloud tab still lists the trail, and opening it
        // downloads its points
        list.findViewById(R.id.btn_trail_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(byTitle("walk"));
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_OrderFragment_pager)).setCurrentItem(1);
        ((EditText) list.findViewById(R.id.trailmap_edit_search)).setText("wa");
        // Page 1 of the pager is the cloud tab, and the prefix search must leave exactly one row
        // there. cloudList finds that tab's list, not the local one.
        waitFor(() -> cloudList(list).getChildCount() == 1);
        RecyclerView net = cloudList(list);
        // A touch tap rather than performClick, because the rows react to touch events.
        tap(net, net.getChildAt(0));
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TrailDetailsGaodeActivity.class.getName(), details.getComponent().getClassName());
        TrailDetailsGaodeActivity detail = Robolectric.buildActivity(TrailDetailsGaodeActivity.class, details).setup().get();
        // Opening a cloud row downloads its points into the shared tempTraimap. The map draws its
        // two markers only after that, hence the two separate waits.
        waitFor(() -> InitialDtoTrailParams.getInstance().tempTraimap.getTrailPoints() != null);
        waitFor(() -> markers(detail) == 2);
        assertEquals("walk", ((TextView) detail.findViewById(R.id.tv_trail_detail_zone)).getText().toString());

        final RecyclerView cloudRows = cloudList(list);
        cloudRows.getChildAt(0).findViewById(R.id.cb_choose_trail_import).performClick();
        // The cloud delete removes the server record first; the adapter empties afterwards, so
        // both are awaited in that order.
        list.findViewById(R.id.btn_trail_delete_net).performClick();
        waitFor(() -> BackendTrails.trails(phone).isEmpty());
        waitFor(() -> cloudList(list).getAdapter().getItemCount() == 0);
    }

    @Test
    public void detailsShowTheLineMarkersAndFigures() throws Exception {
        login("13955500004");
        place("walk.gpx", GPX);
        importAll("walk.gpx");
        // The details screen reads the trail to show from the shared holder, not from its intent.
        InitialDtoTrailParams.getInstance().tempTraimap = byTitle("walk");

        TrailDetailsGaodeActivity detail = Robolectric.buildActivity(TrailDetailsGaodeActivity.class).setup().get();
        waitFor(() -> markers(detail) == 2);
        // Distance and average speed are compared with String.valueOf of the stored numbers, so
        // the screen must show them without rounding or units.
        assertEquals(String.valueOf(byTitle("walk").getTrailDistance()),
                ((TextView) detail.findViewById(R.id.tv_trail_detail_distance)).getText().toString());
        // The compact stored time is shown with dashes and colons, and with the same hour as the
        // file.
        assertEquals("2024-05-01 08:00:00", ((TextView) detail.findViewById(R.id.tv_trail_detail_time_start)).getText().toString());
        assertEquals(String.valueOf(byTitle("walk").getSpeed_averenge()),
                ((TextView) detail.findViewById(R.id.tv_trail_detail_speed_average)).getText().toString());
    }

    @Test
    public void aCloudTrailThatCannotBeFetchedClosesTheWait() throws Exception {
        login("13955500011");
        // A cloud row whose trail was deleted from another phone meanwhile.
        TrailMap gone = new TrailMap();
        gone.setLocationId("gone");
        gone.setTrailTitle("gone");
        gone.setIsFromNet(true);
        InitialDtoTrailParams.getInstance().tempTraimap = gone;
        TrailDetailsGaodeActivity detail = Robolectric.buildActivity(TrailDetailsGaodeActivity.class).setup().get();
        // The wait dialog must close on the failed fetch rather than stay up. The toast then says
        // the trail does not exist.
        waitFor(() -> !detail.waitProgress.isShowing());
        assertEquals("轨迹不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editRenamesTheBackedUpTrailOnTheServerAndLocally() throws Exception {
        String phone = "13955500005";
        login(phone);
        place("walk.gpx", GPX);
        importAll("walk.gpx");
        TrailMapListActivity list = Robolectric.buildActivity(TrailMapListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) list.findViewById(R.id.rv_trail_map_list)).getChildAt(0)
                .findViewById(R.id.cb_choose_trail_import).performClick();
        list.findViewById(R.id.btn_trail_upload).performClick();
        waitFor(() -> BackendTrails.trails(phone).size() == 1);
        // Editing starts only after the upload's answer has marked the trail as backed up.
        waitFor(() -> byTitle("walk").isBackuped()); // the upload's answer marks the local trail

        // The edit screen also takes its trail from the shared holder.
        InitialDtoTrailParams.getInstance().tempTraimap = byTitle("walk");
        TrailEditActivity edit = Robolectric.buildActivity(TrailEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.etv_trail_edit_name)).setText("river walk");
        ((EditText) edit.findViewById(R.id.etv_trail_edit_start)).setText("北门");
        ((EditText) edit.findViewById(R.id.etv_trail_edit_end)).setText("河边");
        edit.findViewById(R.id.btn_save).performClick();
        // Save finishes the screen, and the test waits for that before it reads the server record
        // and the local row.
        waitFor(edit::isFinishing);
        assertEquals("river walk", BackendTrails.trails(phone).get(0).get("traceName"));
        assertEquals("北门", BackendTrails.trails(phone).get(0).get("startName"));
        assertNotNull(byTitle("river walk"));
        assertEquals("河边", byTitle("river walk").getTrailEndName());
        // The list opened before the edit must refresh, so its first row shows the new name.
        ShadowLooper.idleMainLooper();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_trail_map_list)).getChildAt(0) != null
                && "river walk".equals(((TextView) ((RecyclerView) list.findViewById(R.id.rv_trail_map_list)).getChildAt(0)
                .findViewById(R.id.tv_location_name)).getText().toString()));
    }

    @Test
    public void exportWritesGpxThatImportsBackWithTheSameTimesAndSharesIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Pins the default zone to UTC+8, so the exported Z times must still read as in the source
        // file whatever zone the machine uses. The finally block restores the zone for later
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            login("13955500006");
            place("walk.gpx", GPX);
            importAll("walk.gpx");
            TrailMap walk = byTitle("walk");
            walk.setTrailTitle("walk-out");
            // Renaming and saving gives the export file, and its re-import, a title distinct from
            // the original walk.
            TrailMapDaoImpl.getInstance().update(walk);
            InitialDtoTrailParams.getInstance().tempTraimap = walk;

            TrailExportActivity export = Robolectric.buildActivity(TrailExportActivity.class).setup().get();
            // The GPX row writes the file and then starts the completion screen with the file name
            // as an extra.
            export.findViewById(R.id.rlyt_trail_gpx).performClick();
            waitFor(() -> shadowOf(export).peekNextStartedActivity() != null);
            Intent complete = shadowOf(export).getNextStartedActivity();
            assertEquals(TrailExportCompleteActivity.class.getName(), complete.getComponent().getClassName());
            assertEquals("walk-out", complete.getStringExtra("fileName"));
            // The export lands in the same folder that place writes to, so importAll can pick it
            // up next.
            File file = new File(C.HAILIAO_EXPLORER_GPX_IMPORT, "walk-out.gpx");
            assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("2024-05-01T08:00:00Z"));

            // Round trip: the third point's created time must survive both the export and the
            // import.
            importAll("walk-out.gpx");
            assertEquals(GsonUtil.jsonToList(walk.getUncompressedPoints(), TrailPointDto.class).get(2).getCreatedTime(),
                    GsonUtil.jsonToList(byTitle("walk-out").getUncompressedPoints(), TrailPointDto.class).get(2).getCreatedTime());

            // the share path offers the written file to the phone's share targets
            TrailExportActivity share = Robolectric.buildActivity(TrailExportActivity.class,
                    new Intent().putExtra("toShare", true)).setup().get();
            // With the toShare extra the same screen offers a share dialog instead of opening the
            // completion screen. The KML row is used this time.
            share.findViewById(R.id.rlyt_trail_kml).performClick();
            // The dialog appears only after the file has been written, so the test waits until it
            // shows and has its share row.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_others) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_others).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a send intent whose stream extra carries the written file.
            assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void boxRecordsATrackThatIsReadIntoTheListAndThenCleared() throws Exception {
        String phone = "13955500008";
        login(phone);
        connectBox(phone);
        BeidouBox box = BeidouBox.getInstance();
        TrailRecordActivity record = Robolectric.buildActivity(TrailRecordActivity.class).setup().get();

        recordTrack(record, box);
        assertEquals(1, box.getTrackPointCounts().size());
        // The starting fix plus the two moves in recordTrack give at least three points in the
        // box's single track.
        assertTrue(box.getTrackPointCounts().get(0) >= 3);

        // the screen opened again reads the box's counts and catalogue, then downloads the track
        TrailRecordActivity read = Robolectric.buildActivity(TrailRecordActivity.class).setup().get();
        // Reopening the screen queries the box's catalogue. A user catalogue count of 1 means the
        // recorded track is listed.
        waitFor(() -> InitialDtoTrailParams.getInstance().trailAccount_catalogs_user == 1);
        read.findViewById(R.id.btn_trail_record_sync).performClick();
        // The confirm dialog's right button starts reading the track from the box.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
                && "读取完成".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        // Closing the completion dialog opens the trail list.
        assertEquals(TrailMapListActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
        List<TrailMap> saved = TrailMapDaoImpl.getInstance().getTrailMapsByOwner(phone);
        assertEquals(1, saved.size());
        // Tracks read from the box get a generated title with this prefix, not a name typed by the
        // user.
        assertTrue(saved.get(0).getTrailTitle().startsWith("海聊轨迹"));
        assertTrue(saved.get(0).getTrailDistance() > 0.2);
        assertTrue(saved.get(0).getTrailCount() >= 2);
        // every track read, the app clears the box's tracks
        waitFor(() -> box.getTrackPointCounts().isEmpty());
    }

    @Test
    public void clearingTheBoxEmptiesItsCatalogueAndAnEmptyBoxHasNothingToRead() throws Exception {
        String phone = "13955500009";
        login(phone);
        connectBox(phone);
        BeidouBox box = BeidouBox.getInstance();
        TrailRecordActivity record = Robolectric.buildActivity(TrailRecordActivity.class).setup().get();
        // The sync button's empty check needs the quantity query to have answered. Resetting
        // toasts here means the assertion below sees only the sync click's toast.
        waitFor(() -> InitialDtoTrailParams.getInstance().trailQuantityGetted);
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        record.findViewById(R.id.btn_trail_record_sync).performClick();
        assertEquals("设备没有轨迹", ShadowToast.getTextOfLatestToast());

        recordTrack(record, box);
        assertEquals(1, box.getTrackPointCounts().size());

        TrailRecordActivity again = Robolectric.buildActivity(TrailRecordActivity.class).setup().get();
        waitFor(() -> InitialDtoTrailParams.getInstance().trailAccount_catalogs_user == 1);
        again.findViewById(R.id.btn_trail_record_clear).performClick();
        // Confirming the clear dialog sends the delete to the box. The success toast, the empty
        // box and the zeroed catalogue count all follow from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitFor(() -> "删除成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(box.getTrackPointCounts().isEmpty());
        assertEquals(0, InitialDtoTrailParams.getInstance().trailAccount_catalogs_user);
    }

    @Test
    public void trailNavigationGoesAlongAChosenTrailOrToATypedPointFromThePhonesFix() throws Exception {
        login("13955500010");
        place("walk.gpx", GPX);
        importAll("walk.gpx");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled and a fix simulated, the navigation screen has a current position to
        // measure from.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrailNavigationActivity nav = Robolectric.buildActivity(TrailNavigationActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9000);
        fix.setLongitude(116.3900);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // mode "trail": the list returns the tapped trail, navigation runs to its last point
        nav.findViewById(R.id.iv_navigation).performClick();
        // The intent started by the navigation button is built into the mode screen by hand,
        // because Robolectric starts no activity on its own.
        SelectNavigationModeActivity mode = Robolectric.buildActivity(SelectNavigationModeActivity.class,
                shadowOf(nav).getNextStartedActivity()).setup().get();
        mode.findViewById(R.id.rl_trail_navigation).performClick();
        Intent pick = shadowOf(mode).getNextStartedActivity();
        // Opened for picking, the list returns the tapped trail's location id as its result
        // instead of opening the details screen.
        TrailMapListActivity list = Robolectric.buildActivity(TrailMapListActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView local = (RecyclerView) list.findViewById(R.id.rv_trail_map_list);
        tap(local, local.getChildAt(0));
        ShadowLooper.idleMainLooper();
        assertEquals(byTitle("walk").getLocationId(), shadowOf(list).getResultIntent().getStringExtra("locationid"));
        // Results are passed back by hand along the chain: the list's result to the mode screen,
        // then the mode screen's result to navigation.
        shadowOf(mode).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(nav).receiveResult(new Intent(nav, SelectNavigationModeActivity.class), Activity.RESULT_OK,
                shadowOf(mode).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Both points go through the app's own WGS84-to-GCJ-02 conversion, so the expected
        // distance is computed in the same frame the screen uses. It is shown in km with two
        // decimals.
        LatLng here = GpsUtil.gps84_To_Gcj02(39.9000, 116.3900);
        LatLng end = GpsUtil.gps84_To_Gcj02(39.9120, 116.4010);
        assertEquals(String.format(Locale.US, "%.2fkm", here.distanceTo(end) / 1000),
                ((TextView) nav.findViewById(R.id.tv_distance)).getText().toString());

        // a typed point, then mode "direction": straight towards it
        nav.findViewById(R.id.tv_stop_navigation).performClick();
        ShadowLooper.idleMainLooper();
        nav.findViewById(R.id.rl_input_latlong).performClick();
        Intent input = shadowOf(nav).getNextStartedActivity();
        InputLatlongActivity typed = Robolectric.buildActivity(InputLatlongActivity.class, input).setup().get();
        ((EditText) typed.findViewById(R.id.etv_degree_latitude)).setText("39");
        ((EditText) typed.findViewById(R.id.etv_minute_latitude)).setText("54");
        ((EditText) typed.findViewById(R.id.etv_degree_longitude)).setText("116");
        ((EditText) typed.findViewById(R.id.etv_minute_longitude)).setText("24");
        // 39°54′ and 116°24′ give 39 + 54/60 = 39.9 and 116 + 24/60 = 116.4, the point used in the
        // final assertion.
        typed.findViewById(R.id.btn_confirm).performClick();
        shadowOf(nav).receiveResult(input, Activity.RESULT_OK, shadowOf(typed).getResultIntent());
        ShadowLooper.idleMainLooper();
        nav.findViewById(R.id.iv_navigation).performClick();
        Intent again = shadowOf(nav).getNextStartedActivity();
        SelectNavigationModeActivity direction = Robolectric.buildActivity(SelectNavigationModeActivity.class, again).setup().get();
        direction.findViewById(R.id.rl_direction_reference).performClick();
        shadowOf(nav).receiveResult(again, Activity.RESULT_OK, shadowOf(direction).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Direction mode shows the distance as whole metres.
        assertEquals(String.format(Locale.US, "%.0fm", here.distanceTo(GpsUtil.gps84_To_Gcj02(39.9, 116.4))),
                ((TextView) nav.findViewById(R.id.tv_distance)).getText().toString());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void uploadWithAnInvalidTokenIsRefused() throws Exception {
        String phone = "13955500007";
        login(phone);
        place("walk.gpx", GPX);
        importAll("walk.gpx");
        // A token the backend does not know. The server refuses the upload with the
        // session-expired toast, stores nothing and leaves the backed-up flag false.
        UserManager.getInstance().setToken("expired");

        TrailMapListActivity list = Robolectric.buildActivity(TrailMapListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) list.findViewById(R.id.rv_trail_map_list)).getChildAt(0)
                .findViewById(R.id.cb_choose_trail_import).performClick();
        list.findViewById(R.id.btn_trail_upload).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(BackendTrails.trails(phone).isEmpty());
        assertFalse(byTitle("walk").isBackuped());
    }

    // ------------------------------------------------------------------ helpers

    private static void login(String phone) throws Exception {
        // Storage must be mounted, or the import folder cannot be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.accounts().register(phone, "86", "abc123", "Wang", 10);
        // Registers the account on the backend first, so the login has an account to sign into.
        TestBackend.logIn(phone);
    }

    /** Records at 1 s while the box is carried along a short way (three places). */
    private static void recordTrack(TrailRecordActivity record, BeidouBox box) throws Exception {
        // The recording controls work only after the box has answered both its track-quantity
        // query and its location-upload query.
        waitFor(() -> InitialDtoTrailParams.getInstance().trailQuantityGetted
                && InitialDtoTrailParams.getInstance().locationUpGetted);
        // Opens the frequency choices and then picks the 1 s button. The assertion below checks
        // that the frequency really became 1.
        record.findViewById(R.id.ib_change_frequency).performClick();
        ShadowLooper.idleMainLooper();
        record.findViewById(R.id.btn_record_1s2).performClick();
        ShadowLooper.idleMainLooper();
        record.findViewById(R.id.btn_trail_record_start).performClick();
        waitFor(() -> InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording());
        assertEquals(1, InitialDtoTrailParams.getInstance().mtrailParamsDto.getTrailFreq());
        // Real sleeps of 1.2 s, longer than the 1 s interval, so each position is held through at
        // least one recording interval.
        box.setPosition(39.9100, 116.3990, 50);
        Thread.sleep(1200);
        box.setPosition(39.9115, 116.4005, 58);
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        record.findViewById(R.id.btn_trail_record_stop).performClick();
        // Stopping asks for confirmation, and its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        waitFor(() -> !InitialDtoTrailParams.getInstance().mtrailParamsDto.isTrailRecording());
        assertEquals(1, box.getTrackPointCounts().size());
    }

    /** The box in range was used before by this account (it holds its user id); choosing it connects it. */
    private static void connectBox(String phone) throws Exception {
        MainApp.getInstance().setLastCardNumber(BeidouBox.getInstance().getCardNumber());
        // The holder is a singleton, so flags such as trailQuantityGetted from an earlier test are
        // cleared before the new connection sets them again.
        InitialDtoTrailParams.getInstance().reset();
        ServerManager.getInstance().setMachineType(23);
        // A fresh box whose device id is built from the phone number.
        BeidouBox.reset().setDeviceId("0000" + phone);
        BluetoothAdapter.getDefaultAdapter().enable();
        // Bluetooth on and the BLE feature present, so the device screen can list the box.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HDeviceActivity connect = Robolectric.buildActivity(HDeviceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((ListView) connect.findViewById(R.id.connect_listView_connect)).performItemClick(null, 0, 0);
        // Choosing the first listed device connects it, and the screen finishes once the
        // connection succeeds.
        waitFor(connect::isFinishing);
    }

    private static void place(String name, String text) throws Exception {
        File dir = new File(C.HAILIAO_EXPLORER_GPX_IMPORT);
        // mkdirs does nothing when the folder already exists, so repeated calls across tests are
        // harmless.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the file list, checks the named files and imports them. */
    private static void importAll(String... names) throws Exception {
        // The file list shows the files in the import folder. Rows are matched by their displayed
        // name.
        SDCardActivity sd = Robolectric.buildActivity(SDCardActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) sd.findViewById(R.id.rlv_sd_card);
        for (String name : names) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // Only laid-out children are scanned, so a file whose row lies below the visible
                // area would never be checked.
                if (name.equals(((TextView) row.findViewById(R.id.tv_trail_import_name)).getText().toString())) {
                    tap(rows, row);
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        sd.findViewById(R.id.btn_file_gpx_import).performClick();
        waitFor(() -> shadowOf(sd).peekNextStartedActivity() != null); // its import thread finishes it, then starts the list
        // After the import thread finishes, the file list must hand over to the trail list.
        assertEquals(TrailMapListActivity.class.getName(), shadowOf(sd).getNextStartedActivity().getComponent().getClassName());
    }

    private static TrailMap byTitle(String title) {
        // Searches only the trails of the phone logged in now. It returns the first trail whose
        // title matches, or null when none does.
        for (TrailMap t : TrailMapDaoImpl.getInstance().getTrailMapsByOwner(MainApp.getInstance().getUserPhone())) {
            if (title.equals(t.getTrailTitle())) {
                return t;
            }
        }
        return null;
    }

    private static RecyclerView cloudList(Activity list) {
        // Both tabs hold a list with the same id. Going up two parents from the cloud delete
        // button reaches the cloud page, so the lookup there returns that tab's list.
        View button = list.findViewById(R.id.btn_trail_delete_net);
        return (RecyclerView) ((View) button.getParent().getParent()).findViewById(R.id.rv_trail_map_list);
    }

    private static int markers(TrailDetailsGaodeActivity detail) {
        // Counts the markers currently on the details map.
        return ((MapView) detail.findViewById(R.id.btn_basemap_bmapView)).getMap().getMapScreenMarkers().size();
    }

    /** A finger's tap on the row, as the lists' touch listeners expect. */
    private static void tap(RecyclerView list, View row) {
        // Taps the middle of the row's visible part. For example, a row from -20 to 80 in a list
        // 60 high gives y = (0 + 60) / 2 = 30.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, so the lists' touch listeners see a tap
        // and not a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper (and its clock) until the condition holds (about 15 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 75 ms and then moves the looper clock by 300 ms. So 200 rounds take
        // about 15 s of real time and advance about 60 s of looper time, letting delayed posts
        // run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(75);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Fails with a fixed message when the condition never held.
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
