/*
 * Static code-to-label tables for insurance forms: relations, certificate types, sex and order
 * status. Each getter builds a new HashMap per call, so a caller may change its copy without
 * affecting other callers.
 */
package com.ixnorex.hailiao.dto.insure;

import com.ixnorex.hailiao.dto.Entity;

import java.util.HashMap;

public class AppendixData extends Entity {
    /**
     * Private, so the class is used only through its static tables.
     */
    private AppendixData() {
    }

    /**
     * Eight entries whose codes run 1 to 7 and then 23, so look labels up by key, not by position.
     */
    public static HashMap<Integer, String> getRelationData() {
        HashMap<Integer, String> datas = new HashMap<>();
        datas.put(1, "本人");
        datas.put(2, "妻子");
        datas.put(3, "丈夫");
        datas.put(4, "儿子");
        datas.put(5, "女儿");
        datas.put(6, "父亲");
        datas.put(7, "母亲");
        datas.put(23, "其他");
        return datas;
    }

    /**
     * Six certificate codes: 1, 2, 6, 7, 8 and 99.
     */
    public static HashMap<Integer, String> getCertificateDatas() {
        HashMap<Integer, String> datas = new HashMap<>();
        datas.put(1, "身份证");
        datas.put(2, "护照");
        datas.put(6, "军官证");
        datas.put(7, "台胞证");
        datas.put(8, "警官证");
        datas.put(99, "其他");
        return datas;
    }

    public static HashMap<Integer, String> getSexDatas() {
        HashMap<Integer, String> datas = new HashMap<>();
        // Code 0 maps to female and 1 to male.
        datas.put(0, "女");
        datas.put(1, "男");
        return datas;
    }

    /**
     * Keyed by a status code string such as "PAID", with the display label as the value.
     */
    public static HashMap<String, String> getStatus() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("WAITPAID", "等待付款");
        datas.put("PAID", "付款成功");
        datas.put("EFFECTIVE", "订单生效");
        datas.put("CANCELORDER", "取消订单");
        datas.put("REBATES", "正在退款");
        datas.put("REFUNDED", "退款成功");
        datas.put("REFUNDFAIL", "退款失败");
        datas.put("DONE", "交易结束");
        return datas;
    }




}
