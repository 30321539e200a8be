/*
 * Shows the outdoor insurance screen as a tab bar over a ViewPager, with one Insure_MainFragment
 * per tab. Each fragment is built with the classify code at the same index as its tab title.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Insure_MainActivity extends BaseActivity {
    private TabLayout tabs;
    private ViewPager viewpager;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragments;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insure_order;
    }

    @Override
    protected void viewsInit() {
        tabs = (TabLayout) findViewById(R.id.tab_OrderFragment_title);
        viewpager = (ViewPager) findViewById(R.id.vp_OrderFragment_pager);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("户外保险");

        String[] mTabs ={"徒步登山","骑行/自驾游","赛事险","领队险","境外险"};
        // The codes pair with mTabs by index and are not in ascending order. For example, "赛事险" at
        // index 2 gets code 5, and "境外险" at index 4 gets code 3.
        int[] classifys = {1,2,5,4,3};
        fragments = new ArrayList<>();
        for (int i=0; i<mTabs.length ;i++){
            fragments.add(Insure_MainFragment.newInstance(classifys[i]));
        }
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(mTabs));
        viewpager.setAdapter(fragmentAdapter);
        tabs.setupWithViewPager(viewpager);
        tabs.setTabsFromPagerAdapter(viewpager.getAdapter());
        // A limit of 4 with five pages keeps every fragment alive while swiping, so tabs do not
        // reload their lists.
        viewpager.setOffscreenPageLimit(4);
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
