// Stand-in for com.amap.api.maps.UiSettings (AMap 3D map SDK, not served): the app only keeps a
// reference to it.
package com.amap.api.maps;

/**
 * Has no settings, unlike AMap's UiSettings, which turns gestures and controls on and off.
 */
public final class UiSettings {

    UiSettings() {
    }
}
