/*
 * Feeds a pager with fragments and titles from two caller lists, kept by reference rather than
 * copied. getCount follows the fragment list only, so the title list needs at least as many
 * entries for getPageTitle to work.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab pages: one fragment per tab with its title, in the order given.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    /**
     * Changes the title of one tab (e.g. to show a count); the tab view is updated by the caller.
     */
    public void setmTitles(String title, int position) {
        // Writes into the caller's own list, so the caller sees the change too. A position outside
        // the list makes List.set throw.
        mTitles.set(position, title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
