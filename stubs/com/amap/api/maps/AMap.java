// Stand-in for com.amap.api.maps.AMap (AMap 3D map SDK, not served): keeps what the app gives it
// (map type, camera, markers, polylines, listeners); scale and zoom-to-span use plain Web-Mercator
// maths (256-pixel tiles) over the map view's size. Nothing is drawn; no screenshots are taken.
package com.amap.api.maps;

import android.graphics.Bitmap;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the marker and map click listeners but never calls them, because nothing here handles
 * touches; AMap calls them when a marker or the map is tapped.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;
    private static final double TILE_SIZE = 256;
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private int mapTextZIndex;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.apply(this);
        cameraPosition = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)), p.tilt, p.bearing);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        holder[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(holder[0]);
            }
        });
        markers.add(holder[0]);
        return holder[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] holder = new Polyline[1];
        holder[0] = new Polyline(options, new Runnable() {
            @Override
            public void run() {
                polylines.remove(holder[0]);
            }
        });
        polylines.add(holder[0]);
        return holder[0];
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** Markers whose position is inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker m : markers) {
            android.graphics.Point p = projection.toScreenLocation(m.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= viewWidth() && p.y <= viewHeight()) {
                onScreen.add(m);
            }
        }
        return onScreen;
    }

    /**
     * The value is only kept and never read, whereas AMap uses it to set how the map's labels
     * stack against overlays.
     */
    public void setMapTextZIndex(int zIndex) {
        mapTextZIndex = zIndex;
    }

    /** Metres per screen pixel at the camera target and zoom. */
    public float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(cameraPosition.target.latitude)) * EARTH_CIRCUMFERENCE
                / worldSize(cameraPosition.zoom));
    }

    /** Largest zoom at which both points fit the view. */
    public float getZoomToSpanLevel(LatLng p1, LatLng p2) {
        return zoomToFit(p1, p2, 0);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    float zoomToFit(LatLng p1, LatLng p2, int padding) {
        double[] a = project(p1, TILE_SIZE);
        double[] b = project(p2, TILE_SIZE);
        double dx = Math.abs(a[0] - b[0]);
        double dy = Math.abs(a[1] - b[1]);
        double w = Math.max(1, viewWidth() - 2 * padding);
        double h = Math.max(1, viewHeight() - 2 * padding);
        double zoom = MAX_ZOOM;
        if (dx > 0 || dy > 0) {
            zoom = Math.log(Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE)) / Math.log(2);
        }
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    int viewWidth() {
        return mapView.getWidth();
    }

    int viewHeight() {
        return mapView.getHeight();
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double[] project(LatLng latLng, double worldSize) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude));
        double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /**
     * No method here takes this listener, so onMapLoaded is never called; AMap calls it through
     * setOnMapLoadedListener once the map is ready.
     */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
