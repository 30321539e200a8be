// Stand-in for com.mapbox.mapboxsdk.maps.Projection (Mapbox Maps SDK 5.x, not served): plain
// Web-Mercator maths over the kept camera and the map view's size (512-unit tiles, as Mapbox GL).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {

    /** Equatorial circumference of the earth in metres (WGS84). */
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;
    private static final double TILE_SIZE = 512;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapboxMap mapboxMap;
    private final MapView mapView;

    Projection(MapboxMap mapboxMap, MapView mapView) {
        this.mapboxMap = mapboxMap;
        this.mapView = mapView;
    }

    /** Metres spanned by one (density-independent) pixel at the latitude and the current zoom. */
    public double getMetersPerPixelAtLatitude(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return Math.cos(Math.toRadians(lat)) * EARTH_CIRCUMFERENCE
                / (TILE_SIZE * Math.pow(2, mapboxMap.getCameraPosition().zoom));
    }

    public PointF toScreenLocation(LatLng location) {
        // Bearing and tilt of the camera are ignored in this stub, so north is always straight up
        // and the screen is a flat Mercator patch, unlike the real projection, which rotates and
        // tilts with the camera.
        CameraPosition camera = mapboxMap.getCameraPosition();
        double ws = worldSize(camera.zoom);
        double[] p = project(location, ws);
        double[] c = project(camera.target, ws);
        return new PointF((float) (p[0] - c[0] + mapView.getWidth() / 2.0),
                (float) (p[1] - c[1] + mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double ws = worldSize(camera.zoom);
        double[] c = project(camera.target, ws);
        double x = c[0] + point.x - mapView.getWidth() / 2.0;
        double y = c[1] + point.y - mapView.getHeight() / 2.0;
        double lon = x / ws * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / ws))));
        return new LatLng(lat, lon);
    }

    public VisibleRegion getVisibleRegion() {
        float w = mapView.getWidth();
        float h = mapView.getHeight();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(farLeft).include(farRight).include(nearLeft).include(nearRight).build();
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, bounds);
    }

    private double worldSize(double zoom) {
        float density = mapView.getResources().getDisplayMetrics().density;
        return TILE_SIZE * Math.pow(2, zoom) * density;
    }

    private static double[] project(LatLng latLng, double worldSize) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latLng == null ? 0 : latLng.getLatitude()));
        double lon = latLng == null ? 0 : latLng.getLongitude();
        double x = (lon + 180.0) / 360.0 * worldSize;
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
