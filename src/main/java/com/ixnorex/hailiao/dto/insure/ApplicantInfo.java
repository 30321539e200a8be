/*
 * Mutable record of one person's identity and contact details, used both as a database row and as
 * a JSON object, so its field names serve as column names and as JSON keys.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 投保人/被保险人信息
 * Kept in the local database (AppLicantInfoDao, one row per person entered), sent in
 * OrderApply and read back in OrderDetail (Gson); passed between screens as an extra.
 */
public class ApplicantInfo implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    /**
     * Primary key for the afinal table; an object built in code holds 0 until a value is set.
     */
    @Id
    private long id;
    /**
     * JSON keys follow the field names, so they are cName and eName, not the getter names.
     */
    private String cName; // 中文名
    private String eName; // 英文名
    /**
     * Held as text here, while InsurantInfos keeps cardType as an int, so copying between the two
     * needs a conversion.
     */
    private String cardType; // 证件类型, AppendixData.getCertificateDatas()的key
    private String cardCode; // 证件号码
    private String birthday; // 出生日期 yyyy-MM-dd
    private int sex; // 性别, AppendixData.getSexDatas()的key
    private String mobile; // 手机号码
    private String email; // 邮箱

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
