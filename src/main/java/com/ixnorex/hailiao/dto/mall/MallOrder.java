/*
 * Read-only order with payment, delivery and item details; status is the one field with a setter,
 * so it alone can be updated locally.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 商城订单 (Gson).
 */
public class MallOrder extends Entity {
    /**
     * id and orderNo are separate fields, and both are text.
     */
    private String id;
    private String orderNo;
    private String type; // 购买/租用
    private String status;
    /**
     * The total is kept as text; parse it before any arithmetic.
     */
    private String totalPrice;
    private String payWay;
    private String payTime;
    private String consignee;
    private String consigneePhone;
    private String area;
    private String addressDetail;
    /**
     * Null when the JSON omits it, so check before iterating.
     */
    private List<OrderItem> orderItems;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPayTime() {
        return payTime;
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

    public String getAddressDetail() {
        return addressDetail;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }
}
