/*
 * Holds one team member and the last reported position. Unlike the mall types it has setters, so
 * code that builds a member by hand fills it field by field.
 */
package com.ixnorex.hailiao.dto.team;

import com.ixnorex.hailiao.dto.Entity;

/**
 * 队伍成员: 序号、账号和最后的位置 (Gson; also parsed from Beidou team packets).
 */
public class MembersDto extends Entity {
    /**
     * A member that is never given an index keeps 0, which falls outside the from-1 numbering.
     */
    private int index; // 队内序号, 从1开始
    private String account;
    private String lastLocateTime;
    /**
     * These are primitive doubles, so a member with no fix reads 0.0 rather than null.
     * lastLocateTime, a String, stays null until it is set, which makes it the clearer test. Note
     * that longitude is declared before latitude here.
     */
    private double lastLongitude;
    private double lastLatitude;
    private double lastAltitude;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLastLocateTime() {
        return lastLocateTime;
    }

    public void setLastLocateTime(String lastLocateTime) {
        this.lastLocateTime = lastLocateTime;
    }

    public double getLastLongitude() {
        return lastLongitude;
    }

    public void setLastLongitude(double lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public double getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(double lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public double getLastAltitude() {
        return lastAltitude;
    }

    public void setLastAltitude(double lastAltitude) {
        this.lastAltitude = lastAltitude;
    }
}
