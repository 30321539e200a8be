/*
 * Builds the my-policies screen: four order-list fragments, one per status filter, in a tabbed
 * pager. Each fragment gets its status code, tab title and index. The public methods let other
 * code rename a tab or switch pages.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.insure.OrderSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 保险
 * 我的保单列表
 * 创建fragment
 */
public class Insure_OrderActivity extends BaseActivity {
	private TabLayout tabs;
	private ViewPager viewpager;

	private List<Fragment> fragments;

	//订单状态
	private String[] status;
	private FragmentAdapter fragmentAdapter;

	private List<OrderSearch> orderSearchList;
	private List<OrderSearch> waitPaidList;
	private List<OrderSearch> effectiveList;
	private List<OrderSearch> doneList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_insure_order;
	}

	@Override
	protected void viewsInit() {
		tabs = (TabLayout) findViewById(R.id.tab_OrderFragment_title);
		viewpager = (ViewPager) findViewById(R.id.vp_OrderFragment_pager);

		String[] mTabs = {"全部", "待支付", "保障中", "已过期"};
		// Parallel to mTabs by index: the empty string goes with the first tab, and each other
		// code goes with its named status.
		status = new String[]{"", "WAITPAID", "EFFECTIVE", "DONE"};

		fragments = new ArrayList<>();
		for (int i = 0; i < mTabs.length; i++) {
			fragments.add(Insure_OrderFragment.newInstance(status[i],mTabs[i],i));
		}

		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(mTabs));
		viewpager.setAdapter(fragmentAdapter);

		tabs.setupWithViewPager(viewpager);//绑定
		tabs.setTabsFromPagerAdapter(viewpager.getAdapter());
		// A limit of 4 covers all four pages, so none is destroyed when swiping.
		viewpager.setOffscreenPageLimit(4);

	}

	/**
	 * Position must be 0 to 3; outside that range getTabAt returns null. Both the adapter's title
	 * and the visible tab are updated so they agree.
	 */
	public void setmTitles(String title,int position){
		fragmentAdapter.setmTitles(title,position);
		tabs.getTabAt(position).setText(title);
	}

	//设置界面显示的fragment界面
	public void setCurrentItem(int position){
		viewpager.setCurrentItem(position);
	}
	
	@Override
	protected void datasInit() {
		
	}

	@Override
	protected void showContent() {
		
	}
	
	

}
