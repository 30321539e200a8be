/*
 * Builds an Alipay order string and gets its signature from the backend. getOrderInfo joins
 * key="value" pairs with &. The caller sends that exact string to zhiFuBaoSign, and getSignType
 * supplies the sign_type pair to add. Network requests go through the one shared api instance.
 */
package com.ixnorex.hailiao.activity.insurance;

import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.netapi.BaseNetApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付宝订单工具：拼装订单信息串，并由服务器对订单串签名(商户私钥不放在客户端)。
 */
public class ALiPayUtils extends BaseNetApi {

    // 商户PID
    public static final String PARTNER = "YOUR_PARTNER_ID";
    // 商户收款账号
    public static final String SELLER = "seller@shop.example";

    // 签名服务的系统编码
    private static final String SYSTEM_CODE = "YOUR_SYSTEM_CODE";

    /**
     * A single static BaseNetApi instance serves every zhiFuBaoSign call.
     */
    private static final ALiPayUtils api = new ALiPayUtils();

    /**
     * create the order info. 创建订单信息
     * The body field carries "buyerPhone$itemPrice", which the server reads back on the payment
     * notification; the body argument names the business and is not sent.
     */
    public static String getOrderInfo(String buyerPhone, String subject, String body, String notifyUrl,
                                      String price, String itemPrice, String tradeNo) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + buyerPhone + "$" + itemPrice + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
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
     * 由服务器对订单信息签名。Returns the server's JSON answer (a MallResult whose result is the
     * signature), or null when the request failed. Runs the request on the calling thread.
     */
    public static String zhiFuBaoSign(String unSignContent) {
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // The unsigned string and the system code are posted as the form fields content and
            // systemCode.
            nvps.add(new BasicNameValuePair("content", unSignContent));
            nvps.add(new BasicNameValuePair("systemCode", SYSTEM_CODE));
            return api.doPost(nvps, C.API_BASE + "getAlipaySign");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
