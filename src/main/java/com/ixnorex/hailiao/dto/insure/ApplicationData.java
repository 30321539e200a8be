/*
 * Plain holder of three date strings; nothing here parses them or checks that startDate comes
 * before endDate, so the format and order depend on the values put in.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

/**
 * 投保日期和保障起止日期 (part of OrderApply, Gson).
 */
public class ApplicationData implements Serializable {
    private String applicationDate;
    private String startDate;
    private String endDate;

    public String getApplicationDate() {
        return applicationDate;
    }

    public void setApplicationDate(String applicationDate) {
        this.applicationDate = applicationDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
