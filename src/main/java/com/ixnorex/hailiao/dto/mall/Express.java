/*
 * Read-only shipment status with the carrier, the tracking number and the list of tracking
 * messages.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 物流信息 (Gson): 快递公司、单号、状态和物流记录.
 */
public class Express extends Entity {
    private String expressName;
    private String expressNo;
    private String expressStatus;
    /**
     * Kept in the order received and null when absent; nothing here sorts the entries by time.
     */
    private List<ExpressMessage> expressMessage;

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public List<ExpressMessage> getExpressMessage() {
        return expressMessage;
    }
}
