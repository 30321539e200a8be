// Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdate (Mapbox Maps SDK 5.x, not served): a change
// of the kept camera, applied by the MapboxMap stand-in.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {

    /** The camera the map has after this update. */
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
