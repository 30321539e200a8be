/*
 * Mall list row wrapping either one product or a two-product row; getItemType tells a multi-type
 * list adapter which layout to use.
 */
package com.ixnorex.hailiao.dto.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixnorex.hailiao.dto.Entity;

/**
 * 商城实体
 */
public class MallMain extends Entity implements MultiItemEntity {

    public static final int ITEM1 = 1;

    public static final int ITEM2 = 0;

    private MallProduct mall1;

    private Mall2 mall2;


    public MallProduct getMall1() {
        return mall1;
    }

    public void setMall1(MallProduct mall1) {
        this.mall1 = mall1;
    }


    public Mall2 getMall2() {
        return mall2;
    }

    public void setMall2(Mall2 mall2) {
        this.mall2 = mall2;
    }

    public MallMain() {
    }

    public MallMain(MallProduct mall1) {
        this.mall1 = mall1;
    }

    public MallMain(Mall2 mall2) {
        this.mall2 = mall2;
    }

    @Override
    public int getItemType() {
        // A set mall1 wins even when mall2 is also set; with neither set, the row reports ITEM2,
        // whose value is 0.
        return mall1 != null ? ITEM1 : ITEM2;
    }


}
