// Stand-in for com.amap.api.maps.model.BitmapDescriptor (AMap 3D map SDK, not served): a marker
// image, kept as its drawable resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
