/*
 * Draws a compass dial turned about the view's centre by the last angle given to updateDirection.
 * With a drawable set, the ImageView draws it inside the rotated canvas. Without one, the view
 * draws a grey ring, a red needle pointing up and an N label.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Compass dial: its image (or, without one, a plain dial with a north mark) is drawn turned by the
 * direction given to {@link #updateDirection(float)}.
 */
public class CompassView extends ImageView {

    /** Rotation of the dial in degrees, clockwise. */
    private float mDirection;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A stroke of 2 dp, also used to pull the ring inward so its outer edge is not cut off at
        // the view's border.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Turns the dial to this direction (degrees) and redraws it.
     */
    public void updateDirection(float direction) {
        mDirection = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        // Positive angles turn clockwise around the centre; save and restore keep the rotation
        // from reaching anything drawn afterwards.
        canvas.rotate(mDirection, cx, cy);
        if (getDrawable() != null) {
            super.onDraw(canvas);
        } else {
            // E.g. a 200×200 px view at density 2: stroke 4 px, radius 96 px, and an N label 24 px
            // high placed 48 px above the centre.
            float r = Math.min(cx, cy) - mPaint.getStrokeWidth();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFF808080);
            canvas.drawCircle(cx, cy, r, mPaint);
            // The shared paint is restyled before each shape, since the ring needs a stroke while
            // the needle and the text need a fill.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFE53935);
            canvas.drawLine(cx, cy, cx, cy - r, mPaint);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(r / 4);
            canvas.drawText("N", cx, cy - r / 2, mPaint);
        }
        canvas.restore();
    }
}
