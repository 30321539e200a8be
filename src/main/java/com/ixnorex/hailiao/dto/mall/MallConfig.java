/*
 * Groups a product's color items under one version and is built in code from a version name.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的一个版本: 该版本下的颜色项和合计库存.
 */
public class MallConfig extends Entity {
    private String version;
    /**
     * Not derived from the items: it holds whatever setStock last set, and 0 before that.
     */
    private int stock;
    /**
     * Never null; the getter returns this live list, so items are added to it directly.
     */
    private List<ProductItem> productItems = new ArrayList<ProductItem>();

    public MallConfig(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public List<ProductItem> getProductItems() {
        return productItems;
    }
}
