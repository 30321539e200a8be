/*
 * One row of the combined message list. The afinal database layer stores the plain fields as
 * columns, while the two enum-valued fields are kept as text and converted by their accessors.
 * Each row summarises a single conversation for one user: display names, last text and time, draft
 * and unread count.
 */
package com.ixnorex.hailiao.entity;

import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MultipleMessageType;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 多类型消息列表的一行 (kept by MultipleMessageDao): 单聊、群发、位置共享、系统或小助手消息的
 * 最新内容、时间和未读数, plus the msgId/ioType/createdTime of the message it was made from.
 * The enum values are kept as their constant names (as in RecentChat) and converted on each get.
 */
public class MultipleMessage implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    private long id;
    // 所属用户手机号
    private String admin;
    // 聊天对象(手机号或群发的teamId)
    private String chatTo;
    private String name;
    private String teamName;
    /**
     * Exposed only as MultipleMessageType. The stored text, null included, goes straight to
     * getFromString, so that method decides what an unset type reads as.
     */
    private String multipleType;
    // 最后一条消息描述
    private String lastContent;
    // 最后聊天时间
    private String lastUpdateTime;
    // 草稿
    private String script;
    /**
     * Starts at 0 and changes only through setUnReadCount, so any increment or reset is a
     * read-modify-write done by the caller.
     */
    private int unReadCount;
    private int msgId;
    // IN / OUT
    private String ioType;
    /**
     * Together with msgId and ioType, this ties the summary to the particular message it was built
     * from.
     */
    private String createdTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public MultipleMessageType getMultipleType() {
        return MultipleMessageType.getFromString(multipleType);
    }

    public void setMultipleType(MultipleMessageType multipleType) {
        // Writes toString of the constant, or null for null. Setting and then getting returns the
        // same constant only while toString and getFromString agree, and rows written under a
        // renamed constant keep the old text.
        this.multipleType = multipleType == null ? null : multipleType.toString();
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public IOType getIoType() {
        // Checks for null before converting, so an unset ioType reads as null without calling
        // getFromString.
        return ioType == null ? null : IOType.getFromString(ioType);
    }

    public void setIoType(IOType ioType) {
        this.ioType = ioType == null ? null : ioType.toString();
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
