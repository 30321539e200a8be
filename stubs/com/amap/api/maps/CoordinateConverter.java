// Stand-in for com.amap.api.maps.CoordinateConverter (AMap 3D map SDK, not served). Plain
// stand-in: convert() returns the input point unchanged (no WGS84 -> GCJ-02 shift here; the app's
// own activity.map.util.GpsUtil does that shift where it wants it).
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The point given to coord(), unchanged. */
    public LatLng convert() {
        // from() is ignored as well, whereas AMap's converter shifts the point from the chosen
        // system into GCJ-02.
        return coord;
    }

    public enum CoordType {
        BAIDU,
        MAPBAR,
        MAPABC,
        SOSOMAP,
        ALIYUN,
        GOOGLE,
        GPS
    }
}
