/*
 * Shows insurance notice text in a swipeable pager, in one of two modes picked from the launching
 * intent. When the isTips extra is true, a single page holding the passed tips string is shown and
 * the tab strip is hidden. Otherwise the product's notice data is fetched off the main thread by
 * case code and split into three tabbed pages, and the page at the passed index is selected. A
 * failed or unparsable fetch shows a retry prompt that starts the same fetch again.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONObject;

/**
 * 保险投保须知界面
 */
public class Insure_NoticeActivity extends BaseActivity{
    private TextView titleText;
    private boolean isTips;//是否是提示页
    private String tips;
    private TabLayout tabs;
    private ViewPager viewpager;
    private HaiLiaoMultiStateView multiStateView;

    private String[] noticeArray;

    private int postion;
    private String caseCode;

    /**
     * Page fragments in tab order, filled either once in tips mode or by a successful fetch, then
     * handed to the adapter.
     */
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insure_order;
    }

    @Override
    protected void viewsInit() {
        titleText = (TextView) findViewById(R.id.title_text);
        tabs = (TabLayout) findViewById(R.id.tab_OrderFragment_title);
        viewpager = (ViewPager) findViewById(R.id.vp_OrderFragment_pager);
        multiStateView = (HaiLiaoMultiStateView) findViewById(R.id.multi_state_view);
        fragments = new ArrayList<>();
        //判断是否是提示页
        isTips = getIntent().getBooleanExtra("isTips", false);
        if (isTips){
            titleText.setText("安盈提示");
            tabs.setVisibility(View.GONE);//如果是提示页隐藏TableLayout
            tips = getIntent().getStringExtra("tips");
            String[] mTabs = {"安盈提示"};
            fragments.add(Insure_NoticeFragment.newInstance(tips));
            // The adapter gets a single title to match the single fragment.
            viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(mTabs)));
        }else {
            //多种转态切换
            multiStateView.setViewState(10002);

            // The extra key is spelled postion; if it is missing, page 0 is used.
            postion = getIntent().getIntExtra("postion",0);
            caseCode = getIntent().getStringExtra("CaseCode");
            productInfo();

        }
    }

    //获取产品信息
    private void productInfo(){
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().getProductInfo(caseCode);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null body is treated as a network failure: a message is shown, then the retry
                // prompt.
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing data, problem, insureCase or claim key throws JSONException,
                        // which falls to the catch and shows the retry prompt.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String problem = dataObject.getString("problem");
                        String insureCase = dataObject.getString("insureCase");
                        String claim = dataObject.getString("claim");
                        // The order here fixes the page order and must match the three titles
                        // below.
                        noticeArray = new String[]{problem,insureCase,claim};
                        titleText.setText("投保须知");
                        String[] mTabs = {"常见问题","经典案例","索赔方式"};
                        for(int i = 0; i < noticeArray.length; i++){
                            fragments.add(Insure_NoticeFragment.newInstance(noticeArray[i]));
                        }

                        viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(mTabs)));
                        tabs.setupWithViewPager(viewpager);//绑定
                        tabs.setTabsFromPagerAdapter(viewpager.getAdapter());
                        // A limit of 3 keeps all three pages alive on either side, so switching
                        // tabs does not rebuild them.
                        viewpager.setOffscreenPageLimit(3);
                        // An index such as 1 opens the second page; the pager clamps values
                        // outside 0 to 2.
                        viewpager.setCurrentItem(postion);
                        multiStateView.setViewState(10001);
                    }catch (Exception e){
                        e.printStackTrace();
                        showError();
                    }
                }

            }
        }.execute((Void) null);
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    private void showError(){
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                productInfo();
            }
        });
    }
}
