/*
 * Gson fills the contact details a returned item is sent back to. Every field is read-only and
 * stays null when its key is absent from the answer.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 退货信息 (Gson): 收件人、电话、地址和客服电话.
 */
public class returnInfo extends Entity {
    private String consignee;
    private String consigneePhone;
    private String address;
    private String servicePhone;

    public String getConsignee() {
        return consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getAddress() {
        return address;
    }

    public String getServicePhone() {
        return servicePhone;
    }
}
