// Stand-in for com.mapbox.mapboxsdk.maps.MapView (Mapbox Maps SDK 5.x, not served: it needs the
// native renderer). A plain FrameLayout: the lifecycle calls do nothing, getMapAsync hands over one
// kept MapboxMap on the main thread, a one-finger drag moves the kept camera, a tap reaches the
// map's click listeners, and onDraw draws the kept polylines and markers on a blank background
// (no tiles).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapboxMap = new MapboxMap(this);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Hands the map over on the main thread, after the caller's current work, like the real map. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(mapboxMap);
                }
            }
        });
    }

    public void setStyleUrl(String url) {
        mapboxMap.setStyleUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = 8 * getResources().getDisplayMetrics().density;
        // Only a one-finger drag and a single tap are handled here, using the first pointer's
        // coordinates; pinch zoom, rotation, tilt, fling and double-tap zoom, which the real map
        // view supports, have no effect.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (dragged || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    // drag: the point under the finger stays under it
                    dragged = true;
                    LatLng newCenter = mapboxMap.getProjection().fromScreenLocation(
                            new PointF(getWidth() / 2f - dx, getHeight() / 2f - dy));
                    mapboxMap.setCameraPosition(new com.mapbox.mapboxsdk.camera.CameraPosition.Builder(
                            mapboxMap.getCameraPosition()).target(newCenter).build());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    tap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** A tap: a marker within reach gets it first, else the map. */
    private void tap(float x, float y) {
        PointF tap = new PointF(x, y);
        Marker near = null;
        float reach = 24 * getResources().getDisplayMetrics().density;
        for (Marker m : mapboxMap.getMarkers()) {
            if (m.getPosition() == null) continue;
            PointF p = mapboxMap.getProjection().toScreenLocation(m.getPosition());
            if (Math.abs(p.x - tap.x) < reach && Math.abs(p.y - tap.y) < reach) {
                near = m;
            }
        }
        mapboxMap.onTap(mapboxMap.getProjection().fromScreenLocation(tap), near);
        performClick();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Projection projection = mapboxMap.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : mapboxMap.getPolylines()) {
            List<LatLng> points = line.getPoints();
            paint.setColor(line.getColor());
            paint.setAlpha(Math.round(line.getAlpha() * 255));
            paint.setStrokeWidth(line.getWidth());
            PointF last = null;
            for (LatLng p : points) {
                PointF s = projection.toScreenLocation(p);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, s.x, s.y, paint);
                }
                last = s;
            }
        }
        paint.setAlpha(255);
        for (Marker m : mapboxMap.getMarkers()) {
            if (m.getPosition() == null) continue;
            PointF s = projection.toScreenLocation(m.getPosition());
            Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (b != null) {
                canvas.drawBitmap(b, s.x - b.getWidth() / 2f, s.y - b.getHeight(), paint);
            } else {
                // A marker without an icon is drawn as a plain red dot here, where the real map
                // shows its default marker icon.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(s.x, s.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }
}
