/*
 * Stand-in for com.aspsine.swipetoloadlayout.OnRefreshListener (library SwipeToLoadLayout, not
 * served): told when the user has pulled a SwipeToLoadLayout down far enough to refresh.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
