// Stand-in for com.amap.api.maps.Projection (AMap 3D map SDK, not served): plain Web-Mercator maths
// (256-pixel tiles) over the kept camera and the map view's size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * The camera's tilt and bearing are ignored here, while AMap's projection takes rotation and
     * tilt into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double ws = AMap.worldSize(c.zoom);
        double[] p = AMap.project(latLng, ws);
        double[] o = AMap.project(c.target, ws);
        return new Point((int) Math.round(p[0] - o[0] + map.viewWidth() / 2.0),
                (int) Math.round(p[1] - o[1] + map.viewHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double ws = AMap.worldSize(c.zoom);
        double[] o = AMap.project(c.target, ws);
        double x = o[0] + point.x - map.viewWidth() / 2.0;
        double y = o[1] + point.y - map.viewHeight() / 2.0;
        double lon = x / ws * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / ws))));
        return new LatLng(lat, lon);
    }
}
