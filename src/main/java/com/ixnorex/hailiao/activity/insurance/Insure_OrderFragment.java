/*
 * Shows one status-filtered page of the user's insurance orders inside Insure_OrderActivity. The
 * list is loaded in a background task through MainApp, parsed with Gson into HttpResult, and
 * handed to Insure_OrderAdapater, and the page's tab title is updated with the count. Row buttons
 * open details, cancel or refund, delete cancelled orders, or start an Alipay payment: the order
 * string is signed through ALiPayUtils, then PayTask runs on a worker thread and reports back
 * through mHandler. After each successful change the list is patched in place and InsureEvent(0)
 * is posted so other pages reload, while isCurren stops this page reloading itself.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.insrance.Insure_OrderAdapater;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.OrderSearch;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.event.InsureEvent;
import com.ixnorex.hailiao.fragment.BaseFragment;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.alipay.H5PayDemoActivity;
import com.ixnorex.hailiao.util.alipay.PayResult;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 保险订单界面--订单列表
 */
public class Insure_OrderFragment extends BaseFragment {

    /**
     * Its refresh gesture is switched off in viewsInit; it wraps the list view with id
     * swipe_target.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    /**
     * Switches between loading, content, empty and error displays: loading and content are set by
     * raw state values, empty and error by dedicated calls.
     */
    private HaiLiaoMultiStateView multiStateView;
    private Gson gson;
    /**
     * Backing list for clicks and local status edits, and the same instance is handed to the
     * adapter through setNewData, so an adapter position indexes both. It stays null until the
     * first successful load.
     */
    private List<OrderSearch> orderSearchList;
    /**
     * Status filter read from the arguments and passed unchanged to getInureOrderSearch on every
     * load.
     */
    private String status;
    /**
     * Base label for this page's tab; datasInit appends the loaded count to it.
     */
    private String tab;
    /**
     * Index of this page inside Insure_OrderActivity, used for setmTitles and setCurrentItem.
     */
    private int position;
    /**
     * Set true right before this fragment posts InsureEvent(0), so its own getInsureEvent skips
     * the reload that other pages perform; getInsureEvent and datasInit both reset it to false.
     */
    private boolean isCurren;

    //等待Dlg
    private TextProgressDialog waitProgressDlg;

    //设置dlg
    private AlertInsureDialog alertInsureDialog;

    /**
     * Row index saved when the pay button is tapped and read later in mHandler to mark that row
     * PAID.
     */
    private int payPosition;

    private Insure_OrderAdapater insureOrderAdpater;

    /**
     * 第一次被创建
     */
    public static Insure_OrderFragment newInstance(String status, String tab, int position) {
        // Values go into the arguments bundle rather than fields so that they survive the system
        // recreating the fragment; viewsInit reads them back under the same keys.
        Bundle bundle = new Bundle();
        //状态全部，待确认等
        bundle.putString("status", status);
        bundle.putString("tab", tab);
        bundle.putInt("position", position);

        Insure_OrderFragment fragment = new Insure_OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means InsureEvent broadcasts reach this
        // page only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baselist;
    }

    @Override
    public void viewsInit() {
        status = getArguments().getString("status");
        tab = getArguments().getString("tab");
        position = getArguments().getInt("position");

        gson = new Gson();

        // The loading display stays up until the datasInit callback picks content, empty or error.
        multiStateView = (HaiLiaoMultiStateView) rootView.findViewById(R.id.multi_state_view);
        //加载中
        multiStateView.setViewState(10002);
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);

        //等待Dlg
        waitProgressDlg = new TextProgressDialog(getActivity());
        // The dialog can't be dismissed by the user while a cancel or delete request runs; each
        // request's onPostExecute dismisses it on every path.
        waitProgressDlg.setCancelable(false);
        waitProgressDlg.setCanceledOnTouchOutside(false);

        //RecycleView的滑屏，废掉
        swipeToLoadLayout.setRefreshEnabled(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//用来标示RecycleView的展示方式
        insureOrderAdpater = new Insure_OrderAdapater();
        recyclerView.setAdapter(insureOrderAdpater);

        // Positions given to these callbacks are adapter indexes and are used directly on
        // orderSearchList, the same list passed to setNewData.
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            //长按
            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives only the insure number, under the key insureNum.
                bundle.putCharSequence("insureNum", orderSearchList.get(position).getInsureNum());
                startActivity(new Intent(getActivity(), Insure_OrderDetailsActivity.class).putExtras(bundle));

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Captured as final so that the confirm listener, which runs later, acts on the
                // order that was tapped.
                final OrderSearch orderSearch = orderSearchList.get(position);
                //status: WAITPAID 待付款; PAID 支付成功; REBATES 退款; CANCELORDER 已取消
                switch (view.getId()) {
                    case R.id.tv_order_cancel:
                        String title = "确定要取消订单？";
                        String titleDlg = "正在取消订单";
                        // The wording follows the row status: PAID asks for a refund, CANCELORDER
                        // asks for deletion, and any other status, for example WAITPAID, asks for
                        // cancellation.
                        if ("PAID".equals(orderSearchList.get(position).getStatus())) {
                            title = "确定要申请退款？";
                            titleDlg = "正在申请退款";
                        } else if ("CANCELORDER".equals(orderSearchList.get(position).getStatus())) {//只有取消订单了，才能删除
                            title = "确定要删除订单？";
                            titleDlg = "正在删除订单";
                        }
                        final String finalTitleDlg = titleDlg;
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
                                        // Same split as the wording: CANCELORDER rows go to
                                        // orderDelete, and every other row goes to orderCancel
                                        // with its current status so that the callback knows which
                                        // local status to set.
                                        if ("CANCELORDER".equals(orderSearch.getStatus())) {
                                            orderDelete(orderSearch.getInsureNum(), position);
                                        } else {
                                            orderCancel(orderSearch.getInsureNum(), orderSearchList.get(position).getStatus(), position);
                                        }

                                        sDialog.cancel();

                                        //dlg的
                                        waitProgressDlg.setTextView(finalTitleDlg);
                                        // The progress dialog appears after the request has been
                                        // started and shows the wording chosen above, for example
                                        // the refund text for a PAID row.
                                        waitProgressDlg.show();
                                    }
                                })
                                .show();
                        break;

                    case R.id.tv_order_pay:
                        //支付宝支付
                        double singlePrice = Double.parseDouble(orderSearch.getRealPrice());
                        payPosition = position;//记录支付的是哪一项
                        // Both price arguments are the text of the parsed double, so a realPrice
                        // of "12" becomes "12.0". The product and plan names joined by a space
                        // form the subject, and transNo becomes the trade number.
                        pay(orderSearch.getProductName() +" "+orderSearch.getPlanName(), singlePrice + "", singlePrice + "", orderSearch.getTransNo());
                        break;
                    case R.id.tv_order_details:

                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("insureNum", orderSearch.getInsureNum());
                        startActivity(new Intent(getActivity(), Insure_OrderDetailsActivity.class).putExtras(bundle));
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });


        // The first load starts once all views and the adapter exist, so the callback can fill
        // them.
        datasInit();

    }


    @Override
    protected void datasInit() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // The network call runs in doInBackground; a null result leads to the error view
                // in onPostExecute.
                return MainApp.getInstance().getInureOrderSearch(status);
            }

            @Override
            protected void onPostExecute(String json) {
                //切屏了
                if (MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                    // The whole result is dropped without touching any views when MainApp reports
                    // that the current activity has changed.
                    return;
                }
                if (json == null) {
                    showError();
                } else {
                    try {
                        HttpResult<List<OrderSearch>> httpResult = new HttpResult<List<OrderSearch>>();
                        // A malformed body throws here and lands in the catch below, which shows
                        // the error view.
                        httpResult = gson.fromJson(json, new TypeToken<HttpResult<List<OrderSearch>>>() {
                        }.getType());
                        if (httpResult.isSuccess()) {
                            orderSearchList = httpResult.getData();
                            // The cast requires the host to be Insure_OrderActivity; any other
                            // host throws inside the try and ends in the error view.
                            Insure_OrderActivity insure_orderActivity = (Insure_OrderActivity) getActivity();

                            // For a non-empty list, a tab of "全部" with 3 orders gets the title
                            // "全部（3）". An empty list keeps the plain tab label and shows the empty
                            // state, whose button opens Insure_MainActivity.
                            if (orderSearchList.size() > 0) {
                                //加载下
                                insureOrderAdpater.setNewData(orderSearchList);


                                //设置标题栏
                                insure_orderActivity.setmTitles(tab + "（" + orderSearchList.size() + "）", position);
                                //切换到当前页
                                if (isCurren) {
                                    // The host pager jumps to this page only when isCurren was
                                    // true at this point.
                                    insure_orderActivity.setCurrentItem(position);
                                    isCurren = false;
                                }
                                //显示内容
                                multiStateView.setViewState(10001);

                            } else {
                                //多状态view，显示空的
                                multiStateView.showEmpty(R.drawable.booking, "您当前还没有订单哦", "去选购保险", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //进入到Insure_MainActivity里面
                                        startActivity(new Intent(getActivity(), Insure_MainActivity.class));

                                    }
                                });

                                // Setting the title without a count clears a count shown by an
                                // earlier load.
                                insure_orderActivity.setmTitles(tab, position);

                            }
                        } else {
                            // The server's message is shown first, then the error view with its
                            // retry button.
                            Toast.makeText(getActivity(), httpResult.getRespMsg(), Toast.LENGTH_SHORT).show();
                            showError();
                        }

                        LogUtils.d("InureOrderSearch", "" + json);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                    // Cleared after every non-null response, including failures, so that a flag
                    // left from a local change does not suppress a later broadcast reload.
                    isCurren = false;
                }
            }

        }.execute();
    }

    @Override
    public void showContents() {
    }

    private void showError() {
        // Retry puts the view back into the loading state and reruns datasInit; retries have no
        // limit.
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载中
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }


    /**
     * 取消订单，已支付的订单则申请退款
     *
     * @param insureNum
     * @param status
     * @param position
     */
    private void orderCancel(final String insureNum, final String status, final int position) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // The same call serves both cancel and refund; only the local status update below
                // differs by status.
                return MainApp.getInstance().getInureOrderCancel(insureNum);
            }

            @Override
            protected void onPostExecute(String json) {
                //Dlg关闭
                if (json == null) {
                    // A null response only closes the dialog: the list, the status and the other
                    // pages stay as they were, and no message is shown.
                    waitProgressDlg.dismiss();
                } else {
                    try {
                        HttpResult<String> httpResult = new HttpResult<String>();
                        httpResult = gson.fromJson(json, new TypeToken<HttpResult<String>>() {
                        }.getType());
                        // The server message is shown whether or not the request succeeded.
                        Toast.makeText(getActivity(), httpResult.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if (httpResult.isSuccess()) {
                            // The local update avoids a reload: PAID becomes REBATES and WAITPAID
                            // becomes CANCELORDER. Any other status is left as it is, but the
                            // adapter is still refreshed.
                            if ("PAID".equals(status)) {//直接修改状态，变成已经申请过退款了
                                orderSearchList.get(position).setStatus("REBATES");
                            } else if ("WAITPAID".equals(status)) {
                                orderSearchList.get(position).setStatus("CANCELORDER");
                            }
                            // After the refresh, isCurren is set before InsureEvent(0) is posted.
                            // Because the subscriber uses MAIN mode and the post comes from the
                            // main thread, EventBus delivers to this fragment at once: it sees the
                            // flag, skips reloading and clears it, while the other started pages
                            // reload.
                            insureOrderAdpater.setNewData(orderSearchList);
                            //刷新本地

                            isCurren = true;

                            //通知各页面刷新订单
                            EventBus.getDefault().post(new InsureEvent(0));
                        }

                        LogUtils.d("InureOrderSearch", "size:" + json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The dismiss sits after the catch, so a parse failure still closes the
                    // dialog.
                    waitProgressDlg.dismiss();
                }
            }

        }.execute();
    }


    /**
     * 删除订单
     *
     * @param insureNum
     * @param position
     */
    private void orderDelete(final String insureNum, final int position) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                return MainApp.getInstance().getInureOrderDelete(insureNum);
            }

            @Override
            protected void onPostExecute(String json) {
                //Dlg关闭
                if (json == null) {
                    waitProgressDlg.dismiss();
                } else {
                    try {
                        HttpResult<String> httpResult = new HttpResult<String>();
                        httpResult = gson.fromJson(json, new TypeToken<HttpResult<String>>() {
                        }.getType());
                        Toast.makeText(getActivity(), httpResult.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if (httpResult.isSuccess()) {
                            // Removes the row at the index captured at click time, then refreshes
                            // the adapter and broadcasts just as orderCancel does.
                            orderSearchList.remove(position);
                            insureOrderAdpater.setNewData(orderSearchList);
                            //刷新本地
                            isCurren = true;

                            //通知各页面刷新订单
                            EventBus.getDefault().post(new InsureEvent(0));

                        }

                        LogUtils.d("InureOrderSearch", "size:" + json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    waitProgressDlg.dismiss();
                }
            }

        }.execute();
    }


    /**
     * 刷新订单列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInsureEvent(InsureEvent event) {
        // Only what 0 is handled; other codes are ignored.
        if (event.getWhat() == 0) {
            // Pages that did not make the change reload from the server, while the page that did
            // has already patched its list locally.
            if (!isCurren) {
                datasInit();
            }
            isCurren = false;
        }

    }

    //支付宝的结果-----------------------------------------------
    private static final int SDK_PAY_FLAG = 1;

    /**
     * A Handler built without a looper argument binds to the thread that constructs the fragment.
     * The annotation silences the lint warning for an inner handler that holds the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The parsed string is the SDK result with the ";price={...}" suffix that
                    // pay's worker thread appends.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        orderSearchList.get(payPosition).setStatus("PAID");//成功传入状态
                        // Marks the row saved in payPosition as PAID, refreshes the adapter, shows
                        // the success dialog and broadcasts with isCurren set, following the same
                        // pattern as orderCancel.
                        insureOrderAdpater.setNewData(orderSearchList);
                        //刷新本地
                        isCurren = true;
                        showPaySucceed();


                        //通知各页面刷新订单
                        EventBus.getDefault().post(new InsureEvent(0));
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            MainApp.getInstance().showMsg(payResult.getMemo());
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 显示支付成功对话框
     */
    public void showPaySucceed() {
        // One-button dialog whose confirm only dismisses it; the caller has already updated the
        // list.
        new AlertInsureDialog(getActivity())
                .setTitleText("支付成功")
                .setConfirmText("确定")
                .showContentText(false)
                .showCancelButton(false)
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(String productName, final String buyerprice, final String itemPrice, final String tradeNo) {
        // 订单
        final String mProductName = productName;
        // Copied into finals so that the anonymous task and the runnable below can capture them.
        final String zhifubaoPrice = buyerprice;
        final String mItemPrice = itemPrice;
        final String mTradeNo = tradeNo;


        // 签约合作者身份ID
        final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

        // 签约卖家支付宝账号
        final String SELLER = "seller@shop.example";

        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            getActivity().finish();
                        }
                    }).show();
            return;
        }


        // Signing runs in doInBackground. orderInfo is a field initializer of this anonymous task,
        // so it is built on the calling thread when the task is created, and that same string is
        // signed and later prefixed to payInfo, so the two always match.
        new AsyncTask<Void, Void, String>() {

            // The buyer is the current user's phone, and the notify address is C.API_INSURE_BASE
            // followed by "alipayNotify".
            String orderInfo = ALiPayUtils.getOrderInfo(MainApp.getInstance().getUserPhone(), mProductName, "购买保险", C.API_INSURE_BASE + "alipayNotify", zhifubaoPrice, mItemPrice, mTradeNo);

            @Override
            protected String doInBackground(Void... v) {
                return ALiPayUtils.zhiFuBaoSign(orderInfo);
            }

            @Override
            protected void onPostExecute(String signResult) {
                super.onPostExecute(signResult);

                // A null signing response ends the flow with no message and no payment.
                if (signResult != null) {

                    // sign stays empty when the signing JSON fails to parse or reports failure;
                    // payInfo is still assembled and passed to PayTask.
                    String sign = "";
                    try {
                        MallResult<String> mallResult = new MallResult<>();
                        mallResult = new Gson().fromJson(signResult, new TypeToken<MallResult<String>>() {
                        }.getType());
                        if (mallResult.isSuccess()) {//获取签名成功
                            sign = mallResult.getResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 对签名做URL编码
                    try {
                        // URL-encoded before it goes into the quoted sign field. UTF-8 is a
                        // charset every Java platform must support, so the catch is not reached in
                        // practice.
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // payInfo is the signed orderInfo, then &sign="<encoded sign>"&, then the
                    // sign-type string from ALiPayUtils.
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                            + ALiPayUtils.getSignType();
                    final Activity payActivity = getActivity();
                    // If the fragment is detached by now there is no activity for PayTask, and the
                    // payment is skipped.
                    if (payActivity == null) {
                        return;
                    }
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(payActivity);
                            // 调用支付接口，获取支付结果
                            //支付宝支付
                            String result = alipay.pay(payInfo, true);

                            //保险的支付结果
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            // The item price is appended to the SDK result, and mHandler parses
                            // the whole string through PayResult.
                            msg.obj = result + ";price={" + mItemPrice + "}";
                            // The result goes through mHandler so that the list, the dialogs and
                            // the broadcast run on the handler's thread rather than on this worker
                            // thread.
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }

            }
        }.execute();

    }

    /**
     * h5pay
     *
     * @param v v
     */
    public void h5Pay(View v) {
        // Opens H5PayDemoActivity with a fixed page address under the key "url"; no order data is
        // used.
        Intent intent = new Intent(getActivity(), H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        LogUtils.d("Order", "h5Pay");
        // url可以是淘宝等第三方的购物wap站点
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }
}
