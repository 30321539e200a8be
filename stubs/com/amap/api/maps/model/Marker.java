// Stand-in for com.amap.api.maps.model.Marker (AMap 3D map SDK, not served): a kept marker.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onRemove;
    private LatLng position;

    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Only the kept position changes; AMap also redraws the marker.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void remove() {
        onRemove.run();
    }
}
