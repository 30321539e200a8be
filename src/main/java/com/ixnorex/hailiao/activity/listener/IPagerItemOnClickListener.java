/*
 * Callback for reporting which pager item view was clicked, by position.
 */
package com.ixnorex.hailiao.activity.listener;

import android.view.View;

public interface IPagerItemOnClickListener
{
    public void onPagerItemClick(View mView, int position);
}
