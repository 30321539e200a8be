/*
 * One choice for a price factor: either a single value with a unit, or a range.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

/**
 * 试算因子的一个取值 (Gson). type "2" 表示从min到max按step取值的范围.
 */
public class Values implements Serializable {
    private String type;
    private String value;
    private String unit;
    /**
     * For a range, min 1, max 10 and step 3 yield 1, 4, 7, 10.
     */
    private int min;
    private int max;
    private int step;

    /**
     * Leaves type null and min and step at 0, so an object built here is never a range.
     */
    public Values(String value, String unit, int max) {
        this.value = value;
        this.unit = unit;
        this.max = max;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }
}
