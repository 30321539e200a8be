/*
 * Supplies a WheelView with one TextView per array element. getItemsCount bounds the indices, and
 * getItem either reuses or builds a centred single-line TextView and fills it with getItemText.
 * getEmptyItem returns the same kind of view with no text. Observers registered by the wheel are
 * held in a list.
 */
package com.ixnorex.hailiao.view.linkage;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is shown as a centred line of text (the item's
 * toString()).
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final T[] mItems;
    private final List<DataSetObserver> mObservers = new ArrayList<>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.mContext = context;
        this.mItems = items;
    }

    /**
     * Text of the item at this index, or null out of range.
     */
    public CharSequence getItemText(int index) {
        // Index -1 or length gives null, so getItem shows a blank line for it instead of throwing.
        if (index < 0 || index >= mItems.length) {
            return null;
        }
        T item = mItems[index];
        // CharSequence items keep any styling spans; any other item goes through toString().
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // A reused TextView already has its styling, so only a freshly made one is styled below;
        // any other kind of view is replaced.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(0xFF333333);
        view.setSingleLine();
        // 8 dp of top and bottom padding, e.g. 16 px at density 2.0; with the 18 sp text this sets
        // the row height the wheel measures.
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }
}
