// Stand-in for com.mapbox.mapboxsdk.annotations.Marker (Mapbox Maps SDK 5.x, not served): a kept
// marker (position, icon, title, snippet).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker extends Annotation {

    private LatLng position;
    private Icon icon;
    private String title;
    private String snippet;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (getMapboxMap() != null) {
            getMapboxMap().updateMarker(this);
        }
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        if (getMapboxMap() != null) {
            getMapboxMap().updateMarker(this);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Only the field changes here, while the SDK also refreshes the content of an open info
        // window.
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

}
