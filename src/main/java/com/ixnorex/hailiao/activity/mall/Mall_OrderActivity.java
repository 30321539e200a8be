/*
 * Shows the mall orders as five tabs over a `ViewPager`. The first four tabs are order fragments,
 * each given a status string, a title and its index, and the fifth tab shows after-sale records.
 * `viewsInit` builds the fragments, the adapter and the tab link. `setmTitles` and
 * `setCurrentItem` let other code rename a tab or switch page afterwards, so they depend on
 * `viewsInit` having run first.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.insurance.FragmentAdapter;
import com.ixnorex.hailiao.dto.insure.OrderSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商城订单（带Tab页）
 */

public class Mall_OrderActivity extends BaseActivity {
    
    private TabLayout tabs;
    private ViewPager viewpager;
    private String[] status;
    private FragmentAdapter fragmentAdapter;
    private List<OrderSearch> orderSearchList;
    private List<Fragment> fragments;
    private TextView title;
    private List<OrderSearch> waitPaidList, effectiveList, doneList;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_insure_order;
    }
    
    @Override
    protected void viewsInit() {
        tabs = (TabLayout) findViewById(R.id.tab_OrderFragment_title);
        viewpager = (ViewPager) findViewById(R.id.vp_OrderFragment_pager);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("我的订单");
        
        String[] mTabs = {"全部", "待支付", "进行中", "已完成", "退款/售后"};
        // `status` has four entries against five titles, and entry i is paired with `mTabs[i]` in
        // the loop below. The fifth title, "退款/售后", gets its fragment separately, so `fragments`
        // and the title list both end up with five entries in the same order.
        status = new String[]{"", "未付款", "已发货", "已完成"};
        
        
        fragments = new ArrayList<>();
        for (int i = 0; i < status.length; i++) {
            fragments.add(Mall_OrderFragment.newInstance(status[i], mTabs[i], i));
        }
        fragments.add(Mall_AferSaleFragment.newInstance());
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(mTabs));
        viewpager.setAdapter(fragmentAdapter);
        tabs.setupWithViewPager(viewpager);//将TabLayout和ViewPager关联起来；
        tabs.setTabsFromPagerAdapter(viewpager.getAdapter());//给Tabs设置适配器
        // With five pages, a limit of 4 keeps every other page alive, so switching tabs does not
        // recreate any fragment.
        viewpager.setOffscreenPageLimit(4);
        
    }
    
    /**
     * Updates both the adapter's title and the visible tab text, so the two stay in step.
     * `position` must be 0 to 4, because `getTabAt` returns null outside that range and the
     * `setText` call would then throw.
     */
    public void setmTitles(String title, int position) {
        fragmentAdapter.setmTitles(title, position);
        tabs.getTabAt(position).setText(title);
    }
    
    public void setCurrentItem(int position) {
        viewpager.setCurrentItem(position);
    }
    
    @Override
    protected void datasInit() {
    
    }
    
    @Override
    protected void showContent() {
    
    }
    
}
