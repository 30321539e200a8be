/*
 * List row for one order, read-only apart from status.
 */
package com.ixnorex.hailiao.dto.insure;

/**
 * 保单列表项 (Gson).
 */
public class OrderSearch {
    /**
     * insureNum and transNo are separate numbers, and either may be null when the JSON omits it.
     */
    private String insureNum; // 保单号
    private String transNo;
    private String productName;
    private String planName;
    private String insurant; // 被保险人
    /**
     * setStatus is the only setter, so status is the one field a row can change locally, for
     * example from WAITPAID to CANCELORDER.
     */
    private String status; // WAITPAID, PAID, EFFECTIVE, CANCELORDER, REFUNDFAIL, DONE, REBATES, REFUNDED
    /**
     * Dates stay as text and are not parsed here.
     */
    private String startDate;
    private String endDate;
    private String applicationDate;
    /**
     * Amount as text; parse it before any arithmetic.
     */
    private String realPrice;

    public String getInsureNum() {
        return insureNum;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getInsurant() {
        return insurant;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public String getRealPrice() {
        return realPrice;
    }
}
