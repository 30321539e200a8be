/*
 * Read-only row for one after-sale request with its number, type, status, time and description,
 * all as text.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 售后申请 (Gson, after-sale list).
 */
public class AfterSale extends Entity {
    private String afterSaleNo;
    private String type; // 售后类型
    private String status;
    /**
     * The time stays as received text, and nothing here parses it.
     */
    private String createTime;
    private String description;

    public String getAfterSaleNo() {
        return afterSaleNo;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }
}
