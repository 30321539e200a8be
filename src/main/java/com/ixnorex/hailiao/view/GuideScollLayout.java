/*
 * Lays its visible children out left to right, each measured to the container's full size, and
 * turns the container's horizontal scroll offset into pages. Touches are intercepted while a
 * settle animation runs, or once a horizontal move exceeds the touch slop. onTouchEvent then drags
 * the offset with the finger and, on release, picks a page from the fling velocity or the
 * position. snapToScreen starts a Scroller animation that computeScroll plays frame by frame, and
 * it reports a page change to the listener at the start of that animation, not at its end.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Guide pages side by side, one screen wide each: a horizontal swipe moves to the next or previous
 * page and settles on it, then tells the listener the page's index.
 */
public class GuideScollLayout extends ViewGroup {

    /** Fling speed (px/s) that turns the page regardless of the distance moved. */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * Index of the page being shown or settled on; onLayout scrolls back to it after every layout.
     */
    private int mCurScreen;
    /**
     * Finger x at the previous event; the drag moves the content by the difference.
     */
    private float mLastMotionX;
    private float mDownX;
    /**
     * Whether touches are taken from the children; onInterceptTouchEvent returns this value.
     */
    private boolean mDragging;
    private OnViewChangeListerner mOnViewChangeListener;

    public GuideScollLayout(Context context) {
        this(context, null);
    }

    public GuideScollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideScollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListerner listener) {
        mOnViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets exactly the container's measured size, so each page is one
            // container wide.
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
        // Restores the current page's offset after each layout, e.g. after a size change.
        scrollTo(mCurScreen * getWidth(), 0);
    }

    /**
     * Scrolls to the page the current scroll position is mostly on.
     */
    private void snapToDestination() {
        int width = getWidth();
        // Adding half a width rounds to the nearest page: with width 1080 and scroll 700, (700 +
        // 540) / 1080 = 1.
        snapToScreen((getScrollX() + width / 2) / width);
    }

    private void snapToScreen(int whichScreen) {
        // Clamps the target to a real page, so a fling past either end stays on the first or last
        // page.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is 2 ms per pixel left to travel; from scroll 700 to page 1 at width 1080,
        // that is 380 px over 760 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // The listener hears only real changes, so settling back on the same page is not reported.
        if (mCurScreen != whichScreen) {
            mCurScreen = whichScreen;
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastMotionX = ev.getX();
                // A touch landing during a settle animation is taken at once so it can stop the
                // animation. Once touches are intercepted, onTouchEvent does not see this down,
                // which is why the start position is stored here.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (mLastMotionX - x);
                int maxScroll = (getChildCount() - 1) * getWidth();
                // The scroll moves opposite to the finger: moving the finger left by 30 px scrolls
                // 30 px right. The offset stays between the first page and the last.
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                mLastMotionX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // A rightward fling (positive velocity) above 600 px/s goes back a page and a
                // leftward one goes forward, if such a page exists; slower releases settle on the
                // nearest page.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }
                // The tracker is handed back after each gesture and obtained again on the next
                // event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
