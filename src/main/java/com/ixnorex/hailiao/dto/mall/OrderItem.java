/*
 * Holds one ordered product as Gson reads it from an order answer: the product's identity and
 * links, its prices and deposits, the chosen colour, plan and parts, and any extra batteries
 * bought with it. It has getters only, and nothing here computes totals, so callers combine the
 * values themselves.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 订单中的一个商品 (Gson).
 */
public class OrderItem extends Entity {
    private String id;
    private String productId;
    private String productName;
    private String productURL;
    private String imgThumbnailURL;
    private double price;
    private double productViewPrice;
    private int number; // 数量
    private double deposit; // 单件押金
    private double productDeposit;
    private String color;
    private String planName;
    private String productPartNames;
    /**
     * Stays null when the answer has no productPartDtos key, so check it before iterating. Each
     * element carries its own num.
     */
    private List<ProductPart> productPartDtos;
    private int exBatteryNumber; // 额外电池数量
    private String ebname; // 额外电池名称
    /**
     * ebprice and ebdeposit are ints, unlike price and deposit, so Gson accepts only whole numbers
     * for them. A value such as 12.5 makes the parse fail.
     */
    private int ebprice;
    private int ebdeposit;
    private ProductPart extraBatteryDto;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductURL() {
        return productURL;
    }

    public String getImgThumbnailURL() {
        return imgThumbnailURL;
    }

    public double getPrice() {
        return price;
    }

    public double getProductViewPrice() {
        return productViewPrice;
    }

    public int getNumber() {
        return number;
    }

    public double getDeposit() {
        return deposit;
    }

    public double getProductDeposit() {
        return productDeposit;
    }

    public String getColor() {
        return color;
    }

    public String getPlanName() {
        return planName;
    }

    public String getProductPartNames() {
        return productPartNames;
    }

    public List<ProductPart> getProductPartDtos() {
        return productPartDtos;
    }

    public int getExBatteryNumber() {
        return exBatteryNumber;
    }

    public String getEbname() {
        return ebname;
    }

    public int getEbprice() {
        return ebprice;
    }

    public int getEbdeposit() {
        return ebdeposit;
    }

    public ProductPart getExtraBatteryDto() {
        return extraBatteryDto;
    }
}
