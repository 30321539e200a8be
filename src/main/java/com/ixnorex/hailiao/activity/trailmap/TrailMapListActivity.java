/*
 * Shows trails in two tabs, local and cloud, each a TrailMap_ListFragment paged by a ViewPager,
 * with one search box shared by both tabs. Each tab keeps its own keyword, and a change is
 * broadcast over EventBus as a TrailMapEvent tagged 0 for local or 1 for cloud. viewsInit builds
 * the pages from the intent flags, and datasInit wires the listeners to the views it found, so it
 * must run after viewsInit. The fragment reports checked and unchecked trails through the listener
 * interface. The show-trails button hands the checked ones to InitialDtoTrailParams, updates every
 * reported trail through the DAO, and closes the screen. onStop closes the activity unless a flag
 * set here or in the fragment says another screen was opened on purpose.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.insurance.FragmentAdapter;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.TrailMapEvent;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 轨迹列表图
 */

public class TrailMapListActivity extends BaseRxActivity
    implements TrailMap_ListFragment.ScreenScrollListner ,TrailMap_ListFragment.TrailMap_ListListener{
    public static final int REQUESTCODE_SELECT_NAVIGATION_TRAIL = 1;

    @BindView(R.id.btn_show_trails)
    Button btn_show_trails;
    @BindView(R.id.include_toolbar)
     RelativeLayout include_toolbar;
    private TabLayout tabs;
    private ViewPager viewpager;
    private List<Fragment> fragments;
    private FragmentAdapter fragmentAdapter;
    private FragmentTransaction fragmentTransaction;
    private String keyWordNet;
    private String keyWordLocal;
    private ClearEditText mClearContactEditText;
    private TextView titleText;
    /**
     * Set just before the import screen starts, so the onStop that follows keeps this activity;
     * onStop then resets it to false.
     */
    private boolean isToOthersActivity = false;
    /**
     * Both flags come from intent extras and default to false. They are copied into each page
     * fragment, and isDisPaly also controls whether the show-trails button is visible in onResume.
     */
    private boolean isTrailNavigation;
    private boolean isDisPaly;
    private TrailMap_ListFragment trailMap_listFragment;
    private Button  btnTrailImport;

    @BindView(R.id.ll_show_trails)
    LinearLayout ll_show_trails;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_map_list;
    }

    @Override
    protected void viewsInit() {

        // With no extras, both flags keep their default of false.
        if (getIntent().getExtras()!=null) {
            isTrailNavigation = getIntent().getExtras().getBoolean("isTrailNavigation",false);
            isDisPaly = getIntent().getExtras().getBoolean("isDisPaly",false);
        }
        LogUtils.e("是否来自循迹导航",String.valueOf(isDisPaly));

        tabs = (TabLayout) findViewById(R.id.tab_OrderFragment_title);
        viewpager = (ViewPager) findViewById(R.id.vp_OrderFragment_pager);
        titleText = (TextView) findViewById(R.id.title_text);
        btnTrailImport = (Button) findViewById(R.id.btn_trail_import);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Titles and classify codes pair by index: tab 0 gets a fragment built with classify 1,
        // and tab 1 gets one built with classify 2.
        String[] mTabs = new String[]{"本地", "云端"};
        int[] classifys = new int[]{1, 2};
        fragments = new ArrayList<>();
        for (int i = 0; i < mTabs.length; i++) {
            TrailMap_ListFragment trailMapListFragment = TrailMap_ListFragment.newInstance(classifys[i]);
            // The flags are written straight into the fragment's fields before the adapter
            // attaches it.
            trailMapListFragment.isTrailNavigation = isTrailNavigation;
            trailMapListFragment.isDisPaly = isDisPaly;
            trailMapListFragment.setScreenScrollListner(this);
            fragments.add(trailMapListFragment);
        }

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(mTabs));
        viewpager.setAdapter(fragmentAdapter);
        tabs.setupWithViewPager(viewpager);
        tabs.setTabsFromPagerAdapter(viewpager.getAdapter());
        // A limit of 2 covers both pages, so switching tabs keeps each list loaded instead of
        // rebuilding it.
        viewpager.setOffscreenPageLimit(2);
        mClearContactEditText = (ClearEditText) findViewById(R.id.trailmap_edit_search);
        //进度对话框
        waitProgress = new TextProgressDialog(getActivity(), false);
    }

    @Override
    protected void datasInit() {

        // Resets the "newTrail" preference to false every time this screen sets up its data.
        SharedPreferencesUtils.put("newTrail",false);

        btnTrailImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before startActivity, because this activity's onStop runs
                // once the import screen covers it.
                isToOthersActivity = true;
                startActivity(new Intent(getActivity(), TrailImportWayActivity.class));
            }
        });

        tabs .setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    try {
                        // Moves the pager only when it disagrees with the tab. A
                        // NullPointerException here is printed and sent to Bugly rather than
                        // crashing, and the search-box update below still runs.
                        if (tabs.getSelectedTabPosition()!= viewpager.getCurrentItem()) {
                            viewpager.setCurrentItem(tabs.getSelectedTabPosition());
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                    // Tab 0 is the local list: the search box slides in from the left, checkboxes
                    // are shown and the show-trails row is visible. The cloud branch does the
                    // opposite.
                    if (tab.getPosition() == 0) {
                        //本地列表
                        Animation  animationIn = AnimationUtils.makeInAnimation(getActivity(), true);
                        mClearContactEditText.startAnimation(animationIn);
                        mClearContactEditText.setHint("搜索本地轨迹");
                        // Setting the text fires onTextChanged, but the text equals the stored
                        // keyword, so no event is posted. When keyWordLocal is null, setText(null)
                        // yields "", which differs from null, so keyWordLocal becomes "" and one
                        // event with "" is posted.
                        if (keyWordLocal != null) {
                            mClearContactEditText.setText(keyWordLocal);
                        } else {
                            mClearContactEditText.setText(null);
                        }

                        // Acts on whatever the static getInstance returns, not on the fragment at
                        // this tab's position in fragments.
                        TrailMap_ListFragment.getInstance().setShowCheckBox(true);
                        ll_show_trails.setVisibility(View.VISIBLE);

                    } else {
                        //云端列表
                        Animation animationIn = AnimationUtils.makeInAnimation(getActivity(), false);
                                // Only the cloud slide-in is shortened to 300 ms; the local one
                                // keeps the default duration.
                                animationIn.setDuration(300);
                        mClearContactEditText.startAnimation(animationIn);
                        mClearContactEditText.setHint("搜索云端轨迹");
                        if (keyWordNet != null) {
                            mClearContactEditText.setText(keyWordNet);
                        } else {
                            mClearContactEditText.setText(null);
                        }

                        TrailMap_ListFragment.getInstance().setShowCheckBox(false);
                        ll_show_trails.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        mClearContactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The event carries the tab index (0 or 1), not the classify code (1 or 2) the
                // fragments were built with.
                String keywords = mClearContactEditText.getText().toString();

                //设置本地搜索关键字
                if (tabs.getSelectedTabPosition() == 0) {
                    // The equals check stops repeat events for the same text, such as when a tab
                    // switch restores the stored keyword.
                    if (!keywords.equals(keyWordLocal)) {
                        keyWordLocal = keywords;
                        EventBus.getDefault().post(new TrailMapEvent(keyWordLocal, 0));
                    }

                } else if (tabs.getSelectedTabPosition() == 1) {

                    if (!keywords.equals(keyWordNet)) {
                        keyWordNet = keywords;
                        EventBus.getDefault().post(new TrailMapEvent(keyWordNet, 1));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        btn_show_trails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared list is cleared first, so a second tap does not add the same trails
                // again.
                InitialDtoTrailParams.getInstance().trailMapListToAddOnMap.clear();
                for (TrailMap trailMap:fileCheckedInfos) {
                    InitialDtoTrailParams.getInstance().trailMapListToAddOnMap.add(trailMap);
                    TrailMapDaoImpl.getInstance().update(trailMap);
                }
                // Unchecked trails are also passed to update, so every trail the fragment reported
                // is written back, whether checked or not.
                for (TrailMap trailMap:fileUnCheckedInfos){
                    TrailMapDaoImpl.getInstance().update(trailMap);
                }
                ((TrailMapListActivity) getActivity()).finishActivity();

            }
        });

    }



    @Override
    protected void showContent() {
      // Public users get a white toolbar background; other users keep the layout's default.
      if (UserManager.getInstance().getIsPublic()){
          include_toolbar.setBackgroundColor(Color.WHITE);
      }
    }

    @Override
    public void onUpScroll() {

    }

    @Override
    public void onDownScroll() {

    }

    //轨迹选择  返回
    public void finishForResult(String locationId){
        // Returns the chosen location id under the "locationid" extra with RESULT_OK, then closes.
        Intent intent = new Intent();
        intent.putExtra("locationid", locationId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void finishActivity(){
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for any screen not flagged here or in the fragment closes this activity. A
        // flagged leave keeps it alive and clears both flags, so the next unflagged stop finishes
        // it. For example, tapping import keeps the list, but pressing Home after returning closes
        // it.
        if (!isToOthersActivity && !TrailMap_ListFragment.isToOthersActivity){
            finish();
        }else{
            isToOthersActivity = false;
            TrailMap_ListFragment.isToOthersActivity = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume from the fragment's static getInstance.
        trailMap_listFragment = TrailMap_ListFragment.getInstance();
        // The show-trails button appears only when isDisPaly was passed as true.
        if (isDisPaly){
            btn_show_trails.setVisibility(View.VISIBLE);
        }else{
            btn_show_trails.setVisibility(View.GONE);
        }

    }

    /**
     * Both lists start empty, so tapping show before the fragment reports anything just clears the
     * shared list and closes.
     */
    private List<TrailMap> fileCheckedInfos = new ArrayList<>();
    private List<TrailMap> fileUnCheckedInfos = new ArrayList<>();

    @Override
    public void onFileCheckedInfosInteraction(List<TrailMap> mFileCheckedInfos) {
        // Keeps the fragment's list itself, so later changes the fragment makes to it are seen
        // when show is tapped.
        fileCheckedInfos = mFileCheckedInfos;
    }

    @Override
    public void onFileUnCheckedInfosInteraction(List<TrailMap> mFileUnCheckedInfos) {
        fileUnCheckedInfos = mFileUnCheckedInfos;
    }
}
