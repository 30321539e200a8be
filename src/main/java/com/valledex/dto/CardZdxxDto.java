/*
 * Serializable status record for one card number: device id, hardware and link health flags,
 * power, positioning mode, a CardGlzkDto of counters and protocol-specific extras. Two
 * constructors fill it for the 2.1 and 4.0 protocols and set protocalType to match; with no
 * no-argument constructor, every instance comes from one of them. The 2.1 constructor turns a
 * numeric mode code into a text label and stores deviceId, while the 4.0 constructor takes each
 * health flag as an argument. After construction, getters and setters read or replace single
 * fields without checks.
 */
package com.valledex.dto;

import com.valledex.constant.PowerStatusType;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the derived value changes whenever fields change, and older
 * serialized copies then stop loading.
 */
public class CardZdxxDto implements Serializable{

    /**
     * 用户账号
     */
    private String cardNumber;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 是否IC卡通讯正常
     */
    private boolean icCardClStatusNormal;
    /**
     * 是否RD卡识别号正常
     */
    private boolean idNumberStatusNormal;
    /**
     * 是否CRC值校验正常
     */
    private boolean crcStatusNormal;
    /**
     * 是否序列号正常
     */
    private boolean serialNumberStatusNormal;
    /**
     * IC类型
     */
    private int icType;
    /**
     * IC数据校验正常
     */
    private boolean icCardDataStatusNormal;
    /**
     * IC卡状态正常
     */
    private boolean icCardStatusNormal;
    /**
     * 天线状态正常
     */
    private boolean antStatusNormal;
    /**
     * 信道状态正常
     */
    private boolean channelStatuNormal;
    /**
     * 消息发送状态正常
     */
    private boolean msiStatusNormal;
    /**
     * 卡是否静默
     */
    private boolean silent;
    /**
     * 卡是否受控制
     */
    private boolean restrain;
    /**
     * 用户类型及其电量值
     */
    private int kWh;
    /**
     * 功率
     */
    private PowerStatusType powerStatusType;
    /**
     * 频总定位机蓝牙状态是否打开
     */
    private boolean isBlueToothOpen;
    /**
     * 2.1
     * 定位模式
     */

    private  String dwMode;
    /**
     * 频次频度状态
     */
    private  CardGlzkDto cardGlzkDto;
    /**
     * 频总定位机RD是否打开
     */
    private boolean isRdOpen;

    /** 协议版本 **/
    private String protocalType= "4.0";

    /**
     * 4.0手持机消息缓存池数量
     */
    private int msgCache;
    /**
     * 4.0波位状态
     */
    private String beamStatus;

    /**
     * 获取卡号
     */
    public String getCardNumber() {
        // Both constructors set this field; it is null only if a caller passes null.
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        // Only the 2.1 constructor fills deviceId, from its userId argument. After the 4.0
        // constructor it stays null until setDeviceId runs.
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取IC通信状态是否为正常
     */

    public boolean isIcCardClStatusNormal() {
        return icCardClStatusNormal;
    }

    public void setIcCardClStatusNormal(boolean icCardClStatusNormal) {
        this.icCardClStatusNormal = icCardClStatusNormal;
    }

    /**
     * 获取识别号状态是否为正常
     */
    public boolean isIdNumberStatusNormal() {
        return idNumberStatusNormal;
    }

    public void setIdNumberStatusNormal(boolean idNumberStatusNormal) {
        this.idNumberStatusNormal = idNumberStatusNormal;
    }

    /**
     * 获取CRC校验状态是否为正常
     */
    public boolean isCrcStatusNormal() {
        return crcStatusNormal;
    }

    public void setCrcStatusNormal(boolean crcStatusNormal) {
        this.crcStatusNormal = crcStatusNormal;
    }

    /**
     * 获取序列号状态是否为正常
     */
    public boolean isSerialNumberStatusNormal() {
        return serialNumberStatusNormal;
    }

    public void setSerialNumberStatusNormal(boolean serialNumberStatusNormal) {
        this.serialNumberStatusNormal = serialNumberStatusNormal;
    }

    /**
     * 芯片类型
     */
    public int getIcType() {
        // Only the 4.0 constructor copies icType from an argument, so a 2.1 instance reports 0
        // here.
        return icType;
    }

    public void setIcType(int icType) {
        this.icType = icType;
    }

    /**
     * 获取IC数据校验状态是否为正常
     */
    public boolean isIcCardDataStatusNormal() {
        return icCardDataStatusNormal;
    }

    public void setIcCardDataStatusNormal(boolean icCardDataStatusNormal) {
        this.icCardDataStatusNormal = icCardDataStatusNormal;
    }

    /**
     * 获取IC卡状态是否为正常
     */
    public boolean isIcCardStatusNormal() {
        return icCardStatusNormal;
    }

    public void setIcCardStatusNormal(boolean icCardStatusNormal) {
        this.icCardStatusNormal = icCardStatusNormal;
    }

    /**
     * 获取天线状态是否为正常
     */
    public boolean isAntStatusNormal() {
        return antStatusNormal;
    }

    public void setAntStatusNormal(boolean antStatusNormal) {
        this.antStatusNormal = antStatusNormal;
    }

    /**
     * This setter stores whatever text it receives, without the code-to-label mapping that the 2.1
     * constructor applies.
     */
    public void setDwMode(String dwMode) {
        this.dwMode = dwMode;
    }

    /**
     * 2.1获取当前定位模式
     */
    public String getDwMode() {
        // Holds the label chosen by the 2.1 constructor, not the raw code passed in. It is null
        // for 4.0 instances and for unknown codes.
        return dwMode;
    }

    /**
     * 获取信道状态是否为正常
     */
    public boolean isChannelStatuNormal() {
        return channelStatuNormal;
    }

    public void setChannelStatuNormal(boolean channelStatuNormal) {
        this.channelStatuNormal = channelStatuNormal;
    }

    /**
     * 获取消息状态是否为正常
     */
    public boolean isMsiStatusNormal() {
        return msiStatusNormal;
    }

    public void setMsiStatusNormal(boolean msiStatusNormal) {
        this.msiStatusNormal = msiStatusNormal;
    }

    /**
     * 获取是否静默
     */
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * 获取是否被控制
     */
    public boolean isRestrain() {
        return restrain;
    }

    public void setRestrain(boolean restrain) {
        this.restrain = restrain;
    }

    /**
     * 获取用户类型及其电量值
     */
    public int getkWh() {
        // A single int covering both user type and charge; nothing in this class separates the
        // two, so callers must do it.
        return kWh;
    }

    public void setkWh(int kWh) {
        this.kWh = kWh;
    }

    /**
     * 获取频次频度
     */
    public CardGlzkDto getCardGlzkDto() {
        // Returns the same CardGlzkDto instance that the constructor or setter received, so
        // changes made through that object show up here.
        return cardGlzkDto;
    }

    public void setCardGlzkDto(CardGlzkDto cardGlzkDto) {
        this.cardGlzkDto = cardGlzkDto;
    }

    /**
     * 获取功率状态
     */
    public PowerStatusType getPowerStatusType() {
        return powerStatusType;
    }

    public void setPowerStatusType(PowerStatusType powerStatusType) {
        this.powerStatusType = powerStatusType;
    }

    /**
     * 获取蓝牙打开状态
     */
    public boolean isBlueToothOpen() {
        // Because the accessors are isBlueToothOpen and setBlueToothOpen, bean tools expose this
        // property as blueToothOpen, and likewise the RD flag as rdOpen.
        return isBlueToothOpen;
    }

    public void setBlueToothOpen(boolean isBlueToothOpen) {
        this.isBlueToothOpen = isBlueToothOpen;
    }

    /**
     * 获取RD是否打开
     */
    public boolean isRdOpen() {
        return isRdOpen;
    }

    public void setRdOpen(boolean isRdOpen) {
        this.isRdOpen = isRdOpen;
    }

    /**
     * 获取协议版本
     */
    public String getProtocalType() {
        // Reads 4.0 from the field initializer and after the 4.0 constructor, and 2.1 after the
        // 2.1 constructor. setProtocalType can replace it with any text.
        return protocalType;
    }

    public void setProtocalType(String protocalType) {
        this.protocalType = protocalType;
    }

    /**
     * 4.0获取手持机消息缓数量
     */
    public int getMsgCache() {
        // Neither constructor sets msgCache or beamStatus, so they stay 0 and null until their
        // setters run.
        return msgCache;
    }

    public void setMsgCache(int msgCache) {
        this.msgCache = msgCache;
    }

    /**
     * 4.0获取波位状态
     */
    public String getBeamStatus() {
        return beamStatus;
    }

    public void setBeamStatus(String beamStatus) {
        this.beamStatus = beamStatus;
    }

    /**
     * 北斗频总信息类的构造函数
     * 2.1协议
     */
    public CardZdxxDto(String cardNumber, String userId,String dwMode ,int kWh, PowerStatusType powerStatusType, boolean bluetoothStatus, CardGlzkDto cardGlzkDto) {
        // The field initializer runs before this body, so this line replaces the 4.0 default with
        // 2.1.
        this.protocalType="2.1";
        this.cardNumber = cardNumber;
        // The userId argument is stored as deviceId; the class has no separate user id field.
        this.deviceId = userId;
        // Switching on a null String throws NullPointerException, so dwMode must not be null.
        // Codes 1 to 5 each map to a fixed label; for example, code 3 gives the label that begins
        // with RDSS. Any other code reaches default and leaves this.dwMode null.
        switch (dwMode){
            case "1":
                this.dwMode = "RNSS \u5355\u9891\u5b9a\u4f4d";
                break;

            case "2":
                this.dwMode = "RNSS\u53cc\u9891\u5b9a\u4f4d";
                break;

            case "3":
                this.dwMode = "RDSS \u5b9a\u4f4d";
                break;

            case "4":
                this.dwMode = "GPS\u5b9a\u4f4d";
                break;

            case "5":
                this.dwMode = "\u517c\u5bb9\u5b9a\u4f4d";
                break;

            default:
                break;
        }
        // None of the names from here through isRdOpen, apart from kWh, powerStatusType and
        // cardGlzkDto, is a parameter of this constructor. Each such line reads the field and
        // writes it back, so after this constructor the flags stay false and icType stays 0.
        this.icCardClStatusNormal = icCardClStatusNormal;
        this.idNumberStatusNormal = idNumberStatusNormal;
        this.crcStatusNormal = crcStatusNormal;
        this.serialNumberStatusNormal = serialNumberStatusNormal;
        this.icType = icType;
        this.icCardDataStatusNormal = icCardDataStatusNormal;
        this.icCardStatusNormal = icCardStatusNormal;
        this.antStatusNormal = antStatusNormal;
        this.channelStatuNormal = channelStatuNormal;
        this.msiStatusNormal = msiStatusNormal;
        this.silent = silent;
        this.restrain = restrain;
        this.kWh = kWh;
        this.powerStatusType = powerStatusType;
        // The bluetoothStatus argument is what fills isBlueToothOpen.
        this.isBlueToothOpen = bluetoothStatus;
        this.cardGlzkDto = cardGlzkDto;
        this.isRdOpen = isRdOpen;
    }

    /**
     * 北斗频总信息类的构造函数
     * 4.0协议
     */
    public CardZdxxDto( String cardNumber,
                        boolean icCardClStatusNormal,
                        boolean idNumberStatusNormal,
                        boolean crcStatusNormal,
                        boolean serialNumberStatusNormal,
                        int icType, boolean icCardDataStatusNormal,
                        boolean icCardStatusNormal,
                        boolean antStatusNormal,
                        boolean channelStatuNormal,
                        boolean msiStatusNormal,
                        boolean silent, boolean restrain,
                        int kWh,  CardGlzkDto cardGlzkDto,
                        PowerStatusType powerStatusType,
                        boolean isBlueToothOpen,
                        boolean isRdOpen) {
        // Repeats the field default, so instances built here read 4.0. deviceId, dwMode, msgCache
        // and beamStatus are not set and keep null or 0.
        protocalType= "4.0";
        this.cardNumber = cardNumber;
        this.icCardClStatusNormal = icCardClStatusNormal;
        this.idNumberStatusNormal = idNumberStatusNormal;
        this.crcStatusNormal = crcStatusNormal;
        this.serialNumberStatusNormal = serialNumberStatusNormal;
        this.icType = icType;
        this.icCardDataStatusNormal = icCardDataStatusNormal;
        this.icCardStatusNormal = icCardStatusNormal;
        this.antStatusNormal = antStatusNormal;
        this.channelStatuNormal = channelStatuNormal;
        this.msiStatusNormal = msiStatusNormal;
        this.silent = silent;
        this.restrain = restrain;
        this.kWh = kWh;
        // Stores the reference as given. A null counters object is accepted and is later returned
        // by getCardGlzkDto.
        this.cardGlzkDto = cardGlzkDto;
        this.powerStatusType = powerStatusType;
        this.isBlueToothOpen = isBlueToothOpen;
        this.isRdOpen = isRdOpen;
    }

}
