// Stand-in for com.mapbox.mapboxsdk.camera.CameraPosition (Mapbox Maps SDK 5.x, not served): the
// kept camera of a map (target, zoom, bearing, tilt).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraPosition {

    public final LatLng target;
    public final double zoom;
    public final double bearing;
    public final double tilt;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt;
    }

    /**
     * Builds a position. Parts left unset stay -1 (target null), which a camera update reads as
     * "keep the current value".
     */
    public static final class Builder {
        private LatLng target;
        private double zoom = -1;
        private double bearing = -1;
        private double tilt = -1;

        public Builder() {
        }

        public Builder(CameraPosition from) {
            if (from != null) {
                target = from.target;
                zoom = from.zoom;
                bearing = from.bearing;
                tilt = from.tilt;
            }
        }

        /**
         * Only target and zoom can be set here; the real Builder also sets bearing and tilt.
         */
        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
