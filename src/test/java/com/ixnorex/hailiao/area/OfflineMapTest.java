/*
 * Drives the offline-map screens under Robolectric and checks the map camera and markers, the
 * regions MapOfflineDaoImpl stores per map type, the downloaded list's status label and the place
 * search's result. Helpers advance the main looper's clock, pair short real sleeps with looper
 * runs so background threads can answer, fetch the MapboxMap synchronously, and walk a download
 * from the show screen through the clarity screen. Tests share the app's singletons, so the
 * display test restores the box flag and position it sets, while teardown only runs pending looper
 * tasks.
 */
package com.ixnorex.hailiao.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.TestBackend;
import com.ixnorex.hailiao.activity.map.offline.DisplayActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadChooseClarityActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadShowActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadedActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineEditNameActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineSearchActivity;
import com.ixnorex.hailiao.dao.MapOfflineDaoImpl;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.valledex.dto.CardLocationDto;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline maps: the map display, downloading a region, the downloaded list and the place search. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for all tests in the class.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Runs tasks left on the main looper so they do not spill into the next test.
        ShadowLooper.idleMainLooper();
    }

    private static void idle(int seconds) {
        // Advances the looper clock by the given seconds and runs every task due within it; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits (bounded) for the backend's answers and the app's threads. */
    private static void settle() {
        // Twenty rounds of 50 ms real sleep give about 1 s for background work, with no condition
        // to stop early.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle(0);
        }
    }

    /** Waits until the condition holds (about 15 s at most): it comes with an answer or from the app's threads. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 150 rounds, each 100 ms real and 100 ms of looper time; it returns without failing
        // when the condition never holds.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static MapboxMap map(Activity activity) {
        // A one-element array lets the lambda hand the map out; it stays null if the callback has
        // not run after the idle.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idle(0);
        return map[0];
    }

    private static List<MapOffline> regions(int mapType) {
        // First page of up to 20 stored regions for the given map type.
        return MapOfflineDaoImpl.getInstance().pageQueryMapEntityByOwner(mapType, 1, 20);
    }

    /** Frames the region on the show screen and downloads it under the name from the style given. */
    private static void download(String name, String styleUrl) {
        MapOfflineDownloadShowActivity show = Robolectric.buildActivity(MapOfflineDownloadShowActivity.class).setup().get();
        idle(1);
        show.findViewById(R.id.btn_map_download).performClick();
        Intent clarity = shadowOf(show).getNextStartedActivity();
        assertEquals(MapOfflineDownloadChooseClarityActivity.class.getName(), clarity.getComponent().getClassName());
        // The style URL is added to the clarity intent before that screen is built, and its file
        // name decides the map type the region is saved under.
        clarity.putExtra("styleUrl", styleUrl);
        Activity choose = Robolectric.buildActivity(MapOfflineDownloadChooseClarityActivity.class, clarity).setup().get();
        idle(1);
        ((EditText) choose.findViewById(R.id.tv_map_name)).setText(name);
        choose.findViewById(R.id.btn_map_download_config).performClick();
        // A dialog appears only on mobile data; its right button agrees to download anyway.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick(); // mobile data: download anyway
        }
        idle(1);
    }

    /** A finger held on the row's middle in the list. */
    private static void longPress(RecyclerView list, int row) {
        // getChildAt counts laid-out children, so row is a visible position, not an adapter
        // position.
        View v = list.getChildAt(row);
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time between down and up is past the long-press timeout, so the
        // row's long click fires and opens its menu.
        idle(1);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * Reads the list's loading label, where the region's state such as paused or done is shown.
     */
    private static String status(Activity list) {
        return ((TextView) list.findViewById(R.id.tv_map_loading)).getText().toString();
    }

    @Test
    public void theDisplayMarksTheBoxFixWhileConnectedElseThePhoneFix() {
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(30.0);
        phone.setLongitude(120.0);
        phone.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) MainApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The phone's last known GPS fix is 30, 120; the display falls back to it while the box is
        // not connected.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);

        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        idle(1);
        // Without a box connection the locate button centres on the phone fix and places one
        // marker.
        display.findViewById(R.id.ibtn_map_locate).performClick();
        idle(2);
        LatLng centre = map(display).getCameraPosition().target;
        assertEquals(30.0, centre.getLatitude(), 0.01);
        assertEquals(1, map(display).getMarkers().size());

        CardLocationDto box = new CardLocationDto();
        // The NoTrans setters store the box position as given.
        box.setLatitudeNoTrans(36.25);
        box.setLongitudeNoTrans(117.10);
        InitialDtoMachineInfo.getInstance().setMcardLocationDto(box);
        // Marking the box connected makes the same button centre on the box fix instead.
        MainApp.getInstance().isBeidouConnectNormal = true;
        ShadowLooper.idleMainLooper();
        display.findViewById(R.id.ibtn_map_locate).performClick();
        idle(2);
        assertEquals(36.25, map(display).getCameraPosition().target.getLatitude(), 0.01);
        // Both shared singletons are put back so later tests do not see a connected box.
        MainApp.getInstance().isBeidouConnectNormal = false;
        InitialDtoMachineInfo.getInstance().setMcardLocationDto(null);
    }

    @Test
    public void aDownloadIsSavedUnderItsStylesTypeWhicheverHostNamesIt() {
        // Two style file names under different hosts: map_m is saved as type 1 and map_sea_1 as
        // type 4, as the asserts below show.
        download("Home", "https://offline-maps.example/mob/map/map_m.json");
        download("Home", "http://tiles.example/mob/map/map_sea_1.json");
        List<MapOffline> normal = regions(1);
        assertEquals(1, normal.size());
        assertEquals("Home", normal.get(0).getTitle());
        assertTrue(normal.get(0).getTileTotalnumber() > 0);
        // a name already used is no obstacle: the second region is kept beside the first
        assertEquals(1, regions(4).size());
        assertEquals("Home", regions(4).get(0).getTitle());

        // 101 seconds of looper time let the region report every tile done.
        idle(101); // the region stand-in counts its tiles done
        settle();
        MapOffline done = regions(4).get(0);
        assertTrue(done.isDownloadComplete());
        // Complete means every counted tile is loaded.
        assertEquals(done.getTileTotalnumber(), done.getTileLoadednumber());
    }

    @Test
    public void theListPausesResumesRenamesAndDeletesARegion() {
        // The list for map type 2 starts empty.
        Activity empty = Robolectric.buildActivity(MapOfflineDownloadedActivity.class,
                new Intent().putExtra("mapType", 2)).setup().get();
        idle(1);
        View add = empty.findViewById(R.id.map_offline_add);
        assertTrue(add.isShown()); // an empty list still offers to add a map
        add.performClick();
        assertEquals(MapOfflineDownloadShowActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        // The map_y style is saved as type 2, the type this list shows.
        download("Lake", "https://offline-maps.example/mob/map/map_y.json");
        Activity list = Robolectric.buildActivity(MapOfflineDownloadedActivity.class,
                new Intent().putExtra("mapType", 2)).setup().get();
        idle(1);
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        longPress(rows, 0);
        // The menu's first button depends on the region's state: pause while downloading, continue
        // once paused, rename once done.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_button1).performClick(); // 暂停下载
        // The pause takes effect on the looper, so a minute passes before the label is read.
        idle(60);
        settle();
        assertTrue(status(list), status(list).startsWith("已暂停"));
        assertTrue(regions(2).get(0).isDownloadPause());

        longPress(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_button1).performClick(); // 继续下载
        idle(101);
        waitFor(() -> "已完成".equals(status(list))); // the list hears of it on an EventBus thread
        assertEquals("已完成", status(list));

        longPress(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_button1).performClick(); // 重命名
        Intent rename = shadowOf(list).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(MapOfflineEditNameActivity.class, rename).setup().get();
        ((EditText) edit.findViewById(R.id.etv_trail_edit_name)).setText("Lake 2");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("Lake 2", regions(2).get(0).getTitle());

        // Runs the rename's pending work before the next long press opens the menu again.
        ShadowLooper.idleMainLooper();
        longPress(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_button2).performClick(); // 删除
        idle(1);
        // Deleting removes the region from the DAO.
        assertEquals(0, regions(2).size());
    }

    @Test
    public void thePlaceSearchAnswersFromThePlaceListAndGivesTheChosenPlaceBack() throws Exception {
        // Building the display screen first hands Mapbox its token, which the search screen needs.
        Robolectric.buildActivity(DisplayActivity.class).setup(); // the map screens hand Mapbox its token
        MapOfflineSearchActivity search = Robolectric.buildActivity(MapOfflineSearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.swipe_target);
        ((EditText) search.findViewById(R.id.clearedittext_offline_search)).setText("无此地");
        // settle rather than waitFor: a zero count already holds before the search runs, so
        // waiting on it would prove nothing.
        settle();
        assertEquals(0, results.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.clearedittext_offline_search)).setText("泰山");
        waitFor(() -> results.getAdapter().getItemCount() == 1); // the search runs on its own thread
        idle(1);
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // x is the row's own width midpoint, which lands inside the row when the row starts at the
        // list's left edge.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        results.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 50 ms after down at the same spot makes a tap on the row.
        results.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
        assertTrue(search.isFinishing());
        // The chosen place's latitude comes back in the result intent.
        assertEquals(36.2566, shadowOf(search).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);
    }

    @Test
    public void aDownloadOnWifiIsPausedWhenTheNetworkDrops() {
        // Mobile data has not been agreed to, so losing Wi-Fi must pause rather than continue on
        // mobile data.
        MapOfflineDownloadDto.getInstance().goonDownloadOn4G = false; // mobile data never agreed to
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The map_p style is saved as type 3, the type the list below shows.
        download("Bay", "https://offline-maps.example/mob/map/map_p.json");
        Activity list = Robolectric.buildActivity(MapOfflineDownloadedActivity.class,
                new Intent().putExtra("mapType", 3)).setup().get();
        idle(1);
        // Removing the active network is what should pause the download.
        shadowOf(cm).setActiveNetworkInfo(null);
        idle(30);
        waitFor(() -> status(list).startsWith("已暂停")); // the list hears of it on an EventBus thread
        assertTrue(status(list), status(list).startsWith("已暂停"));
        assertTrue(regions(3).get(0).isDownloadPause());
    }

    @Test
    public void withTheNetworkOffNoRegionIsFramedForDownload() {
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MapOfflineDownloadShowActivity show = Robolectric.buildActivity(MapOfflineDownloadShowActivity.class).setup().get();
        idle(1);
        show.findViewById(R.id.btn_map_download).performClick();
        // Without a network the download button only shows a toast.
        assertEquals("请开启网络", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null because no clarity screen was started.
        assertEquals(null, shadowOf(show).getNextStartedActivity());
    }
}
