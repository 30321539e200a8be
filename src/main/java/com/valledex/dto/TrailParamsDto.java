/*
 * Serializable snapshot of trail and location reporting: a server card number, upload and trail
 * frequencies, SOS frequency, wait time and a set of mode flags. Each accessor reads or writes one
 * field with no checks. Ints start at 0, flags at false and serverCardNumber at null until set.
 */
package com.valledex.dto;

import java.io.Serializable;

public class TrailParamsDto implements Serializable{
    /**
     * 服务端卡号
     */
    private  String serverCardNumber;
    /**
     * 定位点上传频度
     */
    private int locationUploadFreq;
    /**
     * 定位点上传点数
     */
    private int locationUploadPoins;
    /**
     * 是否正在上传
     */
    private boolean isLocationUploading;
    /**
     * 是否低电量
     */
    private boolean isUploadLowpower;
    /**
     * 行迹包频度
     */
    private int trailFreq;
    /**
     * 是否正在记录行迹包
     */
    private boolean isTrailRecording;
    /**
     * 行迹包标识是否低电量
     */
    private boolean isTrailLowpower;
    /**
     * SOS频度
     */
    private int sosFreq;
    /**
     * 等待发送时间
     */
    private int waitFreqTime;
    /**
     * 是否是SOS状态
     */
    private  boolean isSosing;
    /**
     * 是否是安全提示状态
     */
    private boolean isSafeIng;

    public String getServerCardNumber() {
        return serverCardNumber;
    }

    public void setServerCardNumber(String serverCardNumber) {
        this.serverCardNumber = serverCardNumber;
    }

    /**
     * Frequencies and point counts are stored as given; 0 or negative values are accepted, and
     * this class attaches no unit to them.
     */
    public int getLocationUploadFreq() {
        return locationUploadFreq;
    }

    public void setLocationUploadFreq(int locationUploadFreq) {
        this.locationUploadFreq = locationUploadFreq;
    }

    public int getLocationUploadPoins() {
        return locationUploadPoins;
    }

    public void setLocationUploadPoins(int locationUploadPoins) {
        this.locationUploadPoins = locationUploadPoins;
    }

    public boolean isLocationUploading() {
        return isLocationUploading;
    }

    /**
     * The boolean setters assign without this because each parameter name drops the is prefix.
     * Bean tools therefore name these properties locationUploading, uploadLowpower,
     * trailRecording, trailLowpower, sosing and safeIng.
     */
    public void setLocationUploading(boolean locationUploading) {
        isLocationUploading = locationUploading;
    }

    public boolean isUploadLowpower() {
        return isUploadLowpower;
    }

    public void setUploadLowpower(boolean uploadLowpower) {
        isUploadLowpower = uploadLowpower;
    }

    public int getTrailFreq() {
        return trailFreq;
    }

    /**
     * TrailCacheDto keeps its own trailFreq, and nothing here keeps the two values in step.
     */
    public void setTrailFreq(int trailFreq) {
        this.trailFreq = trailFreq;
    }

    public boolean isTrailRecording() {
        return isTrailRecording;
    }

    public void setTrailRecording(boolean trailRecording) {
        isTrailRecording = trailRecording;
    }

    public boolean isTrailLowpower() {
        return isTrailLowpower;
    }

    public void setTrailLowpower(boolean trailLowpower) {
        isTrailLowpower = trailLowpower;
    }

    public int getSosFreq() {
        return sosFreq;
    }

    public void setSosFreq(int sosFreq) {
        this.sosFreq = sosFreq;
    }

    /**
     * Nothing keeps the SOS and safety flags exclusive, so both may be true at once.
     */
    public boolean isSosing() {
        return isSosing;
    }

    public void setSosing(boolean sosing) {
        isSosing = sosing;
    }

    public boolean isSafeIng() {
        return isSafeIng;
    }

    public void setSafeIng(boolean safeIng) {
        isSafeIng = safeIng;
    }

    /**
     * No setter here reads another field, so the accessors can be called in any order.
     */
    public int getWaitFreqTime() {
        return waitFreqTime;
    }

    public void setWaitFreqTime(int waitFreqTime) {
        this.waitFreqTime = waitFreqTime;
    }
}
