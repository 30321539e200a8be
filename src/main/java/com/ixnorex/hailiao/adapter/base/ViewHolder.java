/*
 * Pairs one inflated row with a cache of its child views. CommonAdapter calls get, which returns
 * the holder stored in a recycled row's tag or inflates a new row, then binds through getView and
 * the chained setters. Each setter looks its view up through that cache.
 */
package com.ixnorex.hailiao.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of a {@link CommonAdapter}: kept in the row view's tag, it caches the views looked up
 * by id; the setters return the holder so calls can be chained.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get find it again when the row comes back as
        // convertView.
        mConvertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row inflated from layoutId.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A row whose tag is missing or holds some other object is not reused; a new row is
        // inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * The view with this id inside the row.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException
        // where the result is assigned. An id that is not in the row yields null.
        return (T) view;
    }

    public View getConVertView() {
        return mConvertView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * Shows the view, or hides it without keeping its space.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
