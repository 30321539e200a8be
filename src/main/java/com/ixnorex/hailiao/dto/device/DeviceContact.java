/*
 * Mutable name-and-phone pair: the constructor fills both fields, and the setters let a stored
 * entry be edited in place.
 */
package com.ixnorex.hailiao.dto.device;

import java.io.Serializable;

/**
 * 设备中的预设联系人(SOS联系人、报平安联系人、位置上报联系人): 名字和号码.
 * Kept as JSON lists (Gson) in SharedPreferences and in the server's login result.
 */
public class DeviceContact implements Serializable {
    private String name;
    private String phone;

    /**
     * Nothing is checked, so either argument may be null or blank and is stored as given.
     */
    public DeviceContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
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
}
