/*
 * Moves its content vertically by scrolling it, so the content top sits at minus the scroll Y
 * below the layout's top. onInterceptTouchEvent decides whether a gesture is a vertical drag.
 * onTouchEvent then moves the content with the finger within the allowed range, and a release
 * calls settle, which animates to the nearest resting place. openTop and exitTop depend on the
 * current height, so setToOpen waits for the first layout while the height is still zero.
 */
package com.ixnorex.hailiao.view.scrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Panel that slides up from the bottom of its area (the details panel over the trail map). Its
 * content top rests at one of three places:
 * <ul>
 * <li>closed (fully pulled up): minOffset pixels below the top;</li>
 * <li>open: maxOffset pixels of the panel visible above the bottom;</li>
 * <li>exit: exitOffset pixels visible (negative: hidden further below), only when exit is
 * allowed.</li>
 * </ul>
 * Dragging vertically moves it; letting go settles it at the nearest allowed place.
 */
public class ScrollLayout extends FrameLayout {

    private int mMinOffset;
    private int mMaxOffset;
    private int mExitOffset;
    private boolean mIsSupportExit;
    /**
     * By default a drag more horizontal than vertical is not intercepted.
     */
    private boolean mAllowHorizontalScroll = true;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;
    /** Set before the first layout: settle at the open place once the height is known. */
    private boolean mOpenOnLayout;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        mIsSupportExit = isSupportExit;
    }

    /**
     * Whether mostly horizontal drags are left to the panel's content (true) or taken as drags of
     * the panel too.
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        mAllowHorizontalScroll = allowHorizontalScroll;
    }

    /** Puts the panel at the open place at once. */
    public void setToOpen() {
        if (getHeight() == 0) {
            mOpenOnLayout = true;
        } else {
            moveContentTo(openTop());
        }
    }

    public void scrollToOpen() {
        animateTo(openTop());
    }

    public void scrollToExit() {
        animateTo(exitTop());
    }

    private int closeTop() {
        return mMinOffset;
    }

    private int openTop() {
        // E.g. a height of 1600 and maxOffset 500 put the content top at 1100, leaving 500 px
        // showing.
        return getHeight() - mMaxOffset;
    }

    private int exitTop() {
        // A negative exitOffset gives a top below the layout's bottom, so the panel leaves the
        // screen.
        return getHeight() - mExitOffset;
    }

    /** Current distance of the content top below this layout's top. */
    private int currentTop() {
        // A negative scroll Y shows the content lower, so flipping the sign turns the scroll
        // position into the top's distance.
        return -getScrollY();
    }

    private void moveContentTo(int top) {
        scrollTo(0, -top);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies, once, a setToOpen call made before the height was known.
        if (mOpenOnLayout && getHeight() > 0) {
            mOpenOnLayout = false;
            moveContentTo(openTop());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture records its start point and clears the drag flag; returning false
                // here lets the children see the press.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // While horizontal movement exceeds vertical movement, the gesture stays with the
                // children.
                if (mAllowHorizontalScroll && dx > dy) {
                    break;
                }
                // Once vertical movement passes the slop the gesture is taken. mLastY is reset so
                // the first move is measured from here and the panel does not jump by the slop.
                if (dy > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, so its remaining events
        // arrive in onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches on the part of the area the panel does not cover go to what lies below.
                return ev.getY() >= currentTop();
            case MotionEvent.ACTION_MOVE:
                // The lowest allowed top is the exit place only when exit is supported.
                int lowest = mIsSupportExit ? exitTop() : openTop();
                int top = (int) (currentTop() + ev.getY() - mLastY);
                // Clamps between the closed place and the lowest place, e.g. with closeTop 100 and
                // openTop 1100 a drag to 1200 stops at 1100.
                moveContentTo(Math.max(closeTop(), Math.min(top, lowest)));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Moves to the allowed place nearest the current one. */
    private void settle() {
        // Starts from the closed place and switches only to a place that is strictly closer. On a
        // tie the earlier place wins, so closed beats open and open beats exit.
        int current = currentTop();
        int target = closeTop();
        int[] places = mIsSupportExit ? new int[]{closeTop(), openTop(), exitTop()} : new int[]{closeTop(), openTop()};
        for (int place : places) {
            if (Math.abs(place - current) < Math.abs(target - current)) {
                target = place;
            }
        }
        animateTo(target);
    }

    private void animateTo(int top) {
        // Cancels a running animation so that two animators never move the content at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animates the content top in whole pixels over 250 ms, starting from where it is now.
        mAnimator = ValueAnimator.ofInt(currentTop(), top);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveContentTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
