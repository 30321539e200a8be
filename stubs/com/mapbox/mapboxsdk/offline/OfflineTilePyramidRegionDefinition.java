// Stand-in for com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition (Mapbox Maps SDK
// 5.x, not served): a style, a box and a zoom range; it counts the map tiles the range needs.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {

    private static final double MAX_LATITUDE = 85.05112878;

    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    /** Number of z/x/y tiles covering the box at every whole zoom from minZoom to maxZoom. */
    long tileCount() {
        if (bounds == null) {
            return 0;
        }
        long count = 0;
        for (int z = (int) Math.ceil(minZoom); z <= (int) Math.floor(maxZoom); z++) {
            long n = 1L << z;
            long x1 = tileX(bounds.getLonWest(), n), x2 = tileX(bounds.getLonEast(), n);
            long y1 = tileY(bounds.getLatNorth(), n), y2 = tileY(bounds.getLatSouth(), n);
            count += (Math.abs(x2 - x1) + 1) * (Math.abs(y2 - y1) + 1);
        }
        return count;
    }

    private static long tileX(double lon, long n) {
        long x = (long) Math.floor((lon + 180.0) / 360.0 * n);
        return Math.max(0, Math.min(n - 1, x));
    }

    private static long tileY(double lat, long n) {
        double l = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat)));
        long y = (long) Math.floor((1 - Math.log(Math.tan(l) + 1 / Math.cos(l)) / Math.PI) / 2 * n);
        return Math.max(0, Math.min(n - 1, y));
    }
}
