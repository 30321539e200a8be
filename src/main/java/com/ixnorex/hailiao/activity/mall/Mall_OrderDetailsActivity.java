/*
 * Shows the details of one mall order. `viewsInit` takes the order passed in the intent under
 * "MallOrder" and sets the state view to 10002. `datasInit` then fetches the order by its number
 * on a background task and parses the JSON into a `MallResult<MallOrder>`. On success the fetched
 * order replaces the passed one, and it fills the consignee, price, deposit, payment and item
 * views before setting state 10001. A null response, an invalid token or any exception leads to
 * `showError`, whose retry button runs the whole load again.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.adapter.mall.Mall_OrderItemAdapater2;
import com.ixnorex.hailiao.dto.mall.MallOrder;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.OrderItem;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

import net.tsz.afinal.core.AsyncTask;

/**
 * 订单详情Activty
 */

public class Mall_OrderDetailsActivity extends BaseActivity {
    
    @BindView(R.id.mall_consignee_name_tv)
    TextView tvConsignee;
    
    @BindView(R.id.mall_consignee_mobile_tv)
    TextView tvConsigneeMobile;
    
    @BindView(R.id.mall_consignee_address_tv)
    TextView tvConsigneeAddress;
    
    @BindView(R.id.mall_order_no)
    TextView tvOrderNo;
    
    @BindView(R.id.mall_order_status)
    TextView tvOrderStatus;
    
    @BindView(R.id.tv_order_express)
    TextView tvOrderExpress;
    
    @BindView(R.id.order_details_totalprice)
    SuperTextView totalPrice;
    
    @BindView(R.id.order_details_deposit)
    SuperTextView deposit;
    
    @BindView(R.id.order_details_amount_paid)
    SuperTextView amountPaid;
    //支付方式
    @BindView(R.id.st_pay_way)
    SuperTextView tvPayWay;
    
    @BindView(R.id.st_pay_time)
    SuperTextView tvPayTime;
    //订单项
    @BindView(R.id.list_order_item)
    RecyclerView orderItemListView;
    //  界面状态切换布局
    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;
    
    
    /**
     * Starts as the order from the intent and is replaced by the fetched result. `orderExpress`
     * and the item click handler read whichever copy is current.
     */
    private MallOrder mallOrder;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_orderdetails;
    }
    
    @Override
    public void viewsInit() {
        mallOrder = (MallOrder) getIntent().getSerializableExtra("MallOrder");
        // The same state, 10002, is set again on retry before reloading, so each load starts from
        // it.
        multiStateView.setViewState(10002);
        
    
    }
    
    @OnClick(R.id.tv_order_express)
    public void orderExpress(){
        // Only the order id is passed on, under the key "Id".
        Intent intent = new Intent(this, Mall_ExpressActivity.class).putExtra("Id", mallOrder.getId());
        startActivity(intent);
    }
    
    @Override
    protected void datasInit() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread and returns the raw response string, which may be null.
                return Api.getInstance().orderDetail(mallOrder.getOrderNo());
            }
            
            @Override
            protected void onPostExecute(String o) {
                // When another activity has become current, the result is dropped and no view is
                // touched.
                if (!MainApp.getInstance().isCurrentActivityChanged(Mall_OrderDetailsActivity.this.getActivity())) {
                    LogUtils.d(o);
                    if (o == null) {
                        showMsg(getString(R.string.network_error));
                        showError();
                    } else {
                        try {
                            // This instance is replaced at once by the parsed result. Any
                            // exception thrown while parsing or filling the views is caught below
                            // and shows the error view.
                            MallResult<MallOrder> mallResult = new MallResult<>();
                            mallResult = new Gson().fromJson(o, new TypeToken<MallResult<MallOrder>>() {
                            }.getType());
                            // An invalid token hands off to the base activity's `tokenInvalid` and
                            // leaves the error view showing.
                            if (mallResult.isTokenInvalid()) {
                                BaseActivity act = (BaseActivity) getActivity();
                                act.tokenInvalid();
                                showError();
                            } else {
                                //订单信息
                                mallOrder = mallResult.getResult();
                                //收货人姓名
                                tvConsignee.setText(mallOrder.getConsignee());
                                //收货人手机号码
                                tvConsigneeMobile.setText(mallOrder.getConsigneePhone());
                                //收货地址
                                tvConsigneeAddress.setText(mallOrder.getArea() + " " + mallOrder.getAddressDetail());
                                //订单号
                                tvOrderNo.setText("订单号：" + mallOrder.getOrderNo());
                                //订单状态
                                tvOrderStatus.setText(mallOrder.getStatus());
                                //订单总价
                                totalPrice.setRightString("¥" + mallOrder.getTotalPrice());
                                //实付金额
                                amountPaid.setRightString("¥" + mallOrder.getTotalPrice());
                                // Deposit sums each item's deposit times its quantity, plus the
                                // extra battery deposit times the extra battery count when the
                                // item has an extra battery. For example, deposit 200 × 2 plus
                                // battery deposit 50 × 3 gives 400 + 150 = 550, shown as "¥550.0".
                                double nowdeposit = 0d;
                                for (OrderItem item : mallOrder.getOrderItems()) {
                                    nowdeposit += item.getDeposit() * item.getNumber();
                                    if(item.getExtraBatteryDto() != null){
                                        nowdeposit +=  item.getExtraBatteryDto().getDeposit() * item.getExBatteryNumber();
                                    }
                                }
                                
                                
                                //押金
                                if ("租用".equals(mallOrder.getType())) {
                                    // The deposit row is shown only for the order type "租用" and
                                    // hidden for every other type.
                                    deposit.setRightString("¥" + nowdeposit);
                                } else {
                                    deposit.setVisibility(View.GONE);
                                }
                                //支付方式
                                if ("未付款".equals(mallOrder.getStatus()) || "订单已取消".equals(mallOrder.getStatus())) {
                                    // Unpaid or cancelled orders hide both payment rows. The
                                    // checks below also hide each row on its own when its value is
                                    // empty, and the right-hand text is still set on hidden rows.
                                    tvPayWay.setVisibility(View.GONE);
                                    tvPayTime.setVisibility(View.GONE);
                                }
                                if(TextUtils.isEmpty(mallOrder.getPayWay())){
                                    tvPayWay.setVisibility(View.GONE);
                                }
                                if(TextUtils.isEmpty(mallOrder.getPayTime())){
                                    tvPayTime.setVisibility(View.GONE);
                                }
                                
                                tvPayWay.setRightString(mallOrder.getPayWay());
                                //支付时间
                                tvPayTime.setRightString(mallOrder.getPayTime());
                                //订单项
                                orderItemListView.setLayoutManager(new FullyLinearLayoutManager(Mall_OrderDetailsActivity.this));
                                // The adapter gets the same item list that the click handler
                                // indexes by position, so positions match the list.
                                orderItemListView.setAdapter(new Mall_OrderItemAdapater2(mallOrder.getOrderItems(), mallOrder.getType()));
                                // Tapping a child view of an item opens product details with that
                                // item's display price under "Price" and its product id under
                                // "ProductId".
                                orderItemListView.addOnItemTouchListener(new OnItemChildClickListener() {
                                    @Override
                                    public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                        Bundle b=new Bundle();
                                        b.putDouble("Price",mallOrder.getOrderItems().get(position).getProductViewPrice());
                                        b.putString("ProductId",mallOrder.getOrderItems().get(position).getProductId());
                                        startActivity(new Intent(Mall_OrderDetailsActivity.this, Mall_DetailsActivity.class).putExtras(b));
                                    }
                                });
                                // The express link is made visible only for the statuses shipped,
                                // completed and awaiting receipt.
                                if ("已发货".equals(mallOrder.getStatus()) || "已完成".equals(mallOrder.getStatus()) || "待收货".equals(mallOrder.getStatus())) {
                                    tvOrderExpress.setVisibility(View.VISIBLE);
                                }
                                // State 10001 is set only after every view above has been filled
                                // without an exception.
                                multiStateView.setViewState(10001);
                            }
                        } catch (Exception e) {
                            // A failure partway through may leave some views already filled before
                            // the error view takes over.
                            e.printStackTrace();
                            showError();
                        }
                    }
                }
            }
        }.execute((Void) null);
    }
    
    /**
     * Retry resets the state view to 10002 and calls `datasInit`, which starts a new background
     * task. The error view therefore stays until that task finishes.
     */
    private void showError() {
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }
    
    @Override
    protected void showContent() {
    
    }
    
    
}
