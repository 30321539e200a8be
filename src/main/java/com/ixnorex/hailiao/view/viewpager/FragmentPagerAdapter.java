/*
 * Adds nothing to the support library's FragmentPagerAdapter; it only passes the fragment manager
 * on, and subclasses supply the pages and their count.
 */
package com.ixnorex.hailiao.view.viewpager;

import android.support.v4.app.FragmentManager;

/**
 * Pager adapter whose pages are fragments kept alive by the fragment manager once created; used
 * with the vertical pager of the mall details screen. Subclasses give the pages (getItem) and
 * their number (getCount).
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
