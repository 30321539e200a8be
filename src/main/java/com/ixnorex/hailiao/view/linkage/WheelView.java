/*
 * Draws a vertical picker that takes its items from a WheelViewAdapter and lets the user change
 * the selected index by dragging or tapping. Measuring and drawing size every row from the first
 * item's measured height, cached in mItemHeight, and reuse one adapter view per drawing slot in
 * mItemViews. Touches move mScrollOffset through scrollBy, which steps mCurrentItem through
 * setCurrentItem each time a row crosses the middle. Releasing starts a short animation back to
 * offset zero. setViewAdapter resets the cached height and offset and registers an observer, so
 * adapter changes cause a new layout and draw.
 */
package com.ixnorex.hailiao.view.linkage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel picker: the adapter's items in a column, the current one in the middle between two
 * lines, a few above and below fading into the shadow colours. Dragging turns the wheel item by
 * item (telling the changing listeners of each new current item) and it settles on the item
 * nearest the middle; a tap above or below the middle moves one item that way.
 */
public class WheelView extends View {

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem;
    /**
     * Rows shown at once; the measured height is this times the row height, so an odd count leaves
     * equal rows above and below the middle one.
     */
    private int mVisibleItems = 5;
    /** Pixels the items are moved from their resting place while dragging. */
    private float mScrollOffset;
    private int mItemHeight;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /**
     * Views handed back to the adapter as convertView, indexed by their drawing position within
     * one pass, not by item index.
     */
    private final List<View> mItemViews = new ArrayList<>();

    /**
     * Opaque white fading to transparent; the same array feeds both the top and the bottom
     * gradient.
     */
    private int[] mShadowColors = new int[]{0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private ValueAnimator mSettleAnimator;

    /**
     * Registered with the adapter in setViewAdapter. A data change re-measures and redraws, but
     * keeps the cached row height and the current index.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // How far a finger must move before a press counts as a drag; smaller moves leave the
        // touch treated as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCenterPaint.setColor(0xFFCCCCCC);
        // One dp in pixels, so the frame lines are one dp thick.
        mCenterPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unhooked first, so its later changes no longer redraw this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
            int count = mViewAdapter.getItemsCount();
            // Clamps the index into the new range; with an empty adapter count - 1 is -1, so the
            // index becomes 0. Listeners are not told of this change.
            if (mCurrentItem >= count) {
                mCurrentItem = Math.max(0, count - 1);
            }
        }
        mScrollOffset = 0;
        // Zero makes itemHeight measure the new adapter's first item again.
        mItemHeight = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setVisibleItems(int count) {
        // Only a new layout is requested; the next measure multiplies this count by the row
        // height.
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /**
     * Colours of the shadow from the edge of the wheel towards its middle.
     */
    public void setShadowColor(int start, int middle, int end) {
        mShadowColors = new int[]{start, middle, end};
        invalidate();
    }

    /**
     * Colour of the two lines that frame the current item.
     */
    public void setCenterRectColor(int color) {
        mCenterPaint.setColor(color);
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Makes this item the current one (an index out of range is ignored) and tells the changing
     * listeners when it differs from the one before.
     */
    public void setCurrentItem(int index) {
        // With no adapter, or an empty one, every index is out of range, so nothing changes.
        if (mViewAdapter == null || index < 0 || index >= mViewAdapter.getItemsCount()) {
            return;
        }
        // A drag offset is dropped so that the new item sits exactly in the middle; stepTo saves
        // it and puts it back around this call.
        mScrollOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterates over a copy, so a listener may add another listener during the callback
            // without breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int itemCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /** The adapter's view for an item, measured and laid out to the wheel's width. */
    private View itemView(int slot, int index, int width) {
        // Grows the list with nulls so that get(slot) is valid; a null convertView asks the
        // adapter for a new view.
        while (mItemViews.size() <= slot) {
            mItemViews.add(null);
        }
        View view = mViewAdapter.getItem(index, mItemViews.get(slot), null);
        // Adapter views have no parent here, so they get match-parent width and wrap-content
        // height params before measuring.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mItemViews.set(slot, view);
        // The width is forced to the wheel's width and the height left free, so the measured
        // height is the row's natural height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    private int itemHeight(int width) {
        // Measures item 0 once and caches the result; every row is assumed to share its height. A
        // width of 0 before layout is raised to 1.
        if (mItemHeight == 0 && itemCount() > 0) {
            mItemHeight = itemView(0, 0, Math.max(width, 1)).getMeasuredHeight();
        }
        // With no items the fallback is 40 dp, e.g. 80 px at density 2.0, so an empty wheel still
        // has a height.
        return mItemHeight > 0 ? mItemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. 5 visible rows of 48 px with 10 px padding at top and bottom gives 260 px;
        // resolveSize then fits this to the parent's limit.
        int height = itemHeight(width) * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int itemHeight = itemHeight(width);
        // Top edge of the middle row, e.g. a height of 240 and a row height of 48 give 96.
        float centerTop = (getHeight() - itemHeight) / 2f;
        int count = itemCount();
        // One extra row on each side beyond the visible half, so rows sliding in during a drag are
        // already drawn. For 5 visible rows half is 3, and indices current-3 to current+3 are
        // drawn.
        int half = mVisibleItems / 2 + 1;
        int slot = 0;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            // Positions before the first item or after the last one stay blank, so fewer rows are
            // drawn near the ends.
            if (i < 0 || i >= count) {
                continue;
            }
            // slot counts only the rows actually drawn, so each cached view is reused at the same
            // position in every pass.
            View view = itemView(slot++, i, width);
            canvas.save();
            // Row i sits (i - current) row heights from the middle, shifted by the drag offset,
            // and is centred if its own height differs from the cached one.
            canvas.translate(0, centerTop + (i - mCurrentItem) * itemHeight + mScrollOffset
                    + (itemHeight - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // The gradients are drawn after the rows so that they fade the rows above and below the
        // middle; TOP_BOTTOM puts the edge colour at the top.
        GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mShadowColors);
        top.setBounds(0, 0, width, (int) centerTop);
        top.draw(canvas);
        GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mShadowColors);
        // BOTTOM_TOP makes the same array start with the edge colour at the wheel's bottom edge.
        bottom.setBounds(0, (int) (centerTop + itemHeight), width, getHeight());
        bottom.draw(canvas);
        canvas.drawLine(0, centerTop, width, centerTop, mCenterPaint);
        canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, mCenterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the views beneath a disabled or empty wheel.
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        int itemHeight = itemHeight(getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any settling, so the drag starts from where the rows are now.
                if (mSettleAnimator != null) {
                    mSettleAnimator.cancel();
                }
                mDownY = event.getY();
                mLastY = event.getY();
                mDragging = false;
                // Keeps scrolling parents from taking over the gesture once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // mLastY still holds the press point, so the first drag step moves the rows by the
                // whole distance from the press point, slop included.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    scrollBy(event.getY() - mLastY, itemHeight);
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without a drag is a tap: above the middle row it selects the previous
                // item, below it the next, and setCurrentItem ignores an index past either end. A
                // cancel, or the end of a drag, settles instead.
                if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float centerTop = (getHeight() - itemHeight) / 2f;
                    if (event.getY() < centerTop) {
                        setCurrentItem(mCurrentItem - 1);
                    } else if (event.getY() > centerTop + itemHeight) {
                        setCurrentItem(mCurrentItem + 1);
                    }
                } else {
                    settle();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the items by dy pixels, stepping the current item each time one passes the middle. */
    private void scrollBy(float dy, int itemHeight) {
        mScrollOffset += dy;
        // Dragging down by more than half a row makes the item above current and takes one row off
        // the offset. With 48 px rows an offset of 30 becomes -18 and the index drops by one.
        while (mScrollOffset > itemHeight / 2f && mCurrentItem > 0) {
            mScrollOffset -= itemHeight;
            stepTo(mCurrentItem - 1);
        }
        // The same case for dragging up; it stops at the last item.
        while (mScrollOffset < -itemHeight / 2f && mCurrentItem < itemCount() - 1) {
            mScrollOffset += itemHeight;
            stepTo(mCurrentItem + 1);
        }
        // At either end the wheel gives at most half an item.
        mScrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, mScrollOffset));
        invalidate();
    }

    /**
     * setCurrentItem clears the offset, so it is saved here and put back to keep the rows under
     * the finger.
     */
    private void stepTo(int index) {
        float offset = mScrollOffset;
        setCurrentItem(index);
        mScrollOffset = offset;
    }

    /** Brings the current item back to the middle. */
    private void settle() {
        // Animates from the current offset, at most half a row after the clamp in scrollBy, to
        // zero in 150 ms; the current item is left as it is.
        mSettleAnimator = ValueAnimator.ofFloat(mScrollOffset, 0);
        mSettleAnimator.setDuration(150);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettleAnimator.start();
    }
}
