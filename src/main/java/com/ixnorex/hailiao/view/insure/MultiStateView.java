package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container that shows one state at a time: its own content (the children from the layout file,
 * state {@link #STATE_CONTENT}), or the view registered for another state code (loading, empty,
 * error...). A state's view is inflated from its layout the first time it is needed unless a
 * subclass put one in {@link #mStateViewArray} already.
 */
public class MultiStateView extends FrameLayout {

    /** The state that shows the container's own content. */
    public static final int STATE_CONTENT = 10001;

    /** Layout of each state, by state code. */
    protected final SparseIntArray mLayoutIDArray = new SparseIntArray();
    /** View of each state, by state code. */
    protected final SparseArray<View> mStateViewArray = new SparseArray<>();

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers the layout shown for a state code.
     */
    public void addViewForStatus(int status, int layoutId) {
        mLayoutIDArray.put(status, layoutId);
    }

    /**
     * The view of a state, inflating it from the state's layout if it has none yet; null for a
     * state with neither.
     */
    public View getView(int state) {
        View view = mStateViewArray.get(state);
        if (view == null && mLayoutIDArray.indexOfKey(state) >= 0) {
            view = LayoutInflater.from(getContext()).inflate(mLayoutIDArray.get(state), this, false);
            view.setVisibility(GONE);
            mStateViewArray.put(state, view);
            addView(view);
        }
        return view;
    }

    /**
     * Shows the given state: the content for {@link #STATE_CONTENT}, else that state's view; every
     * other child is hidden.
     */
    public void setViewState(int state) {
        View stateView = state == STATE_CONTENT ? null : getView(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStateView = mStateViewArray.indexOfValue(child) >= 0;
            if (isStateView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
    }
}
