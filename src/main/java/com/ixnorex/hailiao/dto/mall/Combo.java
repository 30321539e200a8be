/*
 * Plan or option with a name, stock and status; the no-arg constructor serves deserialization, and
 * the other two build options in code.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 套餐/选项: 名称、库存和状态; 租用套餐另有默认价格和默认租用天数.
 */
public class Combo extends Entity {
    private String name;
    /**
     * A Combo built with either named constructor keeps type 0 and status 0, so it reads as a
     * rental plan that is not selectable.
     */
    private int type; // 0: 按天租用的套餐
    private int status; // 0: 不可选
    private int stock; // 库存
    private double defaultPrice; // 默认价格
    private int defaultRentDays; // 默认租用天数

    public Combo() {
    }

    public Combo(String name) {
        this.name = name;
    }

    public Combo(String name, int stock) {
        this.name = name;
        this.stock = stock;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public double getDefaultPrice() {
        return defaultPrice;
    }

    /**
     * Default price and default days have setters, so they can be changed after loading.
     */
    public void setDefaultPrice(double defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public int getDefaultRentDays() {
        return defaultRentDays;
    }

    public void setDefaultRentDays(int defaultRentDays) {
        this.defaultRentDays = defaultRentDays;
    }
}
