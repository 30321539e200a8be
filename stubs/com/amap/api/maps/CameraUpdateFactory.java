// Stand-in for com.amap.api.maps.CameraUpdateFactory (AMap 3D map SDK, not served).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                return position;
            }
        };
    }

    /** Centres the box and takes the largest zoom at which it fits the view less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map) {
                LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                        (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                float zoom = map.zoomToFit(bounds.southwest, bounds.northeast, padding);
                CameraPosition now = map.getCameraPosition();
                return new CameraPosition(center, zoom, now.tilt, now.bearing);
            }
        };
    }
}
