/*
 * Adds a header row to a ListView and resizes it while the user drags down from the top of the
 * list, moving through the states pull, release and refreshing. onTouchEvent drives the states
 * and, through setHeaderOffset and updateHeader, the header's height and tip text. Letting go in
 * the release state keeps the header fully open and calls the listener once. The state stays at
 * refreshing, and further pulls are ignored, until the caller invokes onRefreshComplete.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down header (list position 0, so adapter rows start at position 1): when
 * the list is at its top and is pulled down past the header's height and let go, the header shows
 * "loading" and the listener is asked to refresh (the chat screens load older messages);
 * {@link #onRefreshComplete()} folds the header away again.
 */
public class PullRefreshListView extends ListView {

    /** How much of the finger's travel opens the header. */
    private static final float DRAG_RATE = 0.5f;

    /**
     * DONE: header closed; PULL: opened less than its height; RELEASE: opened to its height or
     * more; REFRESHING: held open until onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final LinearLayout mHeader;
    private final ProgressBar mProgress;
    private final TextView mTip;
    private final int mHeaderHeight;
    private int mState = STATE_DONE;
    /**
     * Finger y where the pull began, or -1 when no pull can start because the list was not at its
     * top.
     */
    private float mStartY = -1;
    private OnRefreshListener mRefreshListener;

    /**
     * Asked to load more rows when the header is let go far enough.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (50 * d);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        int size = (int) (20 * d);
        mHeader.addView(mProgress, new LinearLayout.LayoutParams(size, size));
        mTip = new TextView(context);
        mTip.setPadding((int) (8 * d), 0, 0, 0);
        mHeader.addView(mTip);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Not selectable (false), so taps on the header do not count as list clicks.
        addHeaderView(mHeader, null, false);
        setHeaderOffset(0);
        updateHeader();
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * The refresh is done: the header folds away.
     */
    public void onRefreshComplete() {
        mState = STATE_DONE;
        setHeaderOffset(0);
        updateHeader();
    }

    /** Shows offset pixels of the header. */
    private void setHeaderOffset(int offset) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        // The height never drops below 1 px; at zero offset the row is made invisible instead.
        lp.height = Math.max(1, offset);
        mHeader.setLayoutParams(lp);
        mHeader.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateHeader() {
        switch (mState) {
            case STATE_PULL:
                mProgress.setVisibility(View.GONE);
                mTip.setText("下拉加载更多");
                break;
            case STATE_RELEASE:
                mProgress.setVisibility(View.GONE);
                mTip.setText("松开加载更多");
                break;
            case STATE_REFRESHING:
                mProgress.setVisibility(View.VISIBLE);
                mTip.setText("正在加载...");
                break;
            default:
                mProgress.setVisibility(View.GONE);
                mTip.setText("");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull may start only if the first row shown is the header, that is, when the
                // list is at its top.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, moves go straight to the list.
                if (mState == STATE_REFRESHING) {
                    break;
                }
                // Starts the pull at the point where a scroll reaches the top, so one gesture can
                // scroll up and then pull.
                if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // Half the finger's travel: e.g. at density 2 the header is 100 px, so RELEASE
                    // needs 200 px of drag.
                    int offset = (int) ((ev.getY() - mStartY) * DRAG_RATE);
                    if (offset > 0) {
                        if (mState == STATE_DONE) {
                            // On the first pull frame, a copy of the event marked CANCEL goes to
                            // the list, ending its own scrolling and pressed state before this
                            // class takes over.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        mState = offset >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
                        setHeaderOffset(offset);
                        updateHeader();
                        // Keeps the list pinned to the header while the header grows.
                        setSelection(0);
                        // The move is consumed, so the list does not scroll along with the pull.
                        return true;
                    } else if (mState != STATE_DONE) {
                        mState = STATE_DONE;
                        setHeaderOffset(0);
                        updateHeader();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Each gesture starts over; a release in PULL folds the header away without
                // refreshing.
                mStartY = -1;
                if (mState == STATE_RELEASE) {
                    mState = STATE_REFRESHING;
                    setHeaderOffset(mHeaderHeight);
                    updateHeader();
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                } else if (mState == STATE_PULL) {
                    mState = STATE_DONE;
                    setHeaderOffset(0);
                    updateHeader();
                }
                break;
        }
        // Every event not consumed above, including the release, still reaches the list.
        return super.onTouchEvent(ev);
    }
}
