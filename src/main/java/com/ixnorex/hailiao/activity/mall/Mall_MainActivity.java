/*
 * Loads the mall catalogue into a two-column grid with pull-to-refresh. datasInit fetches every
 * product group in the background and sorts the groups by ascending priority. It flattens each
 * non-empty group into mallProductList as a title row, the group's main product if any, then the
 * other products padded to an even count. The span lookup and the click handler both index
 * mallProductList by adapter position, so it must match the adapter's data. Refresh and retry both
 * rerun datasInit, and the new list replaces the old one.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mall.Mall_MainAdapater;
import com.ixnorex.hailiao.dto.mall.MallAllProduct;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.ImageUtil;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.TwitterRefreshHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * 展示商品信息界面
 * @Package com.ixnorex.hailiao.activity.mall
 */
public class Mall_MainActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,OnRefreshListener{

    private String TAG= Mall_MainActivity.class.getSimpleName();

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.swipe_refresh_header)
    TwitterRefreshHeaderView swipeRefreshHeaderLayout;

    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;

    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;

    private Mall_MainAdapater mallMainAdapater;

    /**
     * Rebuilt from scratch on each successful load and handed to the adapter.
     */
    private List<MallProduct> mallProductList;

    /**
     * After a load, holds the main product of the last non-empty group, or a blank MallProduct if
     * that group has none. initHeaderView reads it.
     */
    private MallProduct mallProductMain;

    private View headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_main;
    }

    @Override
    public void viewsInit() {
        // Stays in state 10002 until the first load switches it to 10001 or shows the error panel.
        multiStateView.setViewState(10002);
        //添加SwipeRefresh
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeRefreshHeaderLayout.setHeaderLayoutListener(new TwitterRefreshHeaderView.HeaderLayoutListener() {
            @Override
            public void onPrepare() {
                // Clears the list's pressed state when the pull header prepares, so a touched item
                // does not stay highlighted during the pull.
                recyclerView.setPressed(false);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        //关闭过度滚动效果
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mallMainAdapater = new Mall_MainAdapater();
        mallMainAdapater.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Rows with mainProValid 1 or 2 take both columns, the rest one each. For example,
                // [title(2), main(1), a, b] lays out as title full width, main full width, then a
                // and b side by side.
                if(mallProductList.get(position).getMainProValid()==1||mallProductList.get(position).getMainProValid()==2)
                    return 2;
                else
                return 1;
            }
        });
        recyclerView.setAdapter(mallMainAdapater);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            // Only child views open details. Price and id are read from mallProductList at the
            // clicked position i and passed as "Price" and "ProductId".
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Bundle bundle = new Bundle();
                bundle.putDouble("Price",mallProductList.get(i).getPrice());
                bundle.putString("ProductId",mallProductList.get(i).getId());
                startActivity(new Intent(Mall_MainActivity.this,Mall_DetailsActivity.class).putExtras(bundle));
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });

    }

    /**
     * Needs mallProductMain to be set. The price span starts at 5 because "预售价：¥" is five
     * characters, and it covers the price text. For example, price 99.0 gives "99.0", so
     * characters 5 to 9 are drawn at double size.
     */
    void initHeaderView(){
        headerView=getActivity().getLayoutInflater().inflate(R.layout.listviewitem_mall_item1, (ViewGroup) recyclerView.getParent(), false);
        SpannableString msp = new SpannableString("预售价：¥"+mallProductMain.getPrice());
        msp.setSpan(new RelativeSizeSpan(2),5, (String.valueOf(mallProductMain.getPrice())).length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView price=(TextView) headerView.findViewById(R.id.mall_product_price);
        TextView name=(TextView)headerView.findViewById(R.id.mall_product_name);
        TextView title=(TextView)headerView.findViewById(R.id.mall_product_title);
        ImageView img= (ImageView) headerView.findViewById(R.id.iv_mall_shopbanner);
        price.setText(msp);
        name.setText(mallProductMain.getName());
        title.setText(mallProductMain.getTitle());
        ImageUtil.loadImg(img,mallProductMain.getImgDetailURL());
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header passes the whole product under "mallProduct", while grid items pass
                // only price and id.
                startActivity(new Intent(Mall_MainActivity.this,Mall_DetailsActivity.class).putExtra("mallProduct",mallProductMain));
            }
        });
        mallMainAdapater.addHeaderView(headerView);
    }


    @Override
    protected void datasInit() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().queryProduct();
            }

            @Override
            protected void onPostExecute(String result) {
                // When MainApp reports a change for this activity, the result is dropped and no
                // view is touched, not even the refresh indicator.
                boolean running = MainApp.getInstance().isCurrentActivityChanged(getActivity());
                if (!running) {
                    if (result == null) {
                        showMsg(getString(R.string.network_error));
                        showError();
                        swipeToLoadLayout.setRefreshing(false);
                    } else {
                        try {
                            // Using a new list each time means a refresh replaces the rows rather
                            // than appending to them.
                            mallProductList = new ArrayList<>();
                            MallResult<List<MallAllProduct>> responseBaseDTO = new MallResult<>();
                            responseBaseDTO = new Gson().fromJson(result, new TypeToken<MallResult<List<MallAllProduct>>>() {
                            }.getType());
                            // Orders groups by ascending priority. For example, priorities 3, 1, 2
                            // become 1, 2, 3.
                            Collections.sort(responseBaseDTO.getResult(), new Comparator<MallAllProduct>() {
                                @Override
                                public int compare(MallAllProduct lhs, MallAllProduct rhs) {
                                    return lhs.getPriority() > rhs.getPriority() ? 1 : (lhs.getPriority() == rhs.getPriority() ? 0 : -1);
                                }
                            });
                            for (MallAllProduct mallAllProduct : responseBaseDTO.getResult()) {
                                // Empty groups add no rows at all, not even a title.
                                if (!CollectionUtils.isEmpty(mallAllProduct.getProductDtos())) {
                                    boolean haveMain=false;
                                    // A fresh blank per group. If several products have
                                    // mainProValid 1, the last one in the list becomes the main
                                    // product.
                                    mallProductMain=new MallProduct();
                                    List<MallProduct> productList = mallAllProduct.getProductDtos();
                                    for(MallProduct mallProduct:mallAllProduct.getProductDtos()) {
                                        if(mallProduct.getMainProValid()==1) {
                                            mallProductMain=mallProduct;
                                            haveMain=true;
                                        }
                                    }
                                    // The main product is removed before the parity check, because
                                    // it spans both columns and must not count toward the pairs.
                                    if(haveMain)
                                        productList.remove(mallProductMain);
                                    // Pads odd counts with a blank product so the last grid row is
                                    // full. For example, 3 products plus a blank fill two rows.
                                    if ((productList.size() % 2) != 0) {
                                        productList.add(new MallProduct());
                                    }
                                    if(haveMain)
                                        productList.add(0, mallProductMain);
                                    // The title row built from the group's content goes in front
                                    // of the main product, giving title, main, then paired
                                    // products.
                                    productList.add(0, new MallProduct(mallAllProduct.getContent(),2));
                                    if (productList.size() > 1) {
                                        // The last row of the group is marked with setBottom(2).
                                        productList.get(productList.size() - 1).setBottom(2);
                                    }
                                    // The row before it gets setBottom(1) only when it is an
                                    // ordinary product, the left half of the final pair. For
                                    // example, in [title, a, b], b gets 2 and a gets 1.
                                    if (productList.size() > 2 && productList.get(productList.size() - 2).getMainProValid() == 0) {
                                        productList.get(productList.size() - 2).setBottom(1);
                                    }
                                    // productList is the group's own list from the parsed result,
                                    // edited in place and then copied in.
                                    mallProductList.addAll(productList);
                                }
                            }
                            mallMainAdapater.setNewData(mallProductList);
                            multiStateView.setViewState(10001);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed body or a null result list shows the retry panel instead
                            // of the grid.
                            showError();
                        }
                        // Stops the refresh animation after both success and parse failure.
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }
            }
        }.execute();
    }

    private void showError() {
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns to state 10002 and reloads everything.
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onRefresh() {
        // A pull reruns the full load, and its result replaces the current list.
        datasInit();
    }

    /**
     * Left empty, so no further pages are requested.
     */
    @Override
    public void onLoadMoreRequested() {

    }
}
