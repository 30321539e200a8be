// Stand-in for com.amap.api.maps.model.BitmapDescriptorFactory (AMap 3D map SDK, not served).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
