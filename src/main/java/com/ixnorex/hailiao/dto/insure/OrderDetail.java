/*
 * Read-only view of one placed order that nests the full product, the trial values, the applicant
 * and the insured persons.
 */
package com.ixnorex.hailiao.dto.insure;

import java.util.List;

/**
 * 保单详情 (Gson).
 */
public class OrderDetail {
    private String transNo; // 交易号
    private String productName;
    private String planName;
    private String status; // AppendixData.getStatus()的key
    private String startDate; // yyyy-MM-dd
    private String endDate; // yyyy-MM-dd
    private String deadline; // 保障期限
    /**
     * Text, while totalNum is an int, so a total needs a parse: "20.00" with 3 copies gives 60.00.
     */
    private String singlePrice;
    private int totalNum; // 份数
    private InsureProduct productInfo;
    private PriceArgs priceArgs;
    /**
     * Its id comes only from an id key in the JSON and is 0 otherwise.
     */
    private ApplicantInfo applicantInfo;
    /**
     * The key here is insurantInfo, singular, while OrderApply uses insurantInfos, so the two JSON
     * shapes differ.
     */
    private List<InsurantInfos> insurantInfo;

    public String getTransNo() {
        return transNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public InsureProduct getProductInfo() {
        return productInfo;
    }

    public PriceArgs getPriceArgs() {
        return priceArgs;
    }

    public ApplicantInfo getApplicantInfo() {
        return applicantInfo;
    }

    public List<InsurantInfos> getInsurantInfo() {
        return insurantInfo;
    }
}
