/*
 * Stand-in for com.alipay.sdk.app.PayTask (library Alipay SDK, not served): billing. pay() takes no
 * money and answers "unpaid" (the user-cancelled status 6001) unless a test has called
 * setAnswerPaid(true), in which case it answers the success status 9000 for the given order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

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
        if (answerPaid) {
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }

    public String getVersion() {
        return VERSION;
    }
}
