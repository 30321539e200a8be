/*
 * Plain data holder for a login reply: device id and avatar, auth and success flags with a
 * message, whether login went over the network, a name, a server card number, a balance, SOS and
 * location frequencies, and up to three emergency contacts. Unset strings stay null, numbers stay
 * 0 and flags stay false.
 */
package com.ixnorex.hailiao.dto;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so Java serialization needs no other serializable types.
 */
public class LoginReceiptDto implements Serializable {

    private String avatarString;
    private String deviceID;
    private boolean auth;
    private boolean success;
    private String message;
    private boolean networkLogin;
    private String name;
    private String serverCardNumber;
    /**
     * The two frequencies are plain ints with no unit or range check here, so an unset value reads
     * the same as 0.
     */
    private int sosFreq;
    private float balance;
    private int locationFreq;
    /**
     * Contacts pair by suffix, so sosName1 goes with sosMob1 and so on up to 3. Each field is set
     * on its own, so a name can exist without a number.
     */
    private String sosName1;
    private String sosMob1;
    private String sosName2;
    private String sosName3;
    private String sosMob2;
    private String sosMob3;

    public String getAvatarString() {
        return avatarString;
    }

    public void setAvatarString(String avatarString) {
        this.avatarString = avatarString;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * This boolean uses a get prefix, while success and networkLogin use is.
     */
    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerCardNumber() {
        return serverCardNumber;
    }

    public void setServerCardNumber(String serverCardNumber) {
        this.serverCardNumber = serverCardNumber;
    }

    public int getSosFreq() {
        return sosFreq;
    }

    public void setSosFreq(int sosFreq) {
        this.sosFreq = sosFreq;
    }

    public int getLocationFreq() {
        return locationFreq;
    }

    public void setLocationFreq(int locationFreq) {
        this.locationFreq = locationFreq;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getSosName3() {
        return sosName3;
    }

    public void setSosName3(String sosName3) {
        this.sosName3 = sosName3;
    }

    public String getSosMob1() {
        return sosMob1;
    }

    public void setSosMob1(String sosMob1) {
        this.sosMob1 = sosMob1;
    }

    public String getSosMob3() {
        return sosMob3;
    }

    public void setSosMob3(String sosMob3) {
        this.sosMob3 = sosMob3;
    }

    public String getSosMob2() {
        return sosMob2;
    }

    public void setSosMob2(String sosMob2) {
        this.sosMob2 = sosMob2;
    }

    public String getSosName2() {
        return sosName2;
    }

    public void setSosName2(String sosName2) {
        this.sosName2 = sosName2;
    }

    public String getSosName1() {
        return sosName1;
    }

    public void setSosName1(String sosName1) {
        this.sosName1 = sosName1;
    }

    public boolean isNetworkLogin() {
        return networkLogin;
    }

    public void setNetworkLogin(boolean networkLogin) {
        this.networkLogin = networkLogin;
    }
}
