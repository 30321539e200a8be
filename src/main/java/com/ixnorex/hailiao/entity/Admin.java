/*
 * Keeps one admin account record as a Serializable bean for afinal's database layer, with the id
 * field as its key. Besides the name, phone, certificate number, sex, level and vtime strings, it
 * holds counters for score and SMS use. It also holds boolean switches for Weixin binding, sync
 * push, each notification channel and automatic resend. Every accessor only reads or writes its
 * own field, with no checks or derived values.
 */
package com.ixnorex.hailiao.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class Admin implements Serializable {

    @Id
    private long id;
    private String name;
    private String phone;
    private boolean isCertificaSuccess;
    private boolean isFirstLogin;
    private String certificateNumber;
    private String sex;
    private String level;
    private String vtime;
    /**
     * The int and long fields start at 0 and the booleans at false, so a freshly built Admin reads
     * as uncertified, unbound and with every notification switch off.
     */
    private int score;
    private int smsNumber;
    private long smsTime;
    private boolean isBindWeixin;
    private boolean isWeixinSyncPush;
    private boolean isWeixinNotified;
    private boolean isSmsNotified;
    private boolean isBeidouNotified;
    private boolean isMsgAutoResend;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCertificaSuccess() {
        return isCertificaSuccess;
    }

    /**
     * The first two boolean setters keep "Is" in their names while the later ones drop it, so
     * callers must use the exact name shown for each flag.
     */
    public void setIsCertificaSuccess(boolean isCertificaSuccess) {
        this.isCertificaSuccess = isCertificaSuccess;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(int smsNumber) {
        this.smsNumber = smsNumber;
    }

    public long getSmsTime() {
        return smsTime;
    }

    /**
     * smsTime is stored as given with no unit conversion or range check; any long, including a
     * negative value, is accepted.
     */
    public void setSmsTime(long smsTime) {
        this.smsTime = smsTime;
    }

    public boolean isBindWeixin() {
        return isBindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        isBindWeixin = bindWeixin;
    }

    public boolean isWeixinSyncPush() {
        return isWeixinSyncPush;
    }

    public void setWeixinSyncPush(boolean weixinSyncPush) {
        isWeixinSyncPush = weixinSyncPush;
    }

    public boolean isWeixinNotified() {
        return isWeixinNotified;
    }

    public void setWeixinNotified(boolean weixinNotified) {
        isWeixinNotified = weixinNotified;
    }

    public boolean isSmsNotified() {
        return isSmsNotified;
    }

    public void setSmsNotified(boolean smsNotified) {
        isSmsNotified = smsNotified;
    }

    public boolean isBeidouNotified() {
        return isBeidouNotified;
    }

    public void setBeidouNotified(boolean beidouNotified) {
        isBeidouNotified = beidouNotified;
    }

    public boolean isMsgAutoResend() {
        return isMsgAutoResend;
    }

    public void setMsgAutoResend(boolean msgAutoResend) {
        isMsgAutoResend = msgAutoResend;
    }
}
