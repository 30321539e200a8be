// Stand-in for com.baidu.mapapi.utils.CoordinateConverter (Baidu Map SDK, not served). Plain
// stand-in: the conversion to Baidu's BD09 frame is not reproduced, convert() returns the input
// point unchanged.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    private LatLng coord;
    private CoordType from;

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
        return coord;
    }

    public enum CoordType {
        GPS,
        COMMON
    }
}
