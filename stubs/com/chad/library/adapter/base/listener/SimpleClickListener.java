/*
 * Stand-in for com.chad.library.adapter.base.listener.SimpleClickListener (library
 * BaseRecyclerViewAdapterHelper 1.9, not served): a RecyclerView touch listener that turns taps and
 * long presses on the rows of a BaseQuickAdapter into item and item-child clicks.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Added with RecyclerView.addOnItemTouchListener. A tap or long press on a child view registered
 * with BaseViewHolder.addOnClickListener is an item-child click, anywhere else in the row an item
 * click. Positions count data items (header rows excluded); header, footer, empty and load-more
 * rows report nothing.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    dispatch(ev, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(ev, true);
                }
            });
        }
        // No view is set pressed here, unlike the library, which marks the touched row or child
        // view pressed so that its selector shows the tap.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(row);
        int adapterPosition = vh.getAdapterPosition();
        if (!(vh instanceof BaseViewHolder) || adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) vh;
        View child = findChildClickView(holder, row, e);
        if (child != null) {
            if (longPress) {
                onItemChildLongClick(adapter, child, position);
            } else {
                onItemChildClick(adapter, child, position);
            }
        } else if (longPress) {
            onItemLongClick(adapter, row, position);
        } else {
            onItemClick(adapter, row, position);
        }
    }

    /**
     * The registered child view under the touch point, if any.
     */
    private View findChildClickView(BaseViewHolder holder, View row, MotionEvent e) {
        int[] rvLoc = new int[2];
        recyclerView.getLocationOnScreen(rvLoc);
        int x = (int) e.getX() + rvLoc[0];
        int y = (int) e.getY() + rvLoc[1];
        for (Integer id : holder.getChildClickViewIds()) {
            View child = row.findViewById(id);
            if (child == null || !child.isShown()) {
                continue;
            }
            int[] loc = new int[2];
            child.getLocationOnScreen(loc);
            Rect rect = new Rect(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight());
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
