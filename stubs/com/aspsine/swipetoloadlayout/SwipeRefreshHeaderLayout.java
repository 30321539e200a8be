/*
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout (library SwipeToLoadLayout,
 * not served): base of the header view a SwipeToLoadLayout reveals above its content while it is
 * pulled down, told of each stage of the pull.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header's height is the distance the content must be pulled down to start a refresh.
 */
public class SwipeRefreshHeaderLayout extends FrameLayout {

    public SwipeRefreshHeaderLayout(Context context) {
        super(context);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A pull has started. */
    public void onPrepare() {
    }

    /** The content is pulled down by offset pixels; triggerOffset starts a refresh on release. */
    public void onMove(int offset, int triggerOffset) {
    }

    /** The refresh has started. */
    public void onRefresh() {
    }

    /** The refresh has ended. */
    public void onComplete() {
    }

    /** The header is hidden again. */
    public void onReset() {
    }
}
