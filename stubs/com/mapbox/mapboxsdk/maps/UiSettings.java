// Stand-in for com.mapbox.mapboxsdk.maps.UiSettings (Mapbox Maps SDK 5.x, not served): keeps the
// switches the app sets; the plain map view draws none of these widgets.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    /**
     * Only kept: this stub's map view has no rotate gesture for it to switch off.
     */
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean logoEnabled = true;
    private boolean compassEnabled = true;
    private boolean attributionEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

}
