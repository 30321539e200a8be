/*
 * Per-item layout and view-type lookup, keyed by position and item.
 */
package com.ixnorex.hailiao.adapter.base;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
