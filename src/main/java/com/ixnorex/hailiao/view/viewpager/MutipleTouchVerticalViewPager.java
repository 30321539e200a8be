/*
 * Turns ViewPager's horizontal paging into vertical paging in two ways. The page transformer
 * undoes each page's sideways shift and moves the page vertically instead. Touch coordinates are
 * also swapped before ViewPager sees them, so a vertical swipe reads as a horizontal one.
 */
package com.ixnorex.hailiao.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager whose pages are stacked vertically and turned by swiping up and down. Touches are
 * handed to the ViewPager with x and y swapped; pointer mix-ups when several fingers touch at once
 * are ignored instead of crashing.
 */
public class MutipleTouchVerticalViewPager extends ViewPager {

    public MutipleTouchVerticalViewPager(Context context) {
        this(context, null);
    }

    public MutipleTouchVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // Turns off the edge glow.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Cancels the horizontal slide of each page and moves it vertically instead.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // ViewPager places a page position widths to the side; this cancels that shift,
                // and the next line moves the page position heights instead, e.g. position -0.5
                // sits half a page up.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /**
     * Swaps the x and y of the event, scaled to the view's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scaling keeps the point's proportion: y at half the height becomes x at half the width.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // Swapping a second time restores the original coordinates, so a child that gets the
            // event when it is not intercepted sees it unchanged.
            swapXY(ev);
            return intercepted;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(swapXY(ev));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
