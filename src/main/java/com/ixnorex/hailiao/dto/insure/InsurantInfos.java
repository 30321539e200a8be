/*
 * Mutable record of one insured person and the cover bought for them, with setters for building it
 * and getters for reading it back.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

/**
 * 被保险人信息 (Gson): sent in OrderApply, read back in OrderDetail.
 */
public class InsurantInfos implements Serializable {
    private long insurantId;
    private int relationId; // 与投保人关系, AppendixData.getRelationData()的key
    /**
     * As in ApplicantInfo, the JSON keys are the field names cName and eName.
     */
    private String cName;
    private String eName;
    /**
     * An int here but a String in ApplicantInfo, so converting between them needs Integer.parseInt
     * or String.valueOf.
     */
    private int cardType;
    private String cardCode;
    private String birthday;
    private int sex;
    /**
     * Number of copies; an unset value is 0.
     */
    private int count; // 购买份数
    /**
     * Text, so any total with count needs a parse first: count 2 and "35.50" give 71.00.
     */
    private String singlePrice; // 单价
    /**
     * Only filled for products whose type asks for a visa city; otherwise it stays null.
     */
    private String visaCity; // 签证城市

    public long getInsurantId() {
        return insurantId;
    }

    public void setInsurantId(long insurantId) {
        this.insurantId = insurantId;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getEName() {
        return eName;
    }

    public void setEName(String eName) {
        this.eName = eName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getVisaCity() {
        return visaCity;
    }

    public void setVisaCity(String visaCity) {
        this.visaCity = visaCity;
    }
}
