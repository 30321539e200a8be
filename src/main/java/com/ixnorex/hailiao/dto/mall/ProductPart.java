/*
 * Gson fills one add-on of a product or the extra battery of an order item, and callers read it
 * through the getters.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 商品配件 (Gson), 也用于额外电池: 名称、价格、押金、是否必选、说明页面和数量.
 */
public class ProductPart extends Entity {
    private String name;
    private double price;
    private double deposit; // 押金
    /**
     * This is an int rather than a boolean, and an absent key reads as 0.
     */
    private int isMandatory; // 1: 必选
    private String descriptionURL;
    private int num; // 数量

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getDeposit() {
        return deposit;
    }

    public int getIsMandatory() {
        return isMandatory;
    }

    public String getDescriptionURL() {
        return descriptionURL;
    }

    public int getNum() {
        return num;
    }

    /**
     * This is the only setter, so num is the one field that can change after Gson fills the
     * object.
     */
    public void setNum(int num) {
        this.num = num;
    }
}
