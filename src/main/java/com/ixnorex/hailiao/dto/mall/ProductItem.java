/*
 * Gson fills one version-and-colour variant of a product, and callers only read it.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 商品的一个版本+颜色 (Gson): 价格、押金和库存.
 */
public class ProductItem extends Entity {
    private String version;
    private String color;
    private int price;
    private double deposit; // 押金
    /**
     * Gson leaves 0 when the key is absent, so a missing stock and an empty one look the same.
     */
    private int stock;

    public String getVersion() {
        return version;
    }

    public String getColor() {
        return color;
    }

    public int getPrice() {
        return price;
    }

    public double getDeposit() {
        return deposit;
    }

    public int getStock() {
        return stock;
    }
}
