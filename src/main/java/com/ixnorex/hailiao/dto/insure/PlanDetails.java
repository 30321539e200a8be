/*
 * Immutable name-and-text pair, built through its constructor or by deserialization and used as
 * one line of a detail list.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

/**
 * 一条名称-内容 (保障项目、订单详情的一行).
 */
public class PlanDetails implements Serializable {
    private String name;
    private String text;

    public PlanDetails(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
