/*
 * Lists the user's mall after-sale records page by page. datasInit loads page 1 and replaces the
 * adapter data, while onLoadMoreRequested appends later pages. Both methods share page and
 * isLoadMore. Pull-to-refresh, the retry button and an InsureEvent whose what is 1 all restart
 * from datasInit. isLoadMore starts true and is cleared only when a load finishes, so the adapter
 * cannot append before the first page arrives or while another append is running.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mall.Mall_AfterSaleAdapater;
import com.ixnorex.hailiao.dto.mall.AfterSale;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.event.InsureEvent;
import com.ixnorex.hailiao.fragment.BaseFragment;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Mall_AferSaleFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener{

    private HaiLiaoMultiStateView multiStateView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private Mall_AfterSaleAdapater afterSaleAdapater;
    /**
     * page is the last page requested. datasInit resets it to 1, and onLoadMoreRequested moves it
     * forward or back.
     */
    private int page, position, payPosition;
    /**
     * True while an append is pending or before the first page finishes loading; it blocks
     * overlapping calls to onLoadMoreRequested.
     */
    private boolean isLoadMore;
    private String status, tab;
    private Gson gson;
    private View footView;
    private AlertInsureDialog alertInsureDialog;
    private List<AfterSale> afterSaleList;
    private TextProgressDialog waitProgressDlg;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static Mall_AferSaleFragment newInstance() {
        Bundle args = new Bundle();
        Mall_AferSaleFragment fragment = new Mall_AferSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baselist;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop, so InsureEvents posted while
        // it is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void datasInit() {
        // Reset before the request, so a refresh, retry or event always starts again from the
        // first page, even after appends.
        page = 1;
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().queryAfterSale(page);
            }

            @Override
            protected void onPostExecute(String result) {
                // Results are dropped when MainApp reports that the current activity changed for
                // getActivity(). In that case neither isLoadMore nor the refresh indicator is
                // reset.
                if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                    if (result == null) {
                        showMsg(getString(R.string.network_error));
                        showError();
                        isLoadMore = false;
                        swipeToLoadLayout.setRefreshing(false);
                    } else {
                        try {
                            LogUtils.d(result);
                            MallResult<List<AfterSale>> mResult = new MallResult<>();
                            mResult = new Gson().fromJson(result, new TypeToken<MallResult<List<AfterSale>>>() {
                            }.getType());
                            // This branch hands over to the host activity's token handling and the
                            // error view. It returns before the isLoadMore and refresh-indicator
                            // resets at the end.
                            if (mResult.isTokenInvalid()) {
                                ((BaseActivity) getActivity()).tokenInvalid();
                                showError();
                                return;
                            } else {
                                afterSaleList = mResult.getResult();
                                // A non-empty list replaces the adapter data, calls openLoadMore
                                // with 10, removes any finish footer an earlier append added, and
                                // shows state 10001. A null or empty list shows the empty view,
                                // whose button opens Mall_MainActivity.
                                if (!CollectionUtils.isEmpty(afterSaleList)) {
                                    afterSaleAdapater.setNewData(afterSaleList);
                                    afterSaleAdapater.openLoadMore(10);
                                    afterSaleAdapater.removeAllFooterView();
                                    multiStateView.setViewState(10001);
                                } else {
                                    multiStateView.showEmpty(R.drawable.booking, "您当前还没有订单哦", "去选购商品", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(getActivity(), Mall_MainActivity.class));
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }

                        // Reached after success, an empty result or a parse error. Clearing
                        // isLoadMore lets the adapter's load-more requests through again.
                        isLoadMore = false;
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void showContents() {

    }

    @Override
    protected void viewsInit() {
        gson = new Gson();

        //加载网络错误布局
        multiStateView = (HaiLiaoMultiStateView) rootView.findViewById(R.id.multi_state_view);
        // Starts in state 10002 until datasInit's callback shows content, the empty view or the
        // error view.
        multiStateView.setViewState(10002);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);

        waitProgressDlg = new TextProgressDialog(getActivity());
        // The dialog cannot be dismissed by the back key or by a touch outside it.
        waitProgressDlg.setCancelable(false);
        waitProgressDlg.setCanceledOnTouchOutside(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        afterSaleAdapater = new Mall_AfterSaleAdapater();
        recyclerView.setAdapter(afterSaleAdapater);
        // Inflated but not attached; it becomes a footer only after an appended page fails to
        // parse.
        footView = getActivity().getLayoutInflater().inflate(R.layout.item_load_finish,(ViewGroup)recyclerView.getParent(),false);

        // Set to true so onLoadMoreRequested stays blocked until the first-page load in datasInit
        // completes.
        isLoadMore = true;
        afterSaleAdapater.openLoadMore(10);
        afterSaleAdapater.setOnLoadMoreListener(this);
        //item的点击事件
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AfterSale order = afterSaleList.get(position);
                switch (view.getId()){

                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });
    }

    /**
     * Retry sets state 10002 again and reruns datasInit from page 1. An append with an invalid
     * token also reaches this view, which replaces the list.
     */
    private void showError(){
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInsureEvent(InsureEvent event) {
        // Only what == 1 is handled; it reloads from page 1, delivered on the main thread.
        if (event.getWhat() == 1) {
            //刷新界面
            datasInit();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh is refused while the adapter reports that a page load is in progress, and the
        // refresh indicator is stopped by hand.
        if (!afterSaleAdapater.isLoading()) {
            datasInit();
        } else {
            showMsg("正在加载，请稍后再刷新");
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Skipped while another append is running or a pull-to-refresh is active. For example,
        // with page 2 already loaded, the next request asks for page 3.
        if (!isLoadMore && !swipeToLoadLayout.isRefreshing()) {
            isLoadMore = true;
            // The page is advanced before the request and rolled back on failure, so a retry
            // after a failed load asks for the same page again.
            page++;
            new AsyncTask<Void,Void,String>(){
                @Override
                protected String doInBackground(Void... params) {
                    return Api.getInstance().queryAfterSale(page);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result == null) {
                        if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                            showMsg(getString(R.string.network_error));
                        }
                        page--;
                        isLoadMore = false;
                        // With page rolled back and isLoadMore cleared, the adapter's retry asks
                        // for the same page again.
                        afterSaleAdapater.showLoadMoreFailedView();
                    } else {
                        try {
                            MallResult<List<AfterSale>> mResult = new MallResult<>();
                            mResult = new Gson().fromJson(result, new TypeToken<MallResult<List<AfterSale>>>() {
                            }.getType());
                            // As with the first page, this branch returns before isLoadMore is
                            // cleared, so appends stay blocked until a datasInit callback clears
                            // the flag again.
                            if (mResult.isTokenInvalid()) {
                                ((BaseActivity) getActivity()).tokenInvalid();
                                showError();
                                return;
                            } else {
                                List<AfterSale> tmpList = mResult.getResult();
                                // The page's records are appended to the adapter as returned by
                                // the server.
                                afterSaleAdapater.addData(tmpList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error ends loading and attaches the finish footer. Unlike
                            // the null-response branch, page stays advanced here.
                            afterSaleAdapater.loadComplete();
                            afterSaleAdapater.addFooterView(footView);
                        }
                        isLoadMore = false;
                    }
                }
            }.execute();
        }
    }
}
