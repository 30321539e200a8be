package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dot on the time line of the express (delivery) list: a circle of the set colour and radius,
 * centred in the view.
 */
public class MallDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Radius in pixels. */
    private float radius;

    public MallDotView(Context context) {
        this(context, null);
    }

    public MallDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF838383);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * @param color    ARGB colour of the dot
     * @param radiusDp radius of the dot in dp
     */
    public void setColorSize(int color, int radiusDp) {
        paint.setColor(color);
        radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
