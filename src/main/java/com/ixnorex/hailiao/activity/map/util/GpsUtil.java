/*
 * Converts coordinates between WGS-84 and GCJ-02 using one shared shift function. The forward
 * conversion adds the shift; the reverse subtracts it repeatedly until it settles; both leave a
 * point unchanged outside the China bounding box.
 */
package com.ixnorex.hailiao.activity.map.util;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.osmdroid.util.GeoPoint;

/**
 * Converts between WGS-84 (what GPS and the Beidou box report) and GCJ-02 (the frame the Chinese
 * map styles are drawn in). Outside China both frames are the same and points pass unchanged.
 * Uses the usual GCJ-02 offset series on the Krasovsky 1940 ellipsoid; the reverse is found by
 * iterating the forward shift.
 */
public class GpsUtil {

    /** Krasovsky 1940 semi-major axis and eccentricity squared. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private GpsUtil() {
    }

    /** WGS-84 to GCJ-02. */
    public static LatLng gps84_To_Gcj02(double lat, double lon) {
        double[] d = delta(lat, lon);
        return new LatLng(lat + d[0], lon + d[1]);
    }

    /** GCJ-02 back to WGS-84 (a few rounds of the forward shift; error well below a metre). */
    public static GeoPoint gcj_To_Gps84(double lat, double lon) {
        // Starts from the GCJ-02 point as the WGS-84 guess. Each round evaluates the shift at the
        // current guess and subtracts it from the original input, which settles quickly because
        // the shift changes little over a distance of its own size.
        double wgsLat = lat;
        double wgsLon = lon;
        for (int i = 0; i < 5; i++) {
            double[] d = delta(wgsLat, wgsLon);
            wgsLat = lat - d[0];
            wgsLon = lon - d[1];
        }
        return new GeoPoint(wgsLat, wgsLon);
    }

    /** Rough box around mainland China; outside it no shift applies. */
    public static boolean outOfChina(double lat, double lon) {
        // For example, a longitude of 10 is below 72.004, so the point counts as outside and is
        // never shifted.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** Shift in degrees {dLat, dLon} that GCJ-02 adds to a WGS-84 point. */
    private static double[] delta(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{0, 0};
        }
        // Both series take the point as offsets from 105°E, 35°N.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Turns the series values, taken as metres, into degrees: latitude through the meridian
        // radius of curvature A(1-EE)/(1-EE sin²φ)^1.5, and longitude through the parallel radius
        // A cos φ/sqrt(1-EE sin²φ).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
