/*
 * Records one Bluetooth device that a user has connected, as a row that the afinal database layer
 * stores. It is also Serializable, so a whole object can be passed as serialized data.
 */
package com.ixnorex.hailiao.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.io.Serializable;

/**
 * 用户连接过的海聊设备 (kept by HailiaoDeviceDao): 蓝牙地址、蓝牙名称和设备型号.
 */
public class HailiaoDevice implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    private long id;
    /**
     * Rows for several users can share the table, so filter by admin to get one user's devices.
     */
    private String admin; // 所属用户手机号
    private String deviceAddress; // 蓝牙MAC地址
    private String bluetoothName;
    private String deviceType; // 设备型号, 如 北斗海聊H2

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

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
