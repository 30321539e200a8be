/*
 * Shows an insurance order's confirmation details and lets the user pay for it through the Alipay
 * SDK. viewsInit binds the views and shows the loading state. datasInit then fetches the order
 * detail for the insureNum intent extra off the main thread, fills the labels and computes the
 * discounted singlePrice. Tapping pay_now calls pay, which builds the order string, has it signed
 * in the background, appends the signature and runs PayTask on a separate thread. The result
 * returns to mHandler as an SDK_PAY_FLAG message, and a successful status opens a dialog that
 * moves on to other insurance screens.
 */
package com.ixnorex.hailiao.activity.insurance;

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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.insrance.Insure_PayAdapater;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.OrderDetail;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.alipay.H5PayDemoActivity;
import com.ixnorex.hailiao.util.alipay.PayResult;
import com.ixnorex.hailiao.util.alipay.SignUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.ixnorex.hailiao.view.insure.SwitchButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Insure_ConfirmPayActivity extends BaseActivity{
    TextView tvProductName;
    TextView tvCName;
    TextView tvPeriod;
    TextView tvSinglePrice;
    TextView tvPayPrice;
    HaiLiaoMultiStateView multiStateView;
    /**
     * Order number read from the "insureNum" intent extra in viewsInit; it is the only input
     * datasInit sends when loading the order detail.
     */
    private String insureNum;
    /**
     * Stays null until datasInit parses a reply successfully. pay reads it for the subject and
     * trade number, so it must only run after loading.
     */
    private OrderDetail orderDetail;
    /**
     * Set to true only as the last step of a successful load. The pay button's listener checks it,
     * so a failed or pending load never reaches pay.
     */
    private boolean canPay;
    /**
     * Discounted price rounded to two decimals. It is passed as both the total and the item price,
     * shown in both price labels and repeated in the success dialog.
     */
    private double singlePrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_insure_confirmpay;
    }

    @Override
    protected void viewsInit() {
        // A missing extra leaves insureNum null, and that null is passed on unchanged to
        // getInureOrderDetail.
        insureNum = getIntent().getStringExtra("insureNum");
        canPay = false;
        rv_pay_list = (RecyclerView) findViewById(R.id.rv_pay_list);
        pay_now = (Button) findViewById(R.id.pay_now);
        tvProductName = (TextView) findViewById(R.id.tv_insure_productname);
        tvCName = (TextView) findViewById(R.id.tv_insure_cname);
        tvPeriod = (TextView) findViewById(R.id.tv_insure_period);
        tvSinglePrice = (TextView) findViewById(R.id.tv_singleprice);
        tvPayPrice = (TextView) findViewById(R.id.tv_payprice);
        multiStateView = (HaiLiaoMultiStateView) findViewById(R.id.multi_state_view);
        // loading state
        multiStateView.setViewState(10002);
        // setOnClickListener on the next line makes the view clickable again. The canPay check
        // inside the listener is what actually keeps payment from starting before the details
        // arrive.
        pay_now.setClickable(false);
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored password equals the empty string, or the order has not loaded, a
                // message is shown and pay is not called.
                if(MainApp.getInstance().getPassword().equals("") || !canPay) {
                    showMsg("请登录");
                } else {

                    // The same rounded singlePrice goes in as buyer price and item price, for
                    // example 30.0 as the string "30.0".
                    pay(singlePrice +"",singlePrice+"",orderDetail.getTransNo());

                }
            }
        });
        initAdapter();
    }
    @Override
    protected void datasInit() {
        // The detail request runs in doInBackground so the network call stays off the main thread,
        // and onPostExecute updates the views back on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().getInureOrderDetail(insureNum);
            }

            @Override
            protected void onPostExecute(String s) {
                // A null reply is handled as a network failure: a message is shown, then the error
                // view with its retry button.
                if (s == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    // Every parsing step shares one catch. A malformed reply, a missing product
                    // info, an empty insurant list, an unparsable price or an unparsable end date
                    // all lead to showError with canPay left false.
                    try {
                        HttpResult<OrderDetail> result = new HttpResult<>();
                        Gson gson = new Gson();
                        result = gson.fromJson(s, new TypeToken<HttpResult<OrderDetail>>() {}.getType());
                        orderDetail = result.getData();
                        // The unit price string is multiplied by the product discount as doubles,
                        // then rounded half-up to two places. For example, "33.33" × 0.9 = 29.997
                        // becomes 30.0, and the labels show "¥30.0".
                        BigDecimal b = new BigDecimal(Double.parseDouble(orderDetail.getSinglePrice()) * orderDetail.getProductInfo().getDiscount());
                        singlePrice =  b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvProductName.setText(orderDetail.getProductName() + " " + orderDetail.getPlanName());
                        tvCName.setText("被保险人：" + orderDetail.getInsurantInfo().get(0).getCName());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // The end date string is parsed as yyyy-MM-dd and passed with -1 to
                        // CalendarUtils.getNextXDay. The returned date, formatted the same way, is
                        // shown as the last covered day.
                        Date endDate = CalendarUtils.getNextXDay(sdf.parse(orderDetail.getEndDate()), -1);
                        tvPeriod.setText("保障期限：" + orderDetail.getStartDate() + "至" + sdf.format(endDate) + "止");
                        tvSinglePrice.setText("¥" + singlePrice);
                        tvPayPrice.setText("¥" + singlePrice);
                        // These flags are set only after every label has been filled, so an
                        // exception earlier in the block leaves payment disabled.
                        pay_now.setClickable(true);
                        canPay = true;
                        // content state
                        multiStateView.setViewState(10001);
                    } catch (Exception e) {
                        showError();
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Void) null);
    }

    /**
     * Replaces the content with an error view. Its retry button returns to the loading state and
     * calls datasInit again, which starts a new request.
     */
    private void showError() {
        multiStateView.showError(1,"加载失败，点击重试", "重试", new View.OnClickListener() {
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

    private Insure_PayAdapater mInsure_PayAdpater;
    private RecyclerView rv_pay_list;
    private Button pay_now;
    private SwitchButton switchButton;

    /**
     * Gives the payment list a LinearLayoutManager and an Insure_PayAdapater instance.
     */
    private void initAdapter() {
        rv_pay_list.setLayoutManager(new LinearLayoutManager(this));
        mInsure_PayAdpater = new Insure_PayAdapater();
        rv_pay_list.setAdapter(mInsure_PayAdpater);
        rv_pay_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }
    /**
     * Success dialog with two exits. Both close SubmitOrderActivity and Insure_DetailsActivity
     * through MainApp, using each class's toString as the key. "继续投保" opens Insure_MainActivity,
     * while "查看保单" opens Insure_OrderActivity and also finishes this activity.
     */
    public void showPaySucceed() {
        new AlertInsureDialog(getActivity())
                .setTitleText("您已成功付款：¥" + singlePrice)
                .setContentText("电子保单将在30分钟内发送到您的邮箱")
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(true)

                .setCancelText("继续投保")
                .setConfirmText("查看保单")
                .setConfirmTextColor(getResources().getColor(R.color.black_28))
                .showContentText(false)
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        MainApp.getInstance().finishActivity(SubmitOrderActivity.class.toString());
                        MainApp.getInstance().finishActivity(Insure_DetailsActivity.class.toString());
                        startActivity(new Intent(Insure_ConfirmPayActivity.this, Insure_MainActivity.class));
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        startActivity(new Intent(Insure_ConfirmPayActivity.this, Insure_OrderActivity.class));
                        MainApp.getInstance().finishActivity(SubmitOrderActivity.class.toString());
                        MainApp.getInstance().finishActivity(Insure_DetailsActivity.class.toString());
                        sDialog.cancel();
                        Insure_ConfirmPayActivity.this.finish();
                    }
                })
                .show();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the SDK result string with the ";price={...}" segment added by
                    // the pay thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" opens the success dialog, and "8000" shows a pending toast. Any
                    // other status shows the memo from the result through MainApp.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Float price = Float.valueOf(payResult.getPrice());
                        showPaySucceed();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(Insure_ConfirmPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        MainApp.getInstance().showMsg(payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Before anything else it checks that PARTNER and SELLER are set; if either is empty, a
     * warning dialog appears whose button finishes the activity. Otherwise it signs the order
     * string in the background, then launches PayTask on its own thread.
     */
    public void pay(final String buyerprice, final String itemPrice, final String tradeNo) {
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }

        new AsyncTask<Void,Void,String>() {
            // This field initialiser runs when the task is constructed on the calling thread, so
            // orderDetail is read there. The same string is signed in doInBackground and later
            // prefixed to payInfo, which keeps the signed text and the submitted text identical.
            String orderInfo = ALiPayUtils.getOrderInfo(MainApp.getInstance().getUserPhone(),orderDetail.getProductName() + " " + orderDetail.getPlanName(), "购买保险", C.API_INSURE_BASE + "alipayNotify", buyerprice, itemPrice, tradeNo);
            @Override
            protected String doInBackground(Void... params) {
                // the order info is signed by the server
                return ALiPayUtils.zhiFuBaoSign(orderInfo);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null signing reply ends the flow silently, with no message and no payment
                // attempt.
                if (s != null) {
                    String sign = "";
                    try {
                        MallResult<String> result = new MallResult<>();
                        Gson gson = new Gson();
                        result = gson.fromJson(s, new TypeToken<MallResult<String>>() {
                        }.getType());
                        // sign keeps its initial value when the reply is not successful or cannot
                        // be parsed as MallResult<String>.
                        if (result.isSuccess()) {
                            sign = result.getResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The signature is URL-encoded in UTF-8 before it is placed between quotes
                        // in payInfo.
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // The result has the form orderInfo&sign="<encoded>"&sign_type="RSA";
                    // getSignType supplies the last pair without a leading ampersand.
                    final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(Insure_ConfirmPayActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            // The item price is appended after a semicolon in key={value} form so
                            // that mHandler can read it back through PayResult.getPrice.
                            msg.obj = result + ";price={" + itemPrice + "}";
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        }.execute((Void) null);

    }
    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Reads the version from a PayTask bound to this activity and shows it in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * h5支付demo
     */
    public void h5Pay(View v) {
        // Opens H5PayDemoActivity with a fixed address in the "url" extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.taobao.com";
        extras.putString("url", url);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(String buyerPhone,String subject, String body, String price, String itemPrice, String tradeNo) {

        // Each field is written as key="value" and joined with &. price fills total_fee, and body
        // joins buyerPhone and itemPrice with '$': phone "p" and price "30.0" give body="p$30.0".
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\""+ buyerPhone + "$"+itemPrice  + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://api.example/hz/alipayNotify" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     *
     */
    private String getOutTradeNo(String buyerPhone,String buyerAccount) {
        // key is replaced on the next assignment, so the phone and account do not appear in the
        // returned number.
        String key = "-" + buyerPhone +"-" +buyerAccount;
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // The 10 date digits (MMddHHmmss) are followed by the first six characters of the random
        // int, a leading minus included. A random value of 1234567890 contributes "123456".
        key = key.substring(0, 16);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    private String sign(String content) {
        // Passes the content and RSA_PRIVATE to SignUtils.sign and returns its result unchanged.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Appended last in payInfo, after the "&" that pay writes itself.
        return "sign_type=\"RSA\"";
    }

    // 商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@shop.example";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
    /**
     * what code shared by the pay thread and mHandler; any other code falls through the handler's
     * default case.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Sends the unsigned content and a systemCode as form fields to the signing endpoint through
     * doPost. Any exception is swallowed, so callers receive either the response body or null.
     */
    public String zhiFuBaoSign(String unSignContent) {
        String result = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("content", unSignContent));
            pairs.add(new BasicNameValuePair("systemCode", "YOUR_SYSTEM_CODE"));
            result = doPost(pairs,"http://api.example/hz/getAlipaySign");
        }catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns the response body only for HTTP 200. Any other status, or any exception while
     * building or sending the request or reading the reply, gives null.
     */
    private String doPost(List<NameValuePair> pairs, String url) throws Exception {
        String result = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPostReq = new HttpPost(url);
            // The form is encoded with the "utf8" charset name, which matches the
            // _input_charset="utf-8" field in the order string.
            UrlEncodedFormEntity requestHttpEntity = new UrlEncodedFormEntity(pairs, "utf8");
            httpPostReq.setEntity(requestHttpEntity);

            HttpResponse resp = httpclient.execute(httpPostReq);
            // retcode为200，说明请求成功
            if (resp.getStatusLine().getStatusCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String inputLine;
                StringBuffer r = new StringBuffer();
                // readLine strips line terminators and nothing is added back, so a multi-line body
                // comes back joined into a single line.
                while ((inputLine = reader.readLine()) != null) {
                    r.append(inputLine);
                }

                System.out.println(r.toString());
                return r.toString();

            }else {
                System.out.println(resp.getStatusLine().getStatusCode());
                return result;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
