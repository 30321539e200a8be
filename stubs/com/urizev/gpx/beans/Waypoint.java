/*
 * Stand-in for com.urizev.gpx.beans.Waypoint (library j4gpx, not served): one GPX point
 * (wpt, trkpt or rtept) with the members the app calls.
 */
package com.urizev.gpx.beans;

import java.util.Date;

public class Waypoint {

    private Double latitude;
    private Double longitude;
    private Double elevation;
    private Date time;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
