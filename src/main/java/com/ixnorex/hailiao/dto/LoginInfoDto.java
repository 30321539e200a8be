/*
 * Plain holder for the login answer: the parser sets each field through its setter and readers get
 * it back, with no checks or conversions. Unset fields keep Java defaults: null for strings and
 * lists, 0 for the counts and false for completed. Until completed is true, fields from packets
 * not yet received still hold these defaults.
 */
package com.ixnorex.hailiao.dto;

import com.ixnorex.hailiao.dto.device.DeviceContact;

import java.util.List;

/**
 * 北斗登录返回的信息 (HailiaoMethod.castStringArrayToLoginInfoDto):
 * 用户、VIP、组队信息和SOS/报平安联系人; count is the number of the packet received so far,
 * completed whether all packets have arrived.
 */
public class LoginInfoDto extends Entity {
    private String token;
    private String userName;
    private String userType;
    private String balance; // 余额
    /**
     * Check for -1 before treating the value as a count, or a test such as count > 0 will read
     * unlimited as none left.
     */
    private int msgCanSendCount; // 可发短信数, -1 不限
    private String vip; // VIP等级
    /**
     * Kept as the text received; it is not parsed to a date here.
     */
    private String validTime; // VIP有效期
    private String serverNum; // 服务号码
    private String satelliteNum; // 卫星号码
    private String symName; // 系统联系人名字
    private String symAccount; // 系统联系人账号
    private String teamName;
    private String teamId;
    private String trackLocationLink; // 位置追踪链接
    /**
     * Lists are stored by reference and the setters do not copy them, so changes made through
     * getSos or getSafe alter this object's lists.
     */
    private List<DeviceContact> sos; // SOS联系人
    private List<DeviceContact> safe; // 报平安联系人
    /**
     * Zero before any packet is counted. No total packet number is kept here, so readers rely on
     * completed to know the answer is whole.
     */
    private int count;
    private boolean completed;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getMsgCanSendCount() {
        return msgCanSendCount;
    }

    public void setMsgCanSendCount(int msgCanSendCount) {
        this.msgCanSendCount = msgCanSendCount;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public String getSatelliteNum() {
        return satelliteNum;
    }

    public void setSatelliteNum(String satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public String getSymName() {
        return symName;
    }

    public void setSymName(String symName) {
        this.symName = symName;
    }

    public String getSymAccount() {
        return symAccount;
    }

    public void setSymAccount(String symAccount) {
        this.symAccount = symAccount;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTrackLocationLink() {
        return trackLocationLink;
    }

    public void setTrackLocationLink(String trackLocationLink) {
        this.trackLocationLink = trackLocationLink;
    }

    public List<DeviceContact> getSos() {
        return sos;
    }

    public void setSos(List<DeviceContact> sos) {
        this.sos = sos;
    }

    public List<DeviceContact> getSafe() {
        return safe;
    }

    public void setSafe(List<DeviceContact> safe) {
        this.safe = safe;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
