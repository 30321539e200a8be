// Stand-in for com.baidu.mapapi.model.CoordUtil (Baidu Map SDK, not served), for the in-tree
// district parser b.java only. Plain stand-in: Baidu's own Mercator variant and location encoding
// are not reproduced; points are treated as spherical Web-Mercator metres ("x,y" pairs).
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CoordUtil {

    private static final double R = 6378137.0;

    /** Web-Mercator metres (GeoPoint holds y, then x) to latitude/longitude. */
    public static LatLng mc2ll(GeoPoint point) {
        double lon = Math.toDegrees(point.getLongitudeE6() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitudeE6() / R)) - Math.PI / 2);
        return new LatLng(lat, lon);
    }

    /** An "x,y" Mercator pair to latitude/longitude; null when the text is not such a pair. */
    public static LatLng decodeLocation(String text) {
        if (text == null) {
            return null;
        }
        String[] xy = text.split(",");
        if (xy.length != 2) {
            return null;
        }
        try {
            return mc2ll(new GeoPoint(Double.parseDouble(xy[1].trim()), Double.parseDouble(xy[0].trim())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Polylines from "head|head|x,y,x,y;x,y,...": the third "|" part holds ";"-separated lines of
     * "x,y" Mercator pairs. Null when there is no such part.
     */
    public static List<List<LatLng>> decodeLocationList2D(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split("\\|");
        if (parts.length < 3) {
            return null;
        }
        List<List<LatLng>> lines = new ArrayList<>();
        for (String line : parts[2].split(";")) {
            List<LatLng> points = new ArrayList<>();
            String[] v = line.split(",");
            for (int i = 0; i + 1 < v.length; i += 2) {
                try {
                    points.add(mc2ll(new GeoPoint(Double.parseDouble(v[i + 1]), Double.parseDouble(v[i]))));
                } catch (NumberFormatException ignored) {
                    // a pair that is not numeric is left out
                }
            }
            lines.add(points);
        }
        return lines;
    }
}
