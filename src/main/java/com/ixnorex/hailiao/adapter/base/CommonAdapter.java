/*
 * Base adapter for ListView and GridView. getView asks ViewHolder.get for a recycled or newly
 * inflated row of mLayoutId, passes it with the item to the subclass's convert, and returns the
 * holder's row view. The data list is shared with the caller, so changes made to it show after
 * notifyDataSetChanged.
 */
package com.ixnorex.hailiao.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list, all rows from one layout; subclasses bind a row in
 * {@link #convert(ViewHolder, Object, int)}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this(context, null, layoutId);
    }

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount never meets null. For example, the
        // two-argument constructor shows no rows until setData is called.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mLayoutId = layoutId;
    }

    /**
     * Shows this list (kept by reference) and refreshes the rows.
     */
    public void setData(List<T> datas) {
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConVertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
