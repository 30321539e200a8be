// Stand-in for com.amap.api.maps.CameraUpdate (AMap 3D map SDK, not served): a change of the kept
// camera, applied by the AMap stand-in.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(AMap map);
}
