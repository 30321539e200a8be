/*
 * Stand-in for com.urizev.gpx.beans.GPX (library j4gpx, not served): the content of a GPX
 * document: its tracks and routes (kept in document order), creator and version.
 */
package com.urizev.gpx.beans;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class GPX {

    private String creator;
    private String version;
    private HashSet<Track> tracks = new LinkedHashSet<>();
    private HashSet<Route> routes = new LinkedHashSet<>();

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public HashSet<Track> getTracks() {
        return tracks;
    }

    public void setTracks(HashSet<Track> tracks) {
        this.tracks = tracks;
    }

    public HashSet<Route> getRoutes() {
        return routes;
    }
}
