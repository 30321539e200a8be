/*
 * Mutable request assembled through setters and then serialized whole; each setter stores the
 * given reference, so later changes to a passed object still show in the request.
 */
package com.ixnorex.hailiao.dto.insure;

import java.util.List;

/**
 * 投保申请 (sent as JSON with Gson).
 */
public class OrderApply {
    /**
     * Names the product by its case code, matching InsureProduct.caseCode.
     */
    private String caseCode; // 险种
    private ApplicationData applicationData;
    private ApplicantInfo applicantInfo; // 投保人
    /**
     * One entry per insured person; if left null it is dropped from the JSON under Gson's default
     * settings, as is any other unset part.
     */
    private List<InsurantInfos> insurantInfos; // 被保险人
    private PriceArgs priceArgs; // 试算参数
    /**
     * Only meaningful for overseas products; otherwise it can stay null.
     */
    private OtherInfo otherInfo; // 附加信息

    public String getCaseCode() {
        return caseCode;
    }

    public void setCaseCode(String caseCode) {
        this.caseCode = caseCode;
    }

    public ApplicationData getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(ApplicationData applicationData) {
        this.applicationData = applicationData;
    }

    public ApplicantInfo getApplicantInfo() {
        return applicantInfo;
    }

    public void setApplicantInfo(ApplicantInfo applicantInfo) {
        this.applicantInfo = applicantInfo;
    }

    public List<InsurantInfos> getInsurantInfos() {
        return insurantInfos;
    }

    public void setInsurantInfos(List<InsurantInfos> insurantInfos) {
        this.insurantInfos = insurantInfos;
    }

    public PriceArgs getPriceArgs() {
        return priceArgs;
    }

    public void setPriceArgs(PriceArgs priceArgs) {
        this.priceArgs = priceArgs;
    }

    public OtherInfo getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }
}
