/*
 * One chat message stored as a row by the afinal database layer: who owns it, which chat it
 * belongs to, its text, type and status, its timing, and an optional position. Plain fields map to
 * columns, the three enums are stored as text and converted by their accessors, and two flags
 * control how the row is shown. Every field has a setter, so a message is built field by field.
 */
package com.ixnorex.hailiao.entity;

import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 一条聊天消息(收到或发出), kept by UserMessageDao. Rows belong to the user in admin and to the
 * chat in chatTo. As in RecentChat, the enum values (ioType, msgType, dataStatusType) are kept as
 * their constant names and converted on each get; an unset value reads as null.
 */
public class UserMessage implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    private long id;
    // 所属用户手机号
    private String admin;
    // 消息id (发出: 本机生成; 收到: 对方/服务器的id)
    private int msgId;
    // 聊天对象: 手机号、北斗卡号或群发的teamId
    private String chatTo;
    private String chatToName;
    // 群发: 接收人名字
    private String chatToNames;
    // 国家代号
    private String countryCode;
    // 头像地址
    private String avatar;
    // IN / OUT
    private String ioType;
    // MsgType
    private String msgType;
    // DataStatusType
    private String dataStatusType;
    private String content;
    // 本地记录时间 yyyy-MM-dd HH:mm:ss
    private String createdTime;
    // 发送时间
    private String sendTime;
    // "true": 附带位置
    private String sendLocation;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * speed and direction are floats here, while TrailPointDto uses doubles, so copying a value
     * from a trail point narrows it and can lose precision.
     */
    private float speed;
    private float direction;
    // 离线消息正在收取
    private boolean isLaoding;
    // 显示时间
    private boolean showTime;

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

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }

    public String getChatToName() {
        return chatToName;
    }

    public void setChatToName(String chatToName) {
        this.chatToName = chatToName;
    }

    public String getChatToNames() {
        return chatToNames;
    }

    public void setChatToNames(String chatToNames) {
        this.chatToNames = chatToNames;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public IOType getIoType() {
        // Checks for null before converting, so an unset value reads as null without calling
        // getFromString. The other two enum getters follow the same rule.
        return ioType == null ? null : IOType.getFromString(ioType);
    }

    public void setIoType(IOType ioType) {
        // Stores toString of the constant, or null for null. Reading back relies on getFromString
        // accepting that same text.
        this.ioType = ioType == null ? null : ioType.toString();
    }

    public MsgType getMsgType() {
        return msgType == null ? null : MsgType.getFromString(msgType);
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType == null ? null : msgType.toString();
    }

    public DataStatusType getDataStatusType() {
        return dataStatusType == null ? null : DataStatusType.getFromString(dataStatusType);
    }

    public void setDataStatusType(DataStatusType dataStatusType) {
        this.dataStatusType = dataStatusType == null ? null : dataStatusType.toString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendLocation() {
        return sendLocation;
    }

    public void setSendLocation(String sendLocation) {
        this.sendLocation = sendLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public boolean isLaoding() {
        return isLaoding;
    }

    public void setIsLaoding(boolean isLaoding) {
        this.isLaoding = isLaoding;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
