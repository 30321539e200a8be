// Stand-in for com.mapbox.mapboxsdk.annotations.Polyline (Mapbox Maps SDK 5.x, not served): a kept
// line (points, colour, width, alpha).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real Polyline, addPoint and the setters here never ask the map to redraw the line.
 */
public class Polyline extends Annotation {

    private final List<LatLng> points = new ArrayList<>();
    private int color;
    private float width;
    private float alpha;

    public Polyline(PolylineOptions options) {
        points.addAll(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
        alpha = options.getAlpha();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void addPoint(LatLng point) {
        points.add(point);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
