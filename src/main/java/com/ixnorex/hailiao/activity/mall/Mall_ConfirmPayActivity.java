/*
 * Confirms an order and pays for it. Intent extras drive both the display and the order, and the
 * user picks a delivery address and an invoice on child screens that report back through
 * onActivityResult. applyOrder checks its preconditions, builds the JSON with buildOrder and posts
 * it in the background. On success, pay builds the payment string from the server's total and
 * order number, gets it signed by another background call, and runs the Alipay PayTask on a plain
 * thread. The outcome is posted to mHandler on the UI thread, which shows the status and always
 * moves on to the order list. getTotalPrice is only a local estimate for display.
 */
package com.ixnorex.hailiao.activity.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.insurance.ALiPayUtils;
import com.ixnorex.hailiao.activity.main.CertificationActivity;
import com.ixnorex.hailiao.dto.mall.Address;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.InvoiceDetail;
import com.ixnorex.hailiao.dto.mall.MallOrder;
import com.ixnorex.hailiao.dto.mall.MallProduct;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.ProductItem;
import com.ixnorex.hailiao.dto.mall.ProductPart;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.alipay.PayResult;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SuperTextView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单：选择收货地址、发票，提交订单后用支付宝支付。
 * Extras: "mallProduct", "productItem", "num", and optionally "Combo", "ExtraBatteryDto",
 * "productPartList", "purChaseCode" (verified F code) and "enterprise" (purchase application).
 * After the order is placed the order list opens, paid or not.
 */
public class Mall_ConfirmPayActivity extends BaseActivity {

    /**
     * The request codes let onActivityResult tell which child screen returned.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_INVOICE = 2;
    /**
     * Mall_AddressActivity returns the chosen address with this result code.
     */
    private static final int RESULT_ADDRESS = 1;
    /**
     * The pay-result message carries this as its what value; mHandler ignores every other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * These views are used from viewsInit onward, so they must already be bound when it runs.
     */
    SuperTextView noConsignee;
    SuperTextView invoiceTitle;
    HaiLiaoMultiStateView multiStateView;
    TextView paymentTextView;
    ImageView imgImageView;
    TextView numTextView;
    LinearLayout idCadrLayout;
    SuperTextView idCadr;

    private MallProduct mallProduct;
    private ProductItem productItem;
    private Combo combo;
    private ProductPart extraBattery;
    private List<ProductPart> productPartList;
    /**
     * The "num" extra defaults to 1. It multiplies the item price and is sent as "number".
     */
    private int num;
    private String purChaseCode;
    /**
     * Like purChaseCode, this is null when no extra was passed, and buildOrder then leaves it out
     * of the JSON.
     */
    private String enterprise;

    /**
     * This stays null until the address screen returns one, and applyOrder refuses to order
     * without it.
     */
    private Address address;
    /**
     * Null means no invoice. It is passed back to the invoice screen so that screen opens with the
     * current choice.
     */
    private InvoiceDetail invoiceDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_confirmpay;
    }

    @Override
    protected void viewsInit() {
        noConsignee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address screen answers with RESULT_ADDRESS rather than RESULT_OK.
                startActivityForResult(new Intent(getActivity(), Mall_AddressActivity.class), REQUEST_ADDRESS);
            }
        });
        invoiceTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), Mall_EditInvoiceActivity.class)
                        .putExtra("invoice", invoiceDetail), REQUEST_INVOICE);
            }
        });
        idCadr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a user with no ID card on record is sent to certification; once certified,
                // tapping does nothing.
                if (UserManager.getInstance().getIDCard() == null) {
                    startActivity(new Intent(getActivity(), CertificationActivity.class));
                }
            }
        });
        findViewById(R.id.btn_confirmpay_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOrder();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void datasInit() {
        mallProduct = (MallProduct) getIntent().getSerializableExtra("mallProduct");
        productItem = (ProductItem) getIntent().getSerializableExtra("productItem");
        combo = (Combo) getIntent().getSerializableExtra("Combo");
        extraBattery = (ProductPart) getIntent().getSerializableExtra("ExtraBatteryDto");
        productPartList = (List<ProductPart>) getIntent().getSerializableExtra("productPartList");
        num = getIntent().getIntExtra("num", 1);
        purChaseCode = getIntent().getStringExtra("purChaseCode");
        enterprise = getIntent().getStringExtra("enterprise");
        // Without a product and an item nothing can be shown, priced or ordered, so the screen
        // closes. The return keeps the code below from dereferencing nulls.
        if (mallProduct == null || productItem == null) {
            finish();
            return;
        }

        ((TextView) findViewById(R.id.tv_confirmpay_product_name)).setText(mallProduct.getName());
        // A null colour becomes "" so the spec never shows "null". For example, colour null with
        // plan "A" gives " A", which is trimmed to "A".
        String spec = productItem.getColor() == null ? "" : productItem.getColor();
        if (combo != null) {
            spec += " " + combo.getName();
        }
        ((TextView) findViewById(R.id.tv_confirmpay_product_spec)).setText(spec.trim());
        numTextView.setText("x" + num);
        if (mallProduct.getImgThumbnailURL() != null) {
            Glide.with(this).load(mallProduct.getImgThumbnailURL()).into(imgImageView);
        }
        // This is only the estimate from getTotalPrice; pay uses the server's total.
        paymentTextView.setText("合计：¥" + getTotalPrice().toPlainString());
        noConsignee.setLeftString("请选择收货地址");
        invoiceTitle.setLeftString("发票");
        invoiceTitle.setRightString("不开发票");
        // Rented devices are handed over only to a certified user.
        if ("租用".equals(mallProduct.getType())) {
            idCadrLayout.setVisibility(View.VISIBLE);
            idCadr.setLeftString("实名认证");
        }
        multiStateView.setViewState(HaiLiaoMultiStateView.STATE_CONTENT);
    }

    @Override
    protected void showContent() {
        // The certification state is shown only when datasInit made the row visible, which happens
        // for rented products.
        if (idCadrLayout != null && idCadrLayout.getVisibility() == View.VISIBLE) {
            String idCard = UserManager.getInstance().getIDCard();
            idCadr.setRightString(idCard == null ? "未认证" : idCard);
        }
    }

    /**
     * Price shown before ordering: the item (or chosen plan) with its deposit times the number,
     * plus the accessories and extra batteries with their deposits. The server's total is what
     * gets paid.
     */
    private BigDecimal getTotalPrice() {
        // A chosen plan's price replaces the item price, but the deposit always comes from the
        // item.
        double unit = combo != null ? combo.getDefaultPrice() : productItem.getPrice();
        // The sum is added as doubles and then converted. For example, price 99.5 and deposit 100
        // give 199.5, and with num 2 that makes 399.0.
        BigDecimal total = BigDecimal.valueOf(unit + productItem.getDeposit()).multiply(BigDecimal.valueOf(num));
        if (productPartList != null) {
            for (ProductPart part : productPartList) {
                // A part count of zero or less still counts as one part.
                int partNum = part.getNum() > 0 ? part.getNum() : 1;
                total = total.add(BigDecimal.valueOf(part.getPrice() + part.getDeposit()).multiply(BigDecimal.valueOf(partNum)));
            }
        }
        // An extra battery with a count of zero adds nothing, which is unlike the parts.
        if (extraBattery != null && extraBattery.getNum() > 0) {
            total = total.add(BigDecimal.valueOf(extraBattery.getPrice() + extraBattery.getDeposit())
                    .multiply(BigDecimal.valueOf(extraBattery.getNum())));
        }
        // The total is rounded to two places, half up, so 12.345 becomes 12.35 and 399.0 shows as
        // "399.00".
        return total.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen closed without answering gives no intent, and the current choices stay as
        // they are.
        if (data == null) {
            return;
        }
        // The pair is checked together, so a RESULT_OK from the address screen is ignored.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS) {
            address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                noConsignee.setLeftString(address.getConsignee() + "  " + address.getConsigneePhone());
                noConsignee.setRightString(address.getArea() + address.getDetailAddress());
            }
        } else if (requestCode == REQUEST_INVOICE && resultCode == RESULT_OK) {
            invoiceDetail = (InvoiceDetail) data.getSerializableExtra("invoice");
            if (invoiceDetail != null) {
                // The invoice title is shown when there is one; otherwise the invoice type is
                // shown.
                invoiceTitle.setRightString(invoiceDetail.getTitle() != null ? invoiceDetail.getTitle() : invoiceDetail.getType());
            }
        }
    }

    /**
     * The order sent to the server, as JSON named like the order item fields.
     */
    private String buildOrder() {
        // LinkedHashMap makes Gson write the keys in the order they are put.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("productId", mallProduct.getId());
        order.put("type", mallProduct.getType());
        order.put("color", productItem.getColor());
        order.put("version", productItem.getVersion());
        order.put("number", num);
        if (combo != null) {
            order.put("planName", combo.getName());
        }
        // Only the part names are sent, joined by commas (for example "A,B"); the per-part counts
        // are not sent.
        if (productPartList != null && !productPartList.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (ProductPart part : productPartList) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(part.getName());
            }
            order.put("productPartNames", names.toString());
        }
        if (extraBattery != null && extraBattery.getNum() > 0) {
            order.put("exBatteryNumber", extraBattery.getNum());
        }
        // address must be non-null here, and applyOrder checks that before calling.
        order.put("addressId", address.getId());
        if (invoiceDetail != null) {
            // The InvoiceDetail is serialized as a nested JSON object.
            order.put("invoice", invoiceDetail);
        }
        if (purChaseCode != null) {
            order.put("purChaseCode", purChaseCode);
        }
        if (enterprise != null) {
            order.put("enterprise", enterprise);
        }
        return new Gson().toJson(order);
    }

    private void applyOrder() {
        if (address == null) {
            showMsg("请选择收货地址");
            return;
        }
        // Certification is checked again here, because the user can skip the certification row.
        if ("租用".equals(mallProduct.getType()) && UserManager.getInstance().getIDCard() == null) {
            showMsg("请先完成实名认证");
            return;
        }
        // The JSON is built on the UI thread before the task starts, so the background work
        // touches no fields.
        final String order = buildOrder();
        showProgress("正在提交订单...");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().applyOrder(order);
            }

            @Override
            protected void onPostExecute(String result) {
                dismissProgress();
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                    return;
                }
                try {
                    MallResult<MallOrder> mResult = new Gson().fromJson(result, new TypeToken<MallResult<MallOrder>>() {
                    }.getType());
                    if (mResult.isTokenInvalid()) {
                        tokenInvalid();
                    } else if (mResult.isSuccess() && mResult.getResult() != null) {
                        MallOrder mallOrder = mResult.getResult();
                        pay(mallProduct.getName(), mallOrder.getTotalPrice(), mallOrder.getOrderNo());
                    } else {
                        showMsg(mResult.getResult_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsg("提交订单失败，请重试");
                }
            }
        }.execute();
    }

    /**
     * 调用支付宝支付：订单串由服务器签名后交给PayTask。
     */
    private void pay(String productName, final String price, String tradeNo) {
        // The price is the server's total, passed on as the same string. The notify URL is made by
        // joining two C constants.
        final String orderInfo = ALiPayUtils.getOrderInfo(MainApp.getInstance().getUserPhone(), productName, "商城",
                C.API_SHOP_BASE + C.API_SHOP_ALIPAYNOTIFY, price, price, tradeNo);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ALiPayUtils.zhiFuBaoSign(orderInfo);
            }

            @Override
            protected void onPostExecute(String s) {
                String sign = "";
                if (s != null) {
                    try {
                        MallResult<String> result = new Gson().fromJson(s, new TypeToken<MallResult<String>>() {
                        }.getType());
                        if (result.isSuccess()) {
                            sign = result.getResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // 仅需对sign 做URL编码
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The signed string is orderInfo, then &sign="<URL-encoded sign>", then the sign
                // type parameter from ALiPayUtils.
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + ALiPayUtils.getSignType();
                // PayTask.pay blocks until the payment UI finishes, so it runs on its own thread,
                // and its result goes back through mHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(Mall_ConfirmPayActivity.this);
                        String result = alipay.pay(payInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        // The price is appended in the same key={value} form as the result string
                        // before PayResult parses it.
                        msg.obj = result + ";price={" + price + "}";
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        }.execute();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // “9000”代表支付成功，“8000”代表支付结果确认中，其他为支付失败或取消
            if (TextUtils.equals(resultStatus, "9000")) {
                showMsg("支付成功");
            } else if (TextUtils.equals(resultStatus, "8000")) {
                showMsg("支付结果确认中");
            } else {
                showMsg(TextUtils.isEmpty(payResult.getMemo()) ? "支付未完成" : payResult.getMemo());
            }
            // The order exists either way; an unpaid one can be paid from the order list.
            startActivity(new Intent(getActivity(), Mall_OrderActivity.class));
            // Closing this screen means back from the order list does not return to an order that
            // has already been placed.
            finish();
        }
    };
}
