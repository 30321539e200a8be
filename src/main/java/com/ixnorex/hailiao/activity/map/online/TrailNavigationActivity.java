/*
 * Drives a navigation screen on a Mapbox map. GPS fixes from LocationManager enter through onFix
 * and are shifted from WGS-84 to GCJ-02 so they line up with the map; they then feed both the
 * walked-path recording and the guidance toward the destination. Navigation state (destination,
 * its marker, the green guide line, the navigating flag) and recording state (start time, running
 * distance, last point, red line) are plain fields, all updated on the main thread. The map comes
 * through MapboxScreenHelper, which hands it back asynchronously, so every step that draws first
 * checks that the map exists.
 */
package com.ixnorex.hailiao.activity.map.online;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseMapActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadChooseTypeActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.activity.map.util.MapboxScreenHelper;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.view.CompassView;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.List;
import java.util.Locale;

/**
 * Navigation on the map (home module "trail navigation"). A destination is set from the map centre
 * or typed in (InputLatlongActivity); navigation then runs either straight towards it ("direction")
 * or along a stored trail ("trail", picked through SelectNavigationModeActivity), showing the
 * remaining distance and the expected time at the current speed. The walked path can be recorded
 * alongside (time and distance shown while recording). Opened with a "locationid" extra (from a
 * trail detail screen) it starts navigating along that trail at once.
 */
public class TrailNavigationActivity extends BaseMapActivity {

    /**
     * Request codes that let onActivityResult tell the mode chooser's answer apart from typed
     * coordinates.
     */
    private static final int REQUEST_NAVIGATION_MODE = 1;
    private static final int REQUEST_INPUT_LATLONG = 2;

    MapView mMapView;
    ImageView iv_zoomout;
    ImageView iv_zoomin;
    ImageButton ibtn_map_locate;
    ImageButton ibtn_map_type;
    TextView tv_longitude;
    TextView tv_timing;
    TextView tv_trail_distance;
    TextView tv_current_speed;
    TextView tv_distance;
    TextView tv_expect_time;
    ImageView ivCenter;
    TextView tv_center_destination;
    TextView tv_stop_navigation;
    TextView tv_center_tips;
    FrameLayout fl_start_record;
    ImageView iv_stop_record;
    TextView tv_destination_latlong;
    TextView tv_destination_address;
    ImageButton ibtn_offline_map;
    ImageButton ibtn_my_trail;
    ImageButton ibtn_bottom_sheet_show;
    Button btn_set_destination;
    ImageView iv_back_trail_navigation;
    FrameLayout fl_navigation;
    ImageView iv_navigation;
    RelativeLayout rl_input_latlong;
    CoordinatorLayout bottom_sheet_coordinatorlayout;
    LinearLayout ll_setDestination;
    LinearLayout ll_stop_navigation;
    ImageView iv_record_trail;
    ProgressBar progressBar_recording;
    CompassView compassImageView;
    View bottom_sheet;

    private MapboxScreenHelper mapHelper;
    /** Destination in the map's (GCJ-02) frame; null until set. */
    private LatLng destination;
    /**
     * The single destination marker; putDestination removes the old one before adding a new one.
     */
    private Marker destinationMarker;
    /**
     * Green straight line from myPosition to destination, redrawn on every guidance update; null
     * when not navigating.
     */
    private Polyline guideLine;
    /**
     * True between startNavigation and stopNavigation; updateGuidance does nothing while it is
     * false.
     */
    private boolean navigating;
    /** Last phone fix, shifted to GCJ-02, and its speed in m/s. */
    private LatLng myPosition;
    private float mySpeed;

    /**
     * Recording state: recordStart is the wall-clock start in milliseconds, recordDistance the
     * summed metres between recorded fixes, lastRecorded the previous point and recordLine the red
     * path; startRecordClick resets all of them.
     */
    private boolean recording;
    private long recordStart;
    private double recordDistance;
    private LatLng lastRecorded;
    private Polyline recordLine;
    /**
     * Bound to the main looper, so timer ticks update views on the UI thread.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once a second while recording. It reschedules itself only while recording is true, and
     * stopRecord also removes any pending tick.
     */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                // Elapsed whole seconds split into hours, minutes and seconds: 3725 s shows as
                // 01:02:05.
                long s = (System.currentTimeMillis() - recordStart) / 1000;
                tv_timing.setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Every GPS fix goes straight to onFix; status and provider changes are ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapHelper is only assigned in viewsInit, so that method must have run before this line
        // or the call throws.
        mapHelper.onCreate(savedInstanceState, new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Seeds myPosition from the last known fix, so distance and the my-position marker
                // show before the first live GPS update.
                Location last = mapHelper.getLastLocation();
                if (last != null) {
                    onFix(last);
                }
                // a trail detail screen asks to navigate along its trail
                String locationId = getIntent().getStringExtra("locationid");
                if (locationId != null) {
                    startTrailNavigation(locationId);
                }
            }
        });
    }

    @Override
    protected void viewsInit() {
        // No scale view is passed, so the helper skips the scale bar and only writes the centre
        // coordinates into tv_longitude.
        mapHelper = new MapboxScreenHelper(this, mMapView, null, tv_longitude);
        // Stop-navigation and stop-record controls start hidden; startNavigation and
        // startRecordClick reveal them.
        ll_stop_navigation.setVisibility(View.GONE);
        iv_stop_record.setVisibility(View.GONE);
        progressBar_recording.setVisibility(View.GONE);
        tv_center_tips.setText("移动地图，把目的地对准中心");
    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {
    }

    // map controls

    void zoomin() {
        mapHelper.zoomIn();
    }

    void zoomout() {
        mapHelper.zoomOut();
    }

    void locate() {
        // locate returns false when there is no last fix or the map is not ready yet.
        if (!mapHelper.locate()) {
            showMsg("暂无定位信息");
        }
    }

    void changeMaptype() {
        String name = mapHelper.nextStyle();
        // nextStyle returns null before the map is ready; otherwise it returns the name of the
        // style just applied.
        showMsg(name == null ? "请等待地图加载" : name);
    }

    void changeFormats() {
        mapHelper.toggleFormat();
    }

    void toOfflineMap() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadChooseTypeActivity.class));
    }

    void back() {
        finish();
    }

    void bottomsheetShow() {
        bottom_sheet.setVisibility(bottom_sheet.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // destination

    /** Takes the point under the centre cross as the destination. */
    void setDestination() {
        // The map is null until the helper's map-ready callback, so the camera target cannot be
        // read before then.
        if (mapHelper.getMap() == null) {
            showMsg("请等待地图加载");
            return;
        }
        // The camera target is already in the map's frame, so it is used without conversion.
        putDestination(mapHelper.getMap().getCameraPosition().target);
    }

    void inputLatlong() {
        startActivityForResult(new Intent(getActivity(), InputLatlongActivity.class), REQUEST_INPUT_LATLONG);
    }

    private void putDestination(LatLng latLng) {
        MapboxMap map = mapHelper.getMap();
        if (map == null) {
            return;
        }
        // Overwrites any earlier destination; the guide line follows the new one on the next
        // updateGuidance.
        destination = latLng;
        if (destinationMarker != null) {
            map.removeMarker(destinationMarker);
        }
        destinationMarker = map.addMarker(new MarkerOptions().position(latLng)
                .icon(IconFactory.getInstance(this).fromResource(R.drawable.btn_record_ending)));
        // The destination text uses degree/minute/second form, while the centre text uses decimal
        // degrees.
        tv_destination_latlong.setText(MapboxScreenHelper.formatLatLng(latLng, true));
        tv_center_destination.setText(MapboxScreenHelper.formatLatLng(latLng, false));
        tv_destination_address.setText("目的地");
        // Redraws guidance at once when already navigating; otherwise updateGuidance returns
        // straight away.
        updateGuidance();
    }

    // navigation

    /** Asks for the navigation mode (straight to the destination, or along a stored trail). */
    void navigation() {
        startActivityForResult(new Intent(getActivity(), SelectNavigationModeActivity.class), REQUEST_NAVIGATION_MODE);
    }

    void stopNavigation() {
        // The destination and its marker stay, so navigation can be started again without setting
        // a new destination.
        navigating = false;
        if (guideLine != null && mapHelper.getMap() != null) {
            mapHelper.getMap().removeAnnotation(guideLine);
        }
        guideLine = null;
        ll_stop_navigation.setVisibility(View.GONE);
        ll_setDestination.setVisibility(View.VISIBLE);
        tv_distance.setText("");
        tv_expect_time.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_INPUT_LATLONG) {
            // Typed coordinates are taken as WGS-84 and shifted to GCJ-02 like a GPS fix; a
            // missing extra reads as 0.
            LatLng latLng = GpsUtil.gps84_To_Gcj02(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            putDestination(latLng);
            if (mapHelper.getMap() != null) {
                mapHelper.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        } else if (requestCode == REQUEST_NAVIGATION_MODE) {
            // The trail option needs no destination, because the trail supplies one; the straight
            // option needs one already set.
            if ("trail".equals(data.getStringExtra("option"))) {
                startTrailNavigation(data.getStringExtra("locationid"));
            } else if (destination == null) {
                showMsg("请先设置目的地");
            } else {
                startNavigation();
            }
        }
    }

    /** Draws the stored trail and navigates to its last point. */
    private void startTrailNavigation(String locationId) {
        // A null id skips the database lookup and ends in the same empty-data message.
        TrailMap trailMap = locationId == null ? null : TrailMapDaoImpl.getInstance().getTrailMapByLocationid(locationId);
        if (trailMap == null || trailMap.getUncompressedPoints() == null || trailMap.getUncompressedPoints().isEmpty()) {
            showMsg("轨迹数据为空");
            return;
        }
        // The stored points are a JSON array of TrailPointDto in WGS-84; drawTrail shifts them,
        // draws them and returns the map-frame points.
        List<TrailPointDto> points = new Gson().fromJson(trailMap.getUncompressedPoints(), new TypeToken<List<TrailPointDto>>() {
        }.getType());
        List<LatLng> latLngs = mapHelper.drawTrail(points, Color.BLUE);
        // drawTrail also returns an empty list when the map is not ready, so past this check
        // getMap() cannot be null.
        if (latLngs.isEmpty()) {
            showMsg("轨迹数据为空");
            return;
        }
        // The trail's last point becomes the destination, and the camera moves to its first point,
        // where walking starts.
        putDestination(latLngs.get(latLngs.size() - 1));
        mapHelper.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLngs.get(0)));
        startNavigation();
    }

    private void startNavigation() {
        navigating = true;
        ll_setDestination.setVisibility(View.GONE);
        ll_stop_navigation.setVisibility(View.VISIBLE);
        updateGuidance();
    }

    /** Remaining distance, expected time and the line from the phone to the destination. */
    private void updateGuidance() {
        MapboxMap map = mapHelper.getMap();
        // Guidance is shown only while navigating with both a destination and a map.
        if (!navigating || destination == null || map == null) {
            return;
        }
        if (myPosition == null) {
            tv_distance.setText("等待定位");
            return;
        }
        // Straight-line distance in metres; for example, 2345 shows as 2.35km and 850 as 850m.
        double meters = myPosition.distanceTo(destination);
        tv_distance.setText(meters >= 1000 ? String.format(Locale.US, "%.2fkm", meters / 1000) : String.format(Locale.US, "%.0fm", meters));
        // Below 0.5 m/s the phone counts as standing, since dividing by so small a speed would
        // give a meaningless time, so "--" is shown. At 1.4 m/s, 2345 m gives 1675 s, shown as 0
        // hours 27 minutes.
        if (mySpeed > 0.5f) {
            long s = (long) (meters / mySpeed);
            tv_expect_time.setText(String.format(Locale.US, "%d小时%d分", s / 3600, s / 60 % 60));
        } else {
            tv_expect_time.setText("--");
        }
        // The old line is removed before the new one is added, so only one guide line is ever on
        // the map.
        if (guideLine != null) {
            map.removeAnnotation(guideLine);
        }
        guideLine = map.addPolyline(new PolylineOptions().add(myPosition, destination).color(Color.GREEN).width(3));
    }

    // recording

    void startRecordClick() {
        // A second start while recording is ignored, so the running time and distance are not
        // reset.
        if (recording) {
            return;
        }
        recording = true;
        recordStart = System.currentTimeMillis();
        recordDistance = 0;
        lastRecorded = null;
        recordLine = null;
        tv_trail_distance.setText("0m");
        fl_start_record.setVisibility(View.GONE);
        iv_stop_record.setVisibility(View.VISIBLE);
        progressBar_recording.setVisibility(View.VISIBLE);
        // Fires the first tick at once; the timer then repeats every second until recording stops.
        timerHandler.post(timer);
        // Records the current position right away, so the path starts where the phone is rather
        // than at the next fix.
        if (myPosition != null) {
            record(myPosition);
        }
    }

    void stopRecord() {
        // The recorded line and distance stay on screen after stopping; only the next start clears
        // them.
        recording = false;
        timerHandler.removeCallbacks(timer);
        fl_start_record.setVisibility(View.VISIBLE);
        iv_stop_record.setVisibility(View.GONE);
        progressBar_recording.setVisibility(View.GONE);
    }

    private void record(LatLng point) {
        MapboxMap map = mapHelper.getMap();
        // Fixes that arrive before the map is ready are dropped entirely and are not counted in
        // the distance.
        if (map == null) {
            return;
        }
        if (lastRecorded != null) {
            // Adds the leg from the previous point; the first point adds nothing.
            recordDistance += lastRecorded.distanceTo(point);
        }
        lastRecorded = point;
        // The first point creates a one-point red line; later points extend it, and the map view
        // is invalidated so the change is drawn.
        if (recordLine == null) {
            recordLine = map.addPolyline(new PolylineOptions().add(point).color(Color.RED).width(4));
        } else {
            recordLine.addPoint(point);
            mMapView.invalidate();
        }
        tv_trail_distance.setText(recordDistance >= 1000 ? String.format(Locale.US, "%.2fkm", recordDistance / 1000)
                : String.format(Locale.US, "%.0fm", recordDistance));
    }

    // location

    private void onFix(Location location) {
        // Fixes arrive in WGS-84; shifting them keeps the marker, the lines and the distances in
        // the same frame as the map and the destination.
        myPosition = GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
        // Speed is in m/s, or 0 when the fix has none; 2.5 m/s shows as 9.0km/h.
        mySpeed = location.hasSpeed() ? location.getSpeed() : 0f;
        tv_current_speed.setText(String.format(Locale.US, "%.1fkm/h", mySpeed * 3.6f));
        mapHelper.showMyPosition(myPosition, false);
        // myPosition is updated first, so both the recording and the guidance use this fix.
        if (recording) {
            record(myPosition);
        }
        updateGuidance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Updates are requested only when the device has a GPS provider, at most every 1000 ms
            // or after 1 m of movement.
            if (lm != null && lm.getProvider(LocationManager.GPS_PROVIDER) != null) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            }
        } catch (SecurityException e) {
            showMsg("请开启定位权限");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // a recording goes on with the screen off, so its walked path keeps its fixes
        if (lm != null && !recording) {
            lm.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the timer and the location listener here as well, because onPause keeps the
        // listener while recording.
        timerHandler.removeCallbacks(timer);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(locationListener);
        }
    }
}
