/*
 * Only switches on auto-measure in the constructor. Layout, scrolling and recycling stay
 * LinearLayoutManager's default behaviour.
 */
package com.ixnorex.hailiao.adapter.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager that, when its RecyclerView's size is wrap_content, measures every
 * row, so the list is as tall as all its rows together (for lists placed inside a ScrollView or
 * inside another list's row).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
