/*
 * Stand-in for com.urizev.gpx.beans.Track (library j4gpx, not served): a GPX track (trk);
 * the points of all its segments are kept in one list.
 */
package com.urizev.gpx.beans;

import java.util.ArrayList;

public class Track {

    private String name;
    private ArrayList<Waypoint> trackPoints = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Waypoint> getTrackPoints() {
        return trackPoints;
    }

    public void setTrackPoints(ArrayList<Waypoint> trackPoints) {
        this.trackPoints = trackPoints;
    }
}
