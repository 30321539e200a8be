// Stand-in for com.amap.api.maps.LocationSource (AMap 3D map SDK, not served): the app only
// declares a field of the nested listener type.
package com.amap.api.maps;

import android.location.Location;

/**
 * Declares no activate or deactivate, unlike AMap's LocationSource, which has both.
 */
public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
