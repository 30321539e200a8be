/*
 * Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (library SwipeToLoadLayout, not
 * served): pull-to-refresh around one content view; pulling the content down past the header's
 * height and letting go starts a refresh.
 */
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Children: an optional header (a {@link SwipeRefreshHeaderLayout}) and the content ("target").
 * The header sits above the content and comes into view as the content is pulled down.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /** How much of the finger's travel moves the content. */
    private static final float DRAG_RATE = 0.5f;

    private SwipeRefreshHeaderLayout mHeaderView;
    private View mTargetView;
    private OnRefreshListener mRefreshListener;

    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Only refresh can be switched off here. The library also has setLoadMoreEnabled,
     * setLoadingMore and an OnLoadMoreListener for pulling up at the bottom.
     */
    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * true shows the header and starts a refresh (telling the listener); false ends the refresh
     * and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        if (refreshing) {
            startRefresh();
        } else {
            mRefreshing = false;
            if (mHeaderView != null) {
                mHeaderView.onComplete();
            }
            animateOffsetTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    /**
     * Picks the header by its type and takes the first other child as the content, where the
     * library finds the header, the content and a load-more footer by the ids
     * swipe_refresh_header, swipe_target and swipe_load_more_footer.
     */
    private void findChildren() {
        mHeaderView = null;
        mTargetView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeaderView == null && child instanceof SwipeRefreshHeaderLayout) {
                mHeaderView = (SwipeRefreshHeaderLayout) child;
            } else if (mTargetView == null) {
                mTargetView = child;
            }
        }
    }

    /** Distance to pull for a refresh: the header's height, or 64dp without a header. */
    private int triggerOffset() {
        if (mHeaderView != null && mHeaderView.getMeasuredHeight() > 0) {
            return mHeaderView.getMeasuredHeight();
        }
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTargetView == null && mHeaderView == null) {
            findChildren();
        }
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (mTargetView != null) {
            mTargetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Always moves the header along with the content, as the library's classic style does; the
     * library's other styles, chosen with setSwipeStyle, are not offered here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top + mOffset - h, left + mHeaderView.getMeasuredWidth(), top + mOffset);
        }
        if (mTargetView != null) {
            mTargetView.layout(left, top + mOffset, left + mTargetView.getMeasuredWidth(),
                    top + mOffset + mTargetView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        return mRefreshEnabled && !mRefreshing && mTargetView != null
                && !mTargetView.canScrollVertically(-1)
                && (mAnimator == null || !mAnimator.isRunning());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                    mDownY = ev.getY();
                    if (mHeaderView != null) {
                        mHeaderView.onPrepare();
                    }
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
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: a pull may still start here.
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                    mDownY = ev.getY();
                    if (mHeaderView != null) {
                        mHeaderView.onPrepare();
                    }
                }
                if (mDragging) {
                    setOffset(Math.max(0, (int) ((ev.getY() - mDownY) * DRAG_RATE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= triggerOffset() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        animateOffsetTo(triggerOffset());
        if (mHeaderView != null) {
            mHeaderView.onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (mHeaderView != null && mDragging) {
            mHeaderView.onMove(offset, triggerOffset());
        }
        requestLayout();
    }

    private void animateOffsetTo(final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOffset == 0 && target == 0 && mHeaderView != null) {
                    mHeaderView.onReset();
                }
            }
        });
        mAnimator.start();
    }
}
