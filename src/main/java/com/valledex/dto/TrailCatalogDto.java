/*
 * Serializable catalog entry for one trail package, keeping its id, owner, start and end times,
 * count, an interruption flag and an interruption time. Times are strings, and setInterruptTime
 * reads traiEndTime as a long, so setTraiEndTime must run first. That setter can also clear
 * isInterrupted.
 */
package com.valledex.dto;

import java.io.Serializable;

/**
 * 保存行迹包目录
 */
public class TrailCatalogDto implements Serializable{
    /**
     * 行迹包id
     */
    private  String trailId;
    /**
     * 转发报文的用户ID
     */
    private String ownerPhone;
    /**
     * 行迹包开始时间
     */
    private String trailStartTime;
    /**
     * 行迹包结束时间
     */
    private String traiEndTime;
    /**
     * 行迹包数量
     */
    private String trailAccounts;
    /**
     * 是否中断  true中断  false正常
     */
    private boolean isInterrupted;

    /**
     * 中断时间
     */
    private String interruptTime;

    public String getTrailId() {
        return trailId;
    }

    public void setTrailId(String trailId) {
        this.trailId = trailId;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getTrailStartTime() {
        return trailStartTime;
    }

    public void setTrailStartTime(String trailStartTime) {
        this.trailStartTime = trailStartTime;
    }

    public String getTraiEndTime() {
        return traiEndTime;
    }

    public void setTraiEndTime(String traiEndTime) {
        this.traiEndTime = traiEndTime;
    }

    public String getTrailAccounts() {
        return trailAccounts;
    }

    public void setTrailAccounts(String trailAccounts) {
        this.trailAccounts = trailAccounts;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted(boolean interrupted) {
        // Calling this after setInterruptTime overrides whatever that setter decided for the flag.
        isInterrupted = interrupted;
    }

    public String getInterruptTime() {
        return interruptTime;
    }

    public void setInterruptTime(String interruptTime) {
        // Parses both times as longs and subtracts. For example, end 1000 and interrupt 400 give
        // 600, so the value is stored and isInterrupted is left unchanged. Interrupt 1000 gives 0,
        // which clears isInterrupted and returns without storing the value.
        try {
            long endtime =Long.parseLong(traiEndTime);
            long interrupttime =  Long.parseLong(interruptTime);
            long slow = endtime - interrupttime;
            if (slow <= 0){
                isInterrupted = false;
                return;
            }
        }catch (NumberFormatException e){
            isInterrupted = false;
            e.printStackTrace();
        }

        this.interruptTime = interruptTime;
    }
}
