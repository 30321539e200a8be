package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 收货地址 (Gson, mall address list); passed to the address editor as an extra.
 */
public class Address extends Entity {
    private String id;
    private String consignee; // 收货人
    private String consigneePhone;
    private String area; // 省市区
    private String detailAddress; // 详细地址
    private int defaultAddress; // 1: 默认地址
    private String postCode; // 邮编

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }

    public String getPostCode() {
        return postCode;
    }
}
