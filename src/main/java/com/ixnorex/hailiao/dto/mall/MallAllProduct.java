/*
 * Read-only category made of a title, a priority and the products under it.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 商城的一个分类 (Gson): 标题、排序和商品.
 */
public class MallAllProduct extends Entity {
    private String content; // 分类标题
    /**
     * Nothing here sorts by priority; once sorted, priorities 2, 0, 1 would show in the order 0,
     * 1, 2.
     */
    private int priority; // 排序, 小的在前
    private List<MallProduct> productDtos;

    public String getContent() {
        return content;
    }

    public int getPriority() {
        return priority;
    }

    public List<MallProduct> getProductDtos() {
        return productDtos;
    }
}
