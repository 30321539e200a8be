/*
 * Hosts the two main tabs as fragments in one container and switches between them by showing one
 * and hiding the other. Tab clicks and SwitchTabEvent posts both go through switchTab, which
 * creates a tab's fragment on first use under a fixed tag. viewsInit recovers fragments by those
 * tags after recreation, so they are reused rather than added twice. currentTab records the
 * visible tab so that a repeated request is ignored.
 */
package com.ixnorex.hailiao.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.event.SwitchTabEvent;
import com.ixnorex.hailiao.fragment.HomeFragment;
import com.ixnorex.hailiao.fragment.MainFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：底部两个tab，0为首页(HomeFragment)，1为我的(MainFragment)。
 * Other screens switch the tab by posting a SwitchTabEvent.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_MINE = 1;

    /**
     * Fragment tags, so the tabs are found again after the activity is recreated.
     */
    private static final String[] TAB_TAGS = {"tab_home", "tab_mine"};

    private TextView tvTabHome;
    private TextView tvTabMine;

    /**
     * Indexed by tab position. An entry stays null until that tab is first shown or found again by
     * its tag.
     */
    private final Fragment[] tabFragments = new Fragment[2];
    /**
     * -1 means no tab is shown yet, so the first switchTab(TAB_HOME) always runs.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void viewsInit() {
        tvTabHome = (TextView) findViewById(R.id.main_tab_home);
        tvTabMine = (TextView) findViewById(R.id.main_tab_mine);
        tvTabHome.setOnClickListener(this);
        tvTabMine.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            // After recreation the fragment manager restores the earlier fragments. Looking them
            // up by tag keeps switchTab from adding a second copy.
            tabFragments[i] = fm.findFragmentByTag(TAB_TAGS[i]);
        }
    }

    @Override
    protected void datasInit() {
        // After recreation currentTab is -1 again, so this call hides any restored mine tab and
        // shows home.
        switchTab(TAB_HOME);
    }

    @Override
    protected void showContent() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // HomeFragment reads its extras from getIntent().
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                switchTab(TAB_HOME);
                break;
            case R.id.main_tab_mine:
                switchTab(TAB_MINE);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTabEvent(SwitchTabEvent event) {
        switchTab(event.position);
    }

    /**
     * Shows the fragment of the given tab, creating it the first time, and hides the others.
     */
    private void switchTab(int position) {
        // Out-of-range positions and the tab already shown are ignored. For example, a
        // SwitchTabEvent with position 2 does nothing.
        if (position < 0 || position >= tabFragments.length || position == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i != position && tabFragments[i] != null) {
                ft.hide(tabFragments[i]);
            }
        }
        if (tabFragments[position] == null) {
            // Any position other than TAB_HOME gets a MainFragment. After the range check, only 1
            // reaches that branch.
            tabFragments[position] = position == TAB_HOME ? new HomeFragment() : new MainFragment();
            ft.add(R.id.main_tab_container, tabFragments[position], TAB_TAGS[position]);
        } else {
            ft.show(tabFragments[position]);
        }
        // commitAllowingStateLoss lets a switch triggered by an event after onSaveInstanceState go
        // ahead instead of throwing. The cost is that this change may not be kept in the saved
        // state.
        ft.commitAllowingStateLoss();
        currentTab = position;
        // Selection is shown by label color only: holo blue dark for the selected tab and black
        // for the other.
        int selected = getResources().getColor(android.R.color.holo_blue_dark);
        int normal = getResources().getColor(android.R.color.black);
        tvTabHome.setTextColor(position == TAB_HOME ? selected : normal);
        tvTabMine.setTextColor(position == TAB_MINE ? selected : normal);
    }

    /**
     * Back on the main tabs leaves the app in the background instead of closing it.
     */
    @Override
    public void onBackPressed() {
        performHomePress();
    }
}
