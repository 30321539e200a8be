/*
 * Lists the user's mall orders for one status filter and lets the user act on each order.
 * viewsInit sets up the list, the dialogs and the click handling, and registers with EventBus.
 * datasInit loads page 1 and onLoadMoreRequested appends later pages. Both fetch through
 * Api.queryOrder on an AsyncTask and parse the reply into MallResult with Gson. Cancel, delete and
 * pay edit the order list in place, then post InsureEvent(1) so other instances reload, while
 * isCurren makes this instance skip its own reload. Payment has the server sign the order, runs
 * the Alipay PayTask on a worker thread and hands the result to mHandler, which reads payPosition.
 */
package com.ixnorex.hailiao.activity.mall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.insurance.ALiPayUtils;
import com.ixnorex.hailiao.adapter.mall.Mall_OrderAdapater;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.mall.MallOrder;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.OrderItem;
import com.ixnorex.hailiao.event.InsureEvent;
import com.ixnorex.hailiao.fragment.BaseFragment;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.util.alipay.H5PayDemoActivity;
import com.ixnorex.hailiao.util.alipay.PayResult;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both the adapter's load-more callback and the swipe layout's refresh callback, so
 * both paging paths end in this fragment and share page and isLoadMore.
 */
public class Mall_OrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private HaiLiaoMultiStateView multiStateView;
    private TextProgressDialog waitProgressDlg;
    private RecyclerView recyclerView;
    private Mall_OrderAdapater orderAdpater;
    /**
     * Holds the orders from the last first-page load. Click handlers index into it by adapter
     * position, and cancel, delete and pay change it before handing it back to the adapter with
     * setNewData.
     */
    private List<MallOrder> mallOrderList;
    /**
     * 1-based page number of the latest query. datasInit resets it to 1, load-more raises it, and
     * it steps back when a load-more request fails.
     */
    private int page;
    /**
     * Blocks overlapping load-more requests while true. It starts true in viewsInit and datasInit
     * clears it only on a non-empty first page or a network failure, so paging stays blocked after
     * an empty page.
     */
    private boolean isLoadMore;
    /**
     * Set just before this fragment posts InsureEvent(1), so its own subscriber skips the reload
     * that the event starts in other instances. The subscriber clears it again.
     */
    private boolean isCurren;
    private Gson gson;
    private AlertInsureDialog alertInsureDialog;
    private View footView;

    /**
     * Status filter passed unchanged to every queryOrder call, both for the first page and for
     * load-more.
     */
    private String status;
    private String tab;
    private int position;

    /**
     * The arguments travel in a Bundle so they survive fragment re-creation. viewsInit reads them
     * back under the same keys.
     */
    public static Mall_OrderFragment newInstance(String status, String tab, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("tab", tab);

        bundle.putInt("position", position);


        Mall_OrderFragment newFragment = new Mall_OrderFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baselist;
    }

    @Override
    public void onDestroy() {

        // Undoes the registration made in viewsInit. Without it, EventBus would keep delivering
        // InsureEvent to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void viewsInit() {
        // Registers before anything else so getInsureEvent receives events for the whole life of
        // the view. onDestroy removes the registration.
        EventBus.getDefault().register(this);

        status = getArguments().getString("status");
        tab = getArguments().getString("tab");
        position = getArguments().getInt("position");
        gson = new Gson();
        multiStateView = (HaiLiaoMultiStateView) rootView.findViewById(R.id.multi_state_view);
        // Starts in state 10002, the same state the retry handler sets before it reloads.
        // datasInit switches to 10001 once orders arrive.
        multiStateView.setViewState(10002);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        waitProgressDlg = new TextProgressDialog(getActivity());
        // The user cannot dismiss the wait dialog. Only the onPostExecute of deleteOrder or
        // cancelOrder closes it.
        waitProgressDlg.setCancelable(false);
        waitProgressDlg.setCanceledOnTouchOutside(false);
        swipeToLoadLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderAdpater = new Mall_OrderAdapater();
        recyclerView.setAdapter(orderAdpater);
        // Footer shown when a load-more reply fails to parse. It is inflated against the list's
        // parent only for layout params and is not attached here.
        footView = getActivity().getLayoutInflater().inflate(R.layout.item_load_finish, (ViewGroup) recyclerView.getParent(), false);
        // Keeps onLoadMoreRequested inactive until datasInit has handled the first page.
        isLoadMore = true;
        orderAdpater.setOnLoadMoreListener(this);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Bundle bundle = new Bundle();
                // Adapter position i indexes mallOrderList directly, so the two must hold the same
                // orders in the same order.
                bundle.putSerializable("MallOrder", (Serializable) mallOrderList.get(i));
                startActivity(new Intent(getActivity(), Mall_OrderDetailsActivity.class).putExtras(bundle));
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only orders in the closed state (关闭订单) can be deleted by long press; orders in
                // any other state ignore it.
                if ("关闭订单".equals((mallOrderList.get(i)).getStatus())) {
                    final int position = i;
                    final MallOrder mallOrder = mallOrderList.get(position);
                    String title = "确定要删除订单？";
                    new AlertInsureDialog(getActivity())
                            .setTitleText(title)
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showContentText(false)
                            .showCustomImage(false)
                            .setDialogCancelable(true)
                            .setDialogCanceledOnTouchOutside(true)
                            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {
                                    sDialog.cancel();
                                }
                            })
                            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                @Override
                                public void onClick(AlertInsureDialog sDialog) {

                                    // deleteOrder runs asynchronously. The wait dialog shown just
                                    // after is dismissed in its onPostExecute, whatever the
                                    // outcome.
                                    deleteOrder(mallOrder.getId(), position);

                                    sDialog.cancel();
                                    waitProgressDlg.setTextView("正在删除订单");
                                    waitProgressDlg.show();
                                }
                            }).show();

                }


            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                final int position = i;
                final MallOrder mallOrder = mallOrderList.get(position);

                switch (view.getId()) {
                    //取消订单、物流详情
                    case R.id.tv_order_cancel:
                        // For shipped, completed and awaiting-receipt orders this button opens
                        // delivery tracking. Every other status gets the cancel or refund
                        // confirmation instead.
                        if ("已发货".equals(mallOrder.getStatus()) || "已完成".equals(mallOrder.getStatus()) || "待收货".equals(mallOrder.getStatus())) {
                            startActivity(new Intent(getActivity(), Mall_ExpressActivity.class).putExtra("Id", mallOrder.getId()));
                        } else {
                            // The default title asks to cancel. An unpaid order keeps that title,
                            // and a paid order asks for a refund instead; cancelOrder maps the new
                            // status the same way.
                            String title = "确定要取消订单？";
                            if ("未付款".equals(mallOrder.getStatus())) {
                                title = "确定要取消订单？";
                            } else if ("已付款".equals(mallOrder.getStatus())) {
                                title = "确定要申请退款？";
                            }

                            new AlertInsureDialog(getActivity())
                                    .setTitleText(title)
                                    .setCancelText("取消")
                                    .setConfirmText("确定")
                                    .showContentText(false)
                                    .showCustomImage(false)
                                    .setDialogCancelable(true)
                                    .setDialogCanceledOnTouchOutside(true)
                                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                                        @Override
                                        public void onClick(AlertInsureDialog sDialog) {

                                            // Passes the status along so cancelOrder can choose
                                            // the new local status without reading the list again.
                                            cancelOrder(mallOrder.getId(),mallOrder.getStatus(), position);

                                            sDialog.cancel();
                                        }
                                    }).show();

                        }
                        break;
                    //去支付
                    case R.id.tv_order_pay:
                        // Must be set before pay starts, because mHandler reads payPosition when
                        // the asynchronous payment result comes back.
                        payPosition = position;
                        // Uses the first order item's product name as the payment subject, so the
                        // order needs at least one item. The total price, turned into text by
                        // string concatenation, serves as both the buyer price and the item price.
                        pay(mallOrder.getOrderItems().get(0).getProductName(), mallOrder.getTotalPrice() +"", mallOrder.getTotalPrice()+"" ,mallOrder.getOrderNo());

                        break;

                    //还件、售后
                    case R.id.tv_order_details:
                        // A return is offered only for the 待还件 status, and after-sale only for
                        // 已完成. The return screen gets the first item's id, while the after-sale
                        // screen gets the order's id.
                        if ("待还件".equals(mallOrderList.get(position).getStatus())) {
                            startActivity(new Intent(getActivity(), Mall_ReturnActivity.class).putExtra("id", mallOrder.getOrderItems().get(0).getId()));
                        } else if ("已完成".equals(mallOrderList.get(position).getStatus())) {
                            startActivity(new Intent(getActivity(), Mall_AfterSaleActivity.class).putExtra("id", mallOrder.getId()));
                        }
                        break;

                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });
    }

    @Override
    protected void datasInit() {
        // Every full load restarts at page 1, and load-more continues from this value.
        page = 1;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // Runs off the main thread. The null check below treats a null string as a failed
                // request.
                return Api.getInstance().queryOrder(page, status);

            }

            @Override
            protected void onPostExecute(String s) {

                // Drops the result if another activity is now current, so no views of a left
                // screen are touched.
                if (MainApp.getInstance().isCurrentActivityChanged(getActivity())) return;
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    // Releases the load-more guard so paging is not left blocked after a failed
                    // first page.
                    isLoadMore = false;
                    swipeToLoadLayout.setRefreshing(false);
                    showError();
                } else {
                    try {
                        // Re-enables the adapter's load-more callback each time a first-page reply
                        // arrives.
                        orderAdpater.openLoadMore(10);
                        MallResult<List<MallOrder>> result = new MallResult<List<MallOrder>>();
                        result = new Gson().fromJson(
                                s, new TypeToken<MallResult<List<MallOrder>>>() {
                                }.getType());
                        // On a token-invalid reply the hosting BaseActivity handles it, and this
                        // list shows the error view.
                        if (result.isTokenInvalid()) {
                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            baseActivity.tokenInvalid();
                            showError();
                        } else {
                            mallOrderList = result.getResult();
                            // A non-empty page replaces all adapter data, clears any end-of-list
                            // footer left from earlier paging and unlocks load-more. An empty page
                            // shows the empty view, whose button opens the mall home.
                            if (!CollectionUtils.isEmpty(mallOrderList)) {

                                isLoadMore = false;
                                swipeToLoadLayout.setRefreshing(false);
                                orderAdpater.setNewData(mallOrderList);
                                orderAdpater.removeAllFooterView();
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
                        // Any failure to parse or cast falls back to the retry view instead of
                        // ending the task.
                        e.printStackTrace();
                        showError();
                    }
                }

            }
        }.execute();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh during load-more would reset page under the running request. So the
        // refresh is refused and its spinner is stopped.
        if (!orderAdpater.isLoading()) {
            datasInit();
        } else {
            showMsg("正在加载，请稍后再刷新");
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Skips when a load-more is already running or a refresh is in progress, since either
        // would change page at the same time.
        if (isLoadMore || swipeToLoadLayout.isRefreshing())
            return;
        isLoadMore = true;
        // Example: after the first page, page is 1. This request asks for page 2; on a network
        // failure page-- sets it back to 1, so the next scroll asks for page 2 again.
        page++;

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {


                return Api.getInstance().queryOrder(page, status);
            }

            @Override
            protected void onPostExecute(String s) {

                if (MainApp.getInstance().isCurrentActivityChanged(getActivity())) return;
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    page--;
                    isLoadMore = false;
                    orderAdpater.showLoadMoreFailedView();
                } else {
                    try {
                        MallResult<List<MallOrder>> result = new MallResult<List<MallOrder>>();
                        result = new Gson().fromJson(
                                s, new TypeToken<MallResult<List<MallOrder>>>() {
                                }.getType());
                        if (result.isTokenInvalid()) {
                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            baseActivity.tokenInvalid();
                            showError();
                            // Returns early, so isLoadMore stays true and paging stays blocked
                            // after a token-invalid reply.
                            return;
                        }
                        List<MallOrder> tmpList = result.getResult();
                        // Appends the new page to the adapter's existing rows.
                        orderAdpater.addData(tmpList);

                    } catch (Exception e) {
                        // A parse failure is treated as the end of the list: load-more is marked
                        // complete and the finish footer is added once, after any earlier footers
                        // are removed.
                        isLoadMore = false;
                        e.printStackTrace();
                        orderAdpater.loadComplete();
                        orderAdpater.removeAllFooterView();
                        orderAdpater.addFooterView(footView);
                    }
                    // Reached after both a success and a caught failure, which releases the guard
                    // for the next request.
                    isLoadMore = false;

                }

            }
        }.execute();

    }

    @Override
    public void showContents() {

    }


    private void showError() {
        // Retry puts the view back into state 10002 and repeats the full first-page load.
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }

    //删除订单
    private void deleteOrder(final String id, final int position) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // Blocking network call. Its string reply is parsed in onPostExecute on the main
                // thread.
                return Api.getInstance().deleteOrder(id);
            }

            @Override
            protected void onPostExecute(String s) {
                // A failed request only closes the wait dialog and leaves the list unchanged.
                if (s == null) {
                    waitProgressDlg.dismiss();
                } else {


                    try {
                        MallResult<String> result = new MallResult<String>();
                        result = gson.fromJson(
                                s, new TypeToken<MallResult<String>>() {
                                }.getType());

                        // Shows the server's message whether or not the delete succeeded.
                        ToastUtil.show(result.getResult_msg());
                        if (result.isSuccess()) {


                            // Removes the order at the position captured when the dialog opened,
                            // then binds the shortened list again.
                            mallOrderList.remove(position);
                            orderAdpater.setNewData(mallOrderList);
                            // Marks the coming InsureEvent as sent by this fragment, so
                            // getInsureEvent skips reloading here while other instances refresh.
                            isCurren = true;
                            EventBus.getDefault().post(new InsureEvent(1));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    waitProgressDlg.dismiss();
                }
            }
        }.execute();
    }


    //取消订单
    private void cancelOrder(final String id,final String status, final int position) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return Api.getInstance().cancelOrder(id);
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    waitProgressDlg.dismiss();
                } else {


                    try {
                        MallResult<String> result = new MallResult<String>();
                        result = gson.fromJson(
                                s, new TypeToken<MallResult<String>>() {
                                }.getType());

                        ToastUtil.show(result.getResult_msg());
                        if (result.isSuccess()) {


                            // Only unpaid and paid orders change locally: an unpaid order becomes
                            // closed (关闭订单) and a paid order becomes refund pending (退款中). For any
                            // other status the list is bound again unchanged.
                            if("未付款".equals(status))
                                mallOrderList.get(position).setStatus("关闭订单");
                            else if ("已付款".equals(status))
                                mallOrderList.get(position).setStatus("退款中");

                            orderAdpater.setNewData(mallOrderList);
                            isCurren = true;
                            EventBus.getDefault().post(new InsureEvent(1));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after a success, a server error and a parse failure alike, so the
                    // dialog is always closed once a reply arrives.
                    waitProgressDlg.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Delivered on the main thread. Posts here come from the main thread, so EventBus calls this
     * handler within post and the sender's isCurren is still true. Example: this fragment cancels
     * an order, sets isCurren and posts. Its own handler skips datasInit and resets the flag,
     * while another instance whose flag is false reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInsureEvent(InsureEvent insureEvent) {
        if (insureEvent.getWhat() == 1) {
            if (!isCurren) {
                datasInit();
            }
            // Cleared for every what==1 event, so the flag only ever suppresses one reload.
            isCurren = false;
        }


    }



    /**
     * 退款手续费回调通知
     */
    private void refundNotify(final String insureNum) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                return MainApp.getInstance().getInureRefundNotify(insureNum);
            }

            @Override
            protected void onPostExecute(String s) {

                if (s != null) {

                    try {
                        HttpResult result = new HttpResult();
                        result = gson.fromJson(
                                s, new TypeToken<HttpResult>() {
                                }.getType());

                        Toast.makeText(getActivity(), result.getRespMsg(), Toast.LENGTH_SHORT).show();
                        LogUtils.d("InureOrderSearch", "size:" + s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }




    /**
     * Created when the fragment is constructed and bound to that thread's looper, so handleMessage
     * runs there. The pay worker thread sends the Alipay result through it so the list and adapter
     * are changed on that thread.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The pay thread sends what 1 with obj set to the PayTask result string followed
                // by the price suffix.
                case 1: {

                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success marks the order at payPosition as paid (已付款) locally. It then
                        // notifies other instances, and isCurren stops this one from reloading.
                        mallOrderList.get(payPosition).setStatus("已付款");
                        orderAdpater.setNewData(mallOrderList);
                        isCurren = true;
                        EventBus.getDefault().post(new InsureEvent(1));
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT)
                                    .show();

                        } else {
                            // 其他值视为支付失败
                            MainApp.getInstance().showMsg(payResult.getMemo());
                        }
                    }
                    break;
                }
            }
        }

    };

    /**
     * Adapter position of the order being paid. The pay button writes it and mHandler reads it
     * when the result arrives.
     */
    private int payPosition;


    /**
     * call alipay sdk pay. 调用SDK开始支付
     */
    public void pay(String productName, String buyerprice, String itemPrice ,String tradeNo) {
        if (TextUtils.isEmpty("YOUR_PARTNER_ID") || TextUtils.isEmpty("seller@shop.example")) {
            new AlertDialog.Builder(getActivity()).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            getActivity().finish();
                        }
                    }).show();
            return;
        }

        // Copied into final locals so the anonymous AsyncTask and Runnable below can use them.
        final String mProductName = productName;
        final String zhifubaoPrice = buyerprice;
        final String mItemPrice = itemPrice;
        final String mTradeNo = tradeNo;
        // 对订单签名
        new AsyncTask<Void, Void, String>() {
            // orderInfo is built when the task object is created, on the calling thread. It is
            // both the text that gets signed and the start of the final pay string.
            String orderInfo = ALiPayUtils.getOrderInfo(MainApp.getInstance().getUserPhone(), mProductName, "商城",
                    C.API_SHOP_BASE + C.API_SHOP_ALIPAYNOTIFY, zhifubaoPrice, mItemPrice,mTradeNo);
            @Override
            protected String doInBackground(Void... voids) {

                // Sends orderInfo for signing. The reply is MallResult JSON whose result field
                // holds the signature.
                return ALiPayUtils.zhiFuBaoSign(orderInfo);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    MallResult<String> result = new MallResult<String>();
                    // ss stays empty when parsing fails or the reply is not a success. The steps
                    // below still run with that value.
                    String ss = "";
                    try {
                        result = gson.fromJson(
                                s, new TypeToken<MallResult<String>>() {
                                }.getType());
                        if (result.isSuccess()) {
                            ss = result.getResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 仅需对sign 做URL编码
                        ss = URLEncoder.encode(ss, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // 完整的符合支付宝参数规范的订单信息
                    final String payInfo = orderInfo + "&sign=\"" + ss + "\"&"+ ALiPayUtils.getSignType();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(getActivity());
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);
                            // PayTask.pay blocks until the payment flow ends, which is why it runs
                            // on its own thread and hands its result back through mHandler.
                            Message msg = new Message();
                            msg.what = 1;
                            // Appends the item price as ;price={...} after the SDK result string,
                            // before the handler builds a PayResult from it.
                            msg.obj = result+";price={"+mItemPrice+"}";
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }
            }
        }.execute();


    }

    public void h5Pay(View v) {
        Intent intent = new Intent(getActivity(), H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        LogUtils.d("Order", "h5Pay");
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }


}
