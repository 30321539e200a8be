/*
 * Holds a named point for marking a trail. It is built by hand and cannot change after
 * construction.
 */
package com.ixnorex.hailiao.dto.trail;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹上标注的地点: 名称和经纬度; infos holds the places shown on the trail detail map.
 */
public class OverInfo {
    private String name;
    private double latitude;
    private double longitude;

    /**
     * This one static list is shared by every caller for the whole process. Entries stay until
     * code removes them, so anything added by an earlier screen is still there on the next read.
     */
    public static List<OverInfo> infos = new ArrayList<OverInfo>();

    public OverInfo(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
