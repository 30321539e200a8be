/*
 * Shows one category's insurance products in a RecyclerView with pull-to-refresh and paged
 * load-more. loadRefresh fetches page 1 in a background task, strips HTML with filterHtml, parses
 * the JSON into HttpResult with Gson, and replaces the adapter data. onLoadMoreRequested fetches
 * the next page and appends it. isLoadMore and the refreshing state keep a load-more from
 * overlapping another request, and isPrepared, isVisible and mHasLoadedOnce keep lazyLoad to a
 * single initial fetch. Tapping a row opens Insure_DetailsActivity with that product.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.insrance.Insure_MainAdapater;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.InsureProduct;
import com.ixnorex.hailiao.dto.insure.InsureType;
import com.ixnorex.hailiao.fragment.BaseLazyFragment;
import com.ixnorex.hailiao.util.CheckForAllUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.TwitterRefreshHeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

public class Insure_MainFragment extends BaseLazyFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Set at the end of viewsInit; lazyLoad ignores calls made before the views exist.
     */
    private boolean isPrepared;
    /**
     * Set after the first successful parse, so lazyLoad does not fetch again when the tab is shown
     * again.
     */
    private boolean mHasLoadedOnce;
    public boolean mIsLoadMore;
    private View footView;
    private Insure_MainAdapater mQuickAdapter;
    private int delayMillis = 1000;
    private int pageSize = 10;
    /**
     * 1-based page of the latest request, read by the background task when it runs.
     */
    private int page = 1;
    /**
     * True while a request is under way, and also from initAdapter until the first refresh ends,
     * which blocks load-more before page 1 has arrived.
     */
    private boolean isLoadMore;
    private int classify;
    private SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_refresh_header)
    TwitterRefreshHeaderView swipeRefreshHeaderLayout;

    private RecyclerView recyclerView;
    private HaiLiaoMultiStateView multiStateView;

    /**
     * Set to the page-1 list on refresh and indexed by row clicks.
     */
    private List<InsureProduct> productList;
    private Gson gson;

    /**
     * The code goes into the arguments so it survives fragment recreation; viewsInit reads it with
     * a default of 1.
     */
    public static Insure_MainFragment newInstance(int classify){
        Bundle bundle = new Bundle();
        bundle.putInt("classify",classify);
        Insure_MainFragment fragment = new Insure_MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_baselist;
    }

    @Override
    protected void viewsInit() {

        gson = new Gson();
        productList = new ArrayList<>();

        classify = getArguments().getInt("classify",1);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        multiStateView = (HaiLiaoMultiStateView) rootView.findViewById(R.id.multi_state_view);
        // The view starts in the 10002 state, which the retry handlers also set just before
        // reloading.
        multiStateView.setViewState(10002);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeRefreshHeaderLayout.setHeaderLayoutListener(new TwitterRefreshHeaderView.HeaderLayoutListener() {
            @Override
            public void onPrepare() {
                recyclerView.setPressed(false);
            }
        });

        initAdapter();

        isPrepared = true;
        // Only code 1, the first tab, loads at once; the other tabs wait for lazyLoad when they
        // become visible.
        if (classify ==1)
            loadRefresh();
    }

    private void initAdapter() {
        footView = getActivity().getLayoutInflater().inflate(R.layout.item_load_finish,
                (ViewGroup) recyclerView.getParent(), false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mQuickAdapter = new Insure_MainAdapater();
        recyclerView.setAdapter(mQuickAdapter);
        isLoadMore = true;
        mQuickAdapter.openLoadMore(pageSize);
        mQuickAdapter.setOnLoadMoreListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The position indexes productList, so the product passed on is the one at the
                // tapped row.
                bundle.putSerializable("product", (Serializable) productList.get(position));
                startActivity(new Intent(getActivity(), Insure_DetailsActivity.class).putExtras(bundle));
            }
        });
    }

    public void loadRefresh(){
        // page is reset before the task starts because doInBackground reads the field.
        page = 1;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().getInureProduct(page,classify);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // If the current activity has changed, the response is dropped and no views are
                // touched.
                if(MainApp.getInstance().isCurrentActivityChanged(getActivity())){
                    return;
                }
                // A null response is treated as a network failure.
                if(s==null){
                    ToastUtil.show(getString(R.string.network_error));
                    isLoadMore = false;
                    swipeToLoadLayout.setRefreshing(false);
                    showError();
                }else {
                    try {
                        String tag = CheckForAllUtils.filterHtml(s);
                        HttpResult<List<InsureProduct>> result = new HttpResult<>();
                        result = gson.fromJson(tag, new TypeToken<HttpResult<List<InsureProduct>>>(){}.getType());
                        // The previous list is cleared before the field is pointed at the newly
                        // parsed data.
                        productList.clear();
                        productList = result.getData();
                        if (productList != null && productList.isEmpty()){
                            showEmpty();
                        }else{
                            mQuickAdapter.setNewData(productList);
                            mQuickAdapter.openLoadMore(pageSize);
                            multiStateView.setViewState(10001);
                        }
                        // Footers left by an earlier failed load-more are removed after a refresh.
                        mQuickAdapter.removeAllFooterView();
                        mHasLoadedOnce=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                    isLoadMore = false;
                    swipeToLoadLayout.setRefreshing(false);
                }

            }
        }.execute();
    }
    @Override
    protected void lazyLoad() {
        // This fetches only when the views are ready, the fragment is visible and nothing has
        // loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        loadRefresh();
    }

    @Override
    protected void datasInit() {

    }

    @Override
    public void showContents() {

    }

    private void showError() {
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both retry handlers switch back to the 10002 state, then refetch page 1.
                multiStateView.setViewState(10002);
                loadRefresh();
            }
        });
    }

    private void showEmpty() {
        multiStateView.showEmpty(R.drawable.booking, "当前列表没有内容", "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                loadRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh is refused while the adapter is loading more, and the pull spinner is stopped
        // at once.
        if (!mQuickAdapter.isLoading()) {
            loadRefresh();
        } else {
            showMsg("正在加载，请稍后再刷新");
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (!isLoadMore && !swipeToLoadLayout.isRefreshing()) {
            isLoadMore = true;
            // The page is bumped before the request and stepped back on a network failure, so a
            // retry asks for the same page.
            page = page+1;
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return MainApp.getInstance().getInureProduct(page,classify);
                }

                @Override
                protected void onPostExecute(String s) {
                    if(s==null){
                        showMsg(getString(R.string.network_error));
                        page = page-1;
                        isLoadMore = false;
                        mQuickAdapter.showLoadMoreFailedView();
                    }else {
                        try {
                            String tag = CheckForAllUtils.filterHtml(s);
                            HttpResult<List<InsureProduct>> result = new HttpResult<>();
                            result = gson.fromJson(tag, new TypeToken<HttpResult<List<InsureProduct>>>(){}.getType());;
                            List<InsureProduct>tmpList = result.getData();
                            // The parsed page is appended after the rows already shown.
                            mQuickAdapter.addData(tmpList);
                            LogUtils.d("productList","size:"+productList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse failure the adapter's loading state is ended and the
                            // footView footer is added.
                            mQuickAdapter.loadComplete();
                            mQuickAdapter.addFooterView(footView);
                        }
                        isLoadMore = false;
                    }
                }
            }.execute();
        }
    }

    /**
     * Builds a fixed list of relationship labels with their numeric codes.
     */
    public List<InsureType>getDatas(){
        List<InsureType> list = new ArrayList<>();
        list.add(new InsureType(1,"本人"));
        list.add(new InsureType(2,"妻子"));
        list.add(new InsureType(3,"丈夫"));
        list.add(new InsureType(4,"儿子"));
        list.add(new InsureType(5,"女儿"));
        list.add(new InsureType(6,"父亲"));
        list.add(new InsureType(7,"母亲"));
        list.add(new InsureType(23,"其他"));
        return  list;
    }
}
