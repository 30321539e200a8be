// Stand-in for com.baidu.mapapi.map.Polyline (Baidu Map SDK, not served): a kept line.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    int color;
    int width;
    List<LatLng> points;

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
