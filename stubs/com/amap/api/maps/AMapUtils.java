// Stand-in for com.amap.api.maps.AMapUtils (AMap 3D map SDK, not served): the real great-circle
// distance between two points in metres (haversine, mean earth radius).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    private static final double EARTH_RADIUS = 6371008.8;

    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return 0f;
        }
        double la1 = Math.toRadians(p1.latitude), la2 = Math.toRadians(p2.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(p2.longitude - p1.longitude);
        double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
