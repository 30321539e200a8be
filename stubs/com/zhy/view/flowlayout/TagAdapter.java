/*
 * Stand-in for com.zhy.view.flowlayout.TagAdapter (library zhy flowlayout, not served): supplies the
 * tag views of a TagFlowLayout from a list of items.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One tag view per item; {@link #notifyDataChanged()} makes the layout build its tags again,
 * keeping the selection.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private TagFlowLayout mLayout;
    /** Positions to show selected when the tags are built. */
    private final Set<Integer> mCheckedPosList = new HashSet<>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    /**
     * This adapter has no onSelected or unSelected hooks, so a subclass is not told when a tag's
     * selection changes; the library's TagAdapter calls those hooks on every change.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Rebuilds the tags of the layout this adapter is set on.
     */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }

    /**
     * Shows the tags at these positions selected (and no others).
     */
    public void setSelectedList(int... positions) {
        mCheckedPosList.clear();
        for (int position : positions) {
            mCheckedPosList.add(position);
        }
        if (mLayout != null) {
            mLayout.setSelected(mCheckedPosList);
        }
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    void setLayout(TagFlowLayout layout) {
        mLayout = layout;
    }
}
