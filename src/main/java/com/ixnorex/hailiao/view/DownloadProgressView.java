/*
 * Draws a progress bar whose filled length is the current count over the maximum count. Each
 * setter stores its value and invalidates, and onDraw rebuilds the rounded track and the fill from
 * those fields on every frame.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: a grey rounded track filled from the left in the paint colour, in
 * proportion of the current count to the maximum count.
 */
public class DownloadProgressView extends View {

    /**
     * Default maximum of 100, so counts read as percentages unless setMaxCount changes it.
     */
    private float mMaxCount = 100f;
    private int mCurrentCount;
    /** Bar height in pixels, 0 = the view's height. */
    private int mBarHeight;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(0xFFE0E0E0);
        mPaint.setColor(0xFFF39800);
    }

    public void setMaxCount(float maxCount) {
        mMaxCount = maxCount;
        invalidate();
    }

    /**
     * Sets the progress, kept between 0 and the maximum count.
     */
    public void setCurrentCount(int currentCount) {
        // E.g. with the maximum at 100, 150 is stored as 100 and -5 as 0; the clamp uses the
        // maximum as it stands at this call.
        mCurrentCount = (int) Math.max(0, Math.min(currentCount, mMaxCount));
        invalidate();
    }

    public int getCurrentCount() {
        return mCurrentCount;
    }

    /**
     * Colour of the filled part.
     */
    public void setmPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Height of the bar in dp, drawn centred in the view.
     */
    public void setHeight(int heightDp) {
        mBarHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float h = mBarHeight > 0 ? mBarHeight : getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the bar vertically; with no bar height set, the bar spans the height inside the
        // vertical padding.
        float top = (getHeight() - h) / 2f;
        // Half the height as the radius gives fully round ends on both the track and the fill.
        float r = h / 2f;
        mRect.set(left, top, right, top + h);
        canvas.drawRoundRect(mRect, r, r, mBgPaint);
        // Nothing is filled at zero progress, or when the maximum is zero or less, which also
        // avoids dividing by zero.
        if (mMaxCount > 0 && mCurrentCount > 0) {
            // E.g. a 300 px track at 25 of 100 ends the fill at left + 75 px; mRect is reused so
            // onDraw allocates nothing.
            mRect.right = left + (right - left) * (mCurrentCount / mMaxCount);
            canvas.drawRoundRect(mRect, r, r, mPaint);
        }
    }
}
