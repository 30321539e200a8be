// Stand-in for com.baidu.mapapi.model.inner.GeoPoint (Baidu Map SDK, not served): a projected
// (Mercator, metres) point, y first; only the in-tree district parser b.java uses it.
package com.baidu.mapapi.model.inner;

public class GeoPoint {

    private double latitudeE6;
    private double longitudeE6;

    public GeoPoint(double latitudeE6, double longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public double getLatitudeE6() {
        return latitudeE6;
    }

    public double getLongitudeE6() {
        return longitudeE6;
    }
}
