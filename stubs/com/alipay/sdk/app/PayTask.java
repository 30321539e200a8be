/*
 * Stand-in for com.alipay.sdk.app.PayTask (library Alipay SDK, not served): billing. pay() takes no
 * money and answers "unpaid" (the user-cancelled status 6001) unless a test has called
 * setAnswerPaid(true), in which case it first sends Alipay's payment notice for the order to the
 * order's notify_url (as Alipay's server does) and answers the success status 9000 for it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one Alipay payment for an order string and returns the raw result
 * "resultStatus={..};memo={..};result={..}".
 */
public class PayTask {

    /** Status the real SDK returns on a completed payment. */
    public static final String STATUS_PAID = "9000";
    /** Status the real SDK returns when the user leaves the payment. */
    public static final String STATUS_CANCELLED = "6001";

    private static final String VERSION = "stand-in";

    private static volatile boolean answerPaid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: makes later pay() calls answer paid (true) or unpaid (false, the default).
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Called off the main thread by the app. The order string is echoed in the result on success,
     * as the SDK does.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Unlike the SDK, which runs Alipay's payment screen over the activity and reports the
        // user's choice, this answers a fixed status chosen by answerPaid and ignores
        // isShowPayLoading.
        if (answerPaid) {
            notifyPaid(orderInfo);
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }

    /** Alipay's payment notice: the order's number, amount and body, paid, posted to its notify_url. */
    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        try {
            StringBuilder form = new StringBuilder("notify_type=trade_status_sync&trade_status=TRADE_SUCCESS");
            form.append("&trade_no=").append(System.currentTimeMillis());
            for (String name : new String[]{"out_trade_no", "total_fee", "body", "seller_id", "subject"}) {
                form.append('&').append(name).append('=')
                        .append(URLEncoder.encode(order.getOrDefault(name, ""), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            connection.getInputStream().close();
        } catch (IOException e) {
            // Alipay retries a notice later; the payment itself stands.
        }
    }

    public String getVersion() {
        // A fixed string, where the SDK returns its own version.
        return VERSION;
    }
}
