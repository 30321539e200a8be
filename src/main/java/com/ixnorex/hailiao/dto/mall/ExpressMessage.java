/*
 * Read-only tracking entry with a time and a text, both kept as received strings.
 */
package com.ixnorex.hailiao.dto.mall;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 一条物流信息 (Gson).
 */
public class ExpressMessage extends Entity {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
