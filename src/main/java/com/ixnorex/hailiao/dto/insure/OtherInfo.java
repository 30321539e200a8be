/*
 * Mutable pair of destination and trip purpose, filled through setters before being nested in an
 * application.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

/**
 * 境外险的附加信息: 目的地和出行目的 (part of OrderApply, Gson).
 */
public class OtherInfo implements Serializable {
    private String destination;
    /**
     * Held as text even though it names an id.
     */
    private String tripPurposeId;

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getTripPurposeId() {
        return tripPurposeId;
    }

    public void setTripPurposeId(String tripPurposeId) {
        this.tripPurposeId = tripPurposeId;
    }
}
