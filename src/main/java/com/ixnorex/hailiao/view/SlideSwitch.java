/*
 * Draws a two-state switch from a single boolean and flips it on each click, registering itself as
 * its own click listener in the constructor. Only onClick notifies the listener, with SWITCH_ON or
 * SWITCH_OFF; setStatus only redraws. Replacing the click listener through setOnClickListener
 * would stop taps from flipping it.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white knob at the right or
 * left end. A tap flips it and tells the listener the new status (1 on, 0 off);
 * {@link #setStatus(boolean)} sets it without telling the listener.
 */
public class SlideSwitch extends View implements View.OnClickListener {

    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;

    private boolean mOn;
    private OnSwitchChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Told of a flip made by the user.
     */
    public interface OnSwitchChangedListener {
        void onSwitchChanged(SlideSwitch obj, int status);
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        mListener = listener;
    }

    public void setStatus(boolean on) {
        mOn = on;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Flips first, so the listener receives the new state.
        mOn = !mOn;
        invalidate();
        if (mListener != null) {
            mListener.onSwitchChanged(this, mOn ? SWITCH_ON : SWITCH_OFF);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50×30 dp; resolveSize keeps that unless the parent fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOn ? 0xFF4CD964 : 0xFFD0D0D0);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The knob is inset by 8% of the height: e.g. h = 60 gives a knob radius of 30 − 4.8 =
        // 25.2.
        float inset = h * 0.08f;
        mPaint.setColor(0xFFFFFFFF);
        // The knob's centre sits one radius from the right end when on, and one radius from the
        // left end when off.
        float cx = mOn ? w - r : r;
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }
}
