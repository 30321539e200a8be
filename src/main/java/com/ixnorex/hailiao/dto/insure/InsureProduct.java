/*
 * Read-only description of one product with its pricing, eligibility, page contents and covered
 * items; tip is the only field with a setter, so it alone can be replaced after the object is
 * built.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;
import java.util.List;

/**
 * 保险产品 (Gson, product list of the insurance service); passed to the detail screens as an extra.
 */
public class InsureProduct implements Serializable {
    private String caseCode; // 险种代码
    private String name;
    private String planName;
    private String customName;
    private String companyLogo;
    private String introduction;
    /**
     * Worked cases: type 1 needs English names and extra info; type 2 needs those plus a visa
     * city; any other value needs neither.
     */
    private int type; // 1、2: 境外险(需英文名和附加信息), 2: 需签证城市
    /**
     * price and discount are doubles, so decimal amounts are not exact and should be formatted
     * before display.
     */
    private double price;
    private double discount; // 折扣
    private String insureAge; // 承保年龄
    /**
     * Comma-separated lists in text form; check for null before splitting, because a product may
     * omit them.
     */
    private String insureDate; // 可选起保日期, 逗号分隔
    private String limitDate; // 逗号分隔
    private String insureJob; // 承保职业
    /**
     * These fields hold page contents as text, and this class only carries them.
     */
    private String insureItem; // 条款页面
    private String declaration; // 投保声明页面
    private String problem; // 常见问题
    private String insureCase; // 案例
    private String claim; // 理赔
    private String tip; // 投保提示
    private String tripPurpose;
    /**
     * Null, not empty, when absent from the JSON.
     */
    private List<PlanDetails> planDetails; // 保障项目

    public String getCaseCode() {
        return caseCode;
    }

    public String getName() {
        return name;
    }

    public String getPlanName() {
        return planName;
    }

    public String getCustomName() {
        return customName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount() {
        return discount;
    }

    public String getInsureAge() {
        return insureAge;
    }

    public String getInsureDate() {
        return insureDate;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public String getInsureJob() {
        return insureJob;
    }

    public String getInsureItem() {
        return insureItem;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getProblem() {
        return problem;
    }

    public String getInsureCase() {
        return insureCase;
    }

    public String getClaim() {
        return claim;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTripPurpose() {
        return tripPurpose;
    }

    public List<PlanDetails> getPlanDetails() {
        return planDetails;
    }
}
