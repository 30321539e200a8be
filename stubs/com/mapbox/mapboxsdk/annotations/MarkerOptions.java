// Stand-in for com.mapbox.mapboxsdk.annotations.MarkerOptions (Mapbox Maps SDK 5.x, not served):
// what a marker is made from.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerOptions {

    private LatLng position;
    private Icon icon;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Unlike the real MarkerOptions, a null position throws nothing here, and there is no way to
     * set a snippet, so it stays null.
     */
    public Marker getMarker() {
        return new Marker(this);
    }
}
