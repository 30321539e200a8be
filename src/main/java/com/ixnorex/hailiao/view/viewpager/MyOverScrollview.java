/*
 * Forwards ScrollView scroll events to one optional listener: every scroll change, and each
 * vertical overscroll past the bottom end. setScrollViewListener replaces the listener rather than
 * adding another, and both callbacks are skipped while it is null.
 */
package com.ixnorex.hailiao.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change, and a pull past its bottom end, to a listener (the
 * mall details screen fades its title bar in and turns to the next page).
 */
public class MyOverScrollview extends ScrollView {

    private ScrollViewListener mScrollViewListener;

    /**
     * Told of scrolling and of a pull past the bottom.
     */
    public interface ScrollViewListener {
        void onScrollChanged(MyOverScrollview scrollView, int x, int y, int oldx, int oldy);

        void srollToBottom();
    }

    public MyOverScrollview(Context context) {
        super(context);
    }

    public MyOverScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOverScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY with scrollY above 0 means the scroll hit the bottom limit. At the top scrollY
        // is 0, so pulling down past the top never calls srollToBottom.
        if (clampedY && scrollY > 0 && mScrollViewListener != null) {
            mScrollViewListener.srollToBottom();
        }
    }
}
