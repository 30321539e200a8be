/*
 * Gson fills one message that arrived while the app was offline, with read-only getters for the
 * sender, text, send time and an optional position.
 */
package com.ixnorex.hailiao.dto.message;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 一条离线消息 (Gson, ApiService.getOfflineMsg*).
 * chatMessageType: DATA_MOBTOBD, DATA_BDTOBD, DATA_APPTOBD, DATA_SMSTOBD, DATA_SYSTEMTOBD, DATA_EMAILTOBD, DATA_WEATHERTOBD.
 */
public class OfflineMsgDto extends Entity {
    private int msgId;
    private String chatMessageType;
    private String fromPhone;
    private String fromName;
    private String avatar;
    private String content;
    private String sendTime;
    /**
     * latitude and longitude carry meaning only when hasLocation is true. When their keys are
     * absent, Gson leaves them at 0.0, which is a real point on the map, so test the flag before
     * placing a marker.
     */
    private boolean hasLocation;
    private double latitude;
    private double longitude;

    public int getMsgId() {
        return msgId;
    }

    public String getChatMessageType() {
        return chatMessageType;
    }

    public String getFromPhone() {
        return fromPhone;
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

    public String getSendTime() {
        return sendTime;
    }

    public boolean isHasLocation() {
        return hasLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
