// Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap (Mapbox Maps SDK 5.x, not served): keeps what
// the app gives it (camera, zoom limits, style url, markers, polylines, listeners); no tiles are
// loaded and camera moves take effect at once.
package com.mapbox.mapboxsdk.maps;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0;
    private double maxZoom = 20;
    private String styleUrl;
    private long nextId;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    // camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(@NonNull CameraPosition position) {
        CameraPosition p = new CameraPosition(position.target != null ? position.target : cameraPosition.target,
                Math.max(minZoom, Math.min(maxZoom, position.zoom)), position.tilt, position.bearing);
        cameraPosition = p;
        mapView.invalidate();
        for (OnCameraIdleListener l : new ArrayList<>(cameraIdleListeners)) {
            l.onCameraIdle();
        }
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    public void easeCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** No animation here: the camera takes its new place at once. */
    public void easeCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    // style

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        mapView.invalidate();
    }

    // annotations

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        marker.setId(nextId++);
        marker.setMapboxMap(this);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polyline.setId(nextId++);
        polyline.setMapboxMap(this);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public void updateMarker(Marker marker) {
        mapView.invalidate();
    }

    public void removeMarker(Marker marker) {
        removeAnnotation(marker);
    }

    public void removeAnnotation(Annotation annotation) {
        markers.remove(annotation);
        polylines.remove(annotation);
        mapView.invalidate();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        mapView.invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    // other

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Called by the map view on a tap: a marker near the tap gets it first, else the map. */
    void onTap(LatLng point, Marker nearMarker) {
        // No marker is selected and no info window opens here, which the real map does for a
        // marker tap that its listener does not consume.
        if (nearMarker != null && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(nearMarker)) {
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }
}
