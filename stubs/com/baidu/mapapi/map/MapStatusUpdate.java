// Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu Map SDK, not served): a change of the
// kept centre and/or zoom (null / NaN parts stay as they are).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus now) {
        return new MapStatus(target != null ? target : now.target, Float.isNaN(zoom) ? now.zoom : zoom);
    }
}
