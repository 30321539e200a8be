/*
 * Mutable invoice details, all text, filled through setters; nothing here ties a field to the
 * invoice type, so any field may be null whatever type is set.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 发票信息: 类型(普通发票/电子发票/专用发票)、抬头和单位信息.
 */
public class InvoiceDetail extends Entity {
    /**
     * Stored as text, and no fixed set of values is enforced here.
     */
    private String type;
    private String title; // 抬头
    private String enterprise; // 单位名称
    /**
     * The JSON key is taxpayerID exactly, matching the field name.
     */
    private String taxpayerID; // 纳税人识别号
    /**
     * No format check is made on the email.
     */
    private String email;
    /**
     * Bank account, bank, address and phone together describe the company; each is set on its own
     * with no cross-check.
     */
    private String account; // 银行账号
    private String bank; // 开户银行
    private String address; // 注册地址
    private String phone; // 注册电话

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getTaxpayerID() {
        return taxpayerID;
    }

    public void setTaxpayerID(String taxpayerID) {
        this.taxpayerID = taxpayerID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
