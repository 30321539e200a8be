/*
 * Records one cached recent-message entry: a database key, the message id and send time held as
 * strings, the owning admin and the chat peer.
 */
package com.ixnorex.hailiao.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class CacheRecentMsgId implements Serializable {
    /** 缓存近期消息id
     */
    @Id
    private long id;
    /**
     * None of the setters check these strings, so null or any text format is stored exactly as
     * passed in.
     */
    private String msgIdHex;
    private String admin;
    private String sendTimeHex;
    // 聊天的对象
    private String chatTo;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgIdHex() {
        return msgIdHex;
    }

    public void setMsgIdHex(String msgIdHex) {
        this.msgIdHex = msgIdHex;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getSendTimeHex() {
        return sendTimeHex;
    }

    public void setSendTimeHex(String sendTimeHex) {
        this.sendTimeHex = sendTimeHex;
    }

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }
}
