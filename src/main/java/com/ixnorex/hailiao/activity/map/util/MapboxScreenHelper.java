/*
 * Wraps one screen's MapView. onCreate starts Mapbox, ties the map view to the screen's lifecycle
 * through application-wide callbacks, and on map-ready restores the saved style and camera before
 * handing the map to the screen. Until then map is null, and every method returns early or reports
 * failure. Style, camera and zoom are shared with every other map screen through the
 * MapOfflineDownloadDto singleton, which is written on each style change and each pause and read
 * when a map becomes ready. Phone positions are WGS-84 and are shifted with GpsUtil before they
 * reach the map.
 */
package com.ixnorex.hailiao.activity.map.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The map controls the Mapbox screens share (display, team, radar, navigation, trail detail,
 * chat location): style cycling over the four styles of MapOfflineDownloadDto, zoom, locating the
 * phone, the centre-coordinate text in decimal or degree-minute-second form, the scale bar and
 * drawing a trail. The style and camera are kept on MapOfflineDownloadDto so every map screen
 * opens where the last one was left.
 */
public class MapboxScreenHelper {

    /** Token handed to Mapbox before a map view is created (the same as the offline screens). */
    public static final String ACCESS_TOKEN = System.getProperty(C.MAPBOX_TOKEN_PROPERTY, "YOUR_MAPBOX_ACCESS_TOKEN");
    /**
     * Zoom used when no camera was saved or the saved zoom is not above 0.
     */
    private static final double DEFAULT_ZOOM = 12;

    private final Activity activity;
    private final MapView mapView;
    private final MapScaleView scaleView;
    private final TextView tvCoordinates;
    /**
     * Null until getMapAsync delivers the map; every public method checks it.
     */
    private MapboxMap map;
    /**
     * The my-position marker, reused across fixes and added again if it is no longer on the map.
     */
    private Marker myMarker;
    /**
     * False shows decimal degrees; true shows degrees, minutes and seconds.
     */
    private boolean dmsFormat;

    public MapboxScreenHelper(Activity activity, MapView mapView, MapScaleView scaleView, TextView tvCoordinates) {
        this.activity = activity;
        this.mapView = mapView;
        this.scaleView = scaleView;
        this.tvCoordinates = tvCoordinates;
    }

    /**
     * Must be called from the screen's onCreate; ready runs once the map is handed over. From then on
     * the map view follows the screen's lifecycle.
     */
    public void onCreate(Bundle savedInstanceState, final OnMapReadyCallback ready) {
        // Mapbox is initialised with the token before mapView.onCreate, which depends on it.
        Mapbox.getInstance(activity, ACCESS_TOKEN);
        mapView.onCreate(savedInstanceState);
        // The screen does not forward its own lifecycle; application-wide callbacks, filtered to
        // this activity, pass start, resume, pause, stop, state saving and destruction on to the
        // map view.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        activity.getApplication().registerComponentCallbacks(lowMemory);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map = mapboxMap;
                // Zoom is kept between 1 and 19, and the compass, logo, attribution and rotation
                // gestures are turned off.
                map.setMaxZoomPreference(19.0);
                map.setMinZoomPreference(1.0);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setLogoEnabled(false);
                map.getUiSettings().setAttributionEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                MapOfflineDownloadDto dto = MapOfflineDownloadDto.getInstance();
                // Uses the last style any map screen used, or the standard style the first time.
                mapView.setStyleUrl(dto.currentMapUrl != null ? dto.currentMapUrl : dto.MAP_URL_GOOGLE_NORMAL);
                // The camera falls back from the saved position, to the phone's last fix shifted
                // to GCJ-02, and then to a fixed point; it uses DEFAULT_ZOOM unless a positive
                // saved zoom exists.
                if (dto.currentLocation != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(dto.currentLocation,
                            dto.currentZoomLevel > 0 ? dto.currentZoomLevel : DEFAULT_ZOOM));
                } else {
                    Location location = getLastLocation();
                    LatLng start = location != null
                            ? GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude())
                            : new LatLng(39.909230, 116.397428);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, DEFAULT_ZOOM));
                }
                // Whenever panning or zooming ends, the scale bar and coordinate text are
                // refreshed.
                map.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        refresh();
                    }
                });
                refresh();
                // The screen's callback runs last, after the style, camera and listeners are set.
                if (ready != null) {
                    ready.onMapReady(map);
                }
            }
        });
    }

    public MapboxMap getMap() {
        return map;
    }

    public void zoomIn() {
        if (map != null) {
            map.easeCamera(CameraUpdateFactory.zoomIn());
        }
    }

    public void zoomOut() {
        if (map != null) {
            map.easeCamera(CameraUpdateFactory.zoomOut());
        }
    }

    /** Moves to the next of the four styles; returns its name for a toast, null before the map is ready. */
    public String nextStyle() {
        if (map == null) {
            return null;
        }
        MapOfflineDownloadDto dto = MapOfflineDownloadDto.getInstance();
        String[] urls = {dto.MAP_URL_GOOGLE_NORMAL, dto.MAP_URL_GOOGLE_SATELLITE, dto.MAP_URL_GOOGLE_CONTOUR, dto.MAP_URL_GOOGLE_SEA};
        String[] names = {"标准地图", "卫星地图", "等高线地图", "海图"};
        // Finds the current style's index; a style not in the list leaves next at 0, the standard
        // map. For example, satellite at 1 gives 2 (contour), and sea at 3 wraps to 0.
        int next = 0;
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].equals(map.getStyleUrl())) {
                next = (i + 1) % urls.length;
            }
        }
        mapView.setStyleUrl(urls[next]);
        // Saved so the next map screen opens with this style.
        dto.currentMapUrl = urls[next];
        return names[next];
    }

    /** Switches the centre-coordinate text between decimal degrees and degrees/minutes/seconds. */
    public void toggleFormat() {
        dmsFormat = !dmsFormat;
        refresh();
    }

    /** The phone's newest last-known fix (GPS or network, WGS-84); null without one or without permission. */
    public Location getLastLocation() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        // Checks GPS, then network, and keeps whichever fix is newer by its timestamp; a provider
        // that throws is skipped.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
        }
        return best;
    }

    /**
     * Centres on the phone's last fix and marks it; false when there is no fix or no map yet.
     */
    public boolean locate() {
        Location location = getLastLocation();
        if (location == null || map == null) {
            return false;
        }
        showMyPosition(GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude()), true);
        return true;
    }

    /** Puts the "my position" marker at a (GCJ-02) point, optionally moving the camera there. */
    public void showMyPosition(LatLng latLng, boolean center) {
        if (map == null) {
            return;
        }
        // A new marker is added the first time, or when the old one is no longer among the map's
        // markers; otherwise the existing one is moved.
        if (myMarker == null || !map.getMarkers().contains(myMarker)) {
            myMarker = map.addMarker(new MarkerOptions().position(latLng)
                    .icon(IconFactory.getInstance(activity).fromResource(R.drawable.icon_satmap_origin)));
        } else {
            myMarker.setPosition(latLng);
        }
        if (center) {
            // Eases the camera to the point over 800 ms.
            map.easeCamera(CameraUpdateFactory.newLatLng(latLng), 800);
        }
    }

    /**
     * Draws WGS-84 trail points (shifted to GCJ-02) as a line with start and end markers; returns
     * the shifted points (empty when there are none).
     */
    public List<LatLng> drawTrail(List<TrailPointDto> points, int color) {
        List<LatLng> latLngs = new ArrayList<>();
        // Returns an empty list when the map is not ready, so callers can treat an empty result as
        // nothing drawn.
        if (map == null || points == null || points.isEmpty()) {
            return latLngs;
        }
        for (TrailPointDto p : points) {
            latLngs.add(GpsUtil.gps84_To_Gcj02(p.getLatitude(), p.getLongitude()));
        }
        map.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(4).alpha(0.9f));
        // The start marker goes on the first point and the end marker on the last; with a single
        // point, both sit on it.
        map.addMarker(new MarkerOptions().position(latLngs.get(0))
                .icon(IconFactory.getInstance(activity).fromResource(R.drawable.btn_record_staring)));
        map.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(IconFactory.getInstance(activity).fromResource(R.drawable.btn_record_ending)));
        return latLngs;
    }

    /** Keeps the style and camera for the next map screen. */
    public void saveCamera() {
        if (map != null) {
            MapOfflineDownloadDto dto = MapOfflineDownloadDto.getInstance();
            // Runs on every pause of the screen, so the next screen's onCreate restores this view.
            dto.currentMapUrl = map.getStyleUrl();
            dto.currentLocation = map.getCameraPosition().target;
            dto.currentZoomLevel = map.getCameraPosition().zoom;
        }
    }

    /** Refreshes the scale bar and the centre-coordinate text from the camera. */
    public void refresh() {
        if (map == null) {
            return;
        }
        // Either view may be null; the screen then simply has no scale bar or no coordinate text.
        if (scaleView != null) {
            scaleView.update(map);
        }
        if (tvCoordinates != null && map.getCameraPosition().target != null) {
            tvCoordinates.setText(formatLatLng(map.getCameraPosition().target, dmsFormat));
        }
    }

    /** "E116.397428 N39.909230", or with dms "E116°23'50.7\" N39°54'33.2\"". */
    public static String formatLatLng(LatLng latLng, boolean dms) {
        double lon = latLng.getLongitude();
        double lat = latLng.getLatitude();
        // The hemisphere letter comes from the sign, and the number is printed without the sign,
        // so a latitude of -33.5 shows as S33.500000.
        String ew = lon >= 0 ? "E" : "W";
        String ns = lat >= 0 ? "N" : "S";
        if (!dms) {
            return String.format(Locale.US, "%s%.6f %s%.6f", ew, Math.abs(lon), ns, Math.abs(lat));
        }
        return ew + toDms(Math.abs(lon)) + " " + ns + toDms(Math.abs(lat));
    }

    private static String toDms(double value) {
        // Truncates into whole degrees and minutes: 116.397428 gives 116°; 0.397428×60 = 23.84568,
        // so 23'; and 0.84568×60 ≈ 50.74, printed as 50.7".
        int deg = (int) value;
        double minutes = (value - deg) * 60;
        int min = (int) minutes;
        double sec = (minutes - min) * 60;
        return String.format(Locale.US, "%d°%02d'%04.1f\"", deg, min, sec);
    }

    /** Follows the screen's lifecycle into the map view, from onCreate until the screen is destroyed. */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        // Nothing is done here, because onCreate calls the map view's onCreate directly and these
        // callbacks are only registered during it.
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
            // These callbacks fire for every activity in the application, so each one checks that
            // it is this screen.
            if (a == activity) {
                mapView.onStart();
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity) {
                mapView.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                mapView.onPause();
                // Saves the style and camera on each pause, so the next map screen starts from
                // here.
                saveCamera();
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
            if (a == activity) {
                mapView.onStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            if (a == activity) {
                mapView.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                mapView.onDestroy();
                // Both registrations are removed once the screen is destroyed, so the callbacks do
                // not outlive it.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                activity.getApplication().unregisterComponentCallbacks(lowMemory);
            }
        }
    };

    private final ComponentCallbacks lowMemory = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            // Passes low-memory warnings on to the map view while the screen is alive.
            mapView.onLowMemory();
        }
    };
}
