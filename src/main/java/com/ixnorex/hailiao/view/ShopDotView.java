/*
 * Fills a circle centred in the view with the paint colour; setColor changes it and redraws, and
 * until then the Paint default colour is used.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round dot filling the view, in the colour set by {@link #setColor(int)} (a product colour in
 * the mall lists).
 */
public class ShopDotView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShopDotView(Context context) {
        this(context, null);
    }

    public ShopDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param color ARGB colour of the dot
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so the dot stays round in a non-square view; e.g. 40×20 px gives
        // a radius of 10.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
