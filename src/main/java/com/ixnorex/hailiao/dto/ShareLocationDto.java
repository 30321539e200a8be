/*
 * Read-only carrier for one pushed location share: it has no setters or custom constructor, so its
 * fields are filled only by reflective deserialization and then read through the getters.
 */
package com.ixnorex.hailiao.dto;

/**
 * 推送的位置分享 (Gson): 发送者、内容、时间和经纬度.
 */
public class ShareLocationDto extends Entity {
    private String fromMob; // 发送者手机号
    private String fromName;
    private String avatar;
    private String content;
    private String time;
    /**
     * Latitude and longitude stay as text, so any numeric use needs a parse, and a missing value
     * reads as null.
     */
    private String latitude;
    private String longitude;

    public String getFromMob() {
        return fromMob;
    }

    public String getFromName() {
        return fromName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
