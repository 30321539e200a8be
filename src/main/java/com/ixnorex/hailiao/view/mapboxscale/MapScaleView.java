/*
 * Draws a scale bar whose length and label come from the map's camera. update reads metres per
 * pixel from the map's projection at the camera's latitude. recompute, also run on size changes,
 * turns that into a round distance and a bar length in pixels. onDraw draws the label and a bar
 * with end ticks along the bottom of the view.
 */
package com.ixnorex.hailiao.view.mapboxscale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Scale bar for a Mapbox map: a bar whose length is a round distance (1, 2 or 5 times a power of
 * ten metres) that fits the view's width at the map's current zoom and centre latitude, with the
 * distance written above it in m or km.
 */
public class MapScaleView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** Metres per screen pixel; 0 until the first update. */
    private double metersPerPixel;
    private float barLength;
    private String text = "";

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
    }

    /** Reads the scale from the map's camera (centre latitude and zoom). */
    public void update(MapboxMap map) {
        // A camera without a target is treated as latitude 0.
        double lat = map.getCameraPosition().target == null ? 0 : map.getCameraPosition().target.getLatitude();
        // the projection gives metres per density-independent pixel
        metersPerPixel = map.getProjection().getMetersPerPixelAtLatitude(lat) / density;
        recompute();
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recompute();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults of 100 by 24 dp, used when the parent leaves the size open.
        int w = resolveSize((int) (100 * density), widthMeasureSpec);
        int h = resolveSize((int) (24 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private void recompute() {
        // Before layout the width is unknown, so 100 dp is assumed. One stroke width is held back
        // so the end tick's half-stroke is not cut off.
        float maxWidth = getWidth() > 0 ? getWidth() - linePaint.getStrokeWidth() : 100 * density;
        // With no scale yet, the bar and label are cleared and onDraw draws nothing.
        if (metersPerPixel <= 0 || maxWidth <= 0) {
            text = "";
            barLength = 0;
            return;
        }
        double maxMeters = maxWidth * metersPerPixel;
        // Largest power of ten not above the limit, e.g. 1234 m of room gives 1000.
        double pow = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        double meters = pow;
        // Tries 5 and then 2 times that power. E.g. 3800 m of room gives pow 1000; 5000 is too
        // long and 2000 fits, so the bar shows 2 km.
        if (5 * pow <= maxMeters) {
            meters = 5 * pow;
        } else if (2 * pow <= maxMeters) {
            meters = 2 * pow;
        }
        // Bar length in pixels, e.g. 2000 m at 10 m per pixel is 200 px; it never exceeds
        // maxWidth.
        barLength = (float) (meters / metersPerPixel);
        text = meters >= 1000 ? formatNumber(meters / 1000) + " km" : formatNumber(meters) + " m";
    }

    private static String formatNumber(double v) {
        // Whole values print without a decimal point, so 2.0 shows as 2; other values keep Java's
        // default double text, such as 0.5.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barLength <= 0) {
            return;
        }
        float x0 = linePaint.getStrokeWidth() / 2;
        // The bar lies one stroke width above the bottom, so the thick line stays inside the view.
        float y = getHeight() - linePaint.getStrokeWidth();
        // The label sits 4 dp above the bar, level with the tops of the end ticks.
        canvas.drawText(text, x0, y - 4 * density, textPaint);
        canvas.drawLine(x0, y, x0 + barLength, y, linePaint);
        canvas.drawLine(x0, y - 4 * density, x0, y, linePaint);
        canvas.drawLine(x0 + barLength, y - 4 * density, x0 + barLength, y, linePaint);
    }
}
