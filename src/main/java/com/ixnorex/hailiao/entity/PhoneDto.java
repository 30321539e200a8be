/*
 * Holds an immutable name and number pair for one phone contact, set once in the constructor.
 * Either value is null if it was passed as null.
 */
package com.ixnorex.hailiao.entity;

/**
 * 手机通讯录中的一条联系人: 名字和号码.
 */
public class PhoneDto {
    private String name;
    private String phone;

    public PhoneDto(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
