/*
 * Stand-in for com.urizev.gpx.beans.Route (library j4gpx, not served): a GPX route (rte).
 */
package com.urizev.gpx.beans;

import java.util.ArrayList;

public class Route {

    private String name;
    private ArrayList<Waypoint> routePoints = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Waypoint> getRoutePoints() {
        return routePoints;
    }
}
