/*
 * Holds two products shown side by side in one row of the mall list.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 一行两个商品
 */
public class Mall2 extends Entity {

    /**
     * Both sides start null, and nothing here requires either of them to be set.
     */
    private MallProduct leftProduct;

    private MallProduct rightProduct;

    public MallProduct getLeftProduct() {
        return leftProduct;
    }

    public void setLeftProduct(MallProduct leftProduct) {
        this.leftProduct = leftProduct;
    }

    public MallProduct getRightProduct() {
        return rightProduct;
    }

    public void setRightProduct(MallProduct rightProduct) {
        this.rightProduct = rightProduct;
    }
}
