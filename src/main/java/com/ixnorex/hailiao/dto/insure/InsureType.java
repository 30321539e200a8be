/*
 * Immutable option pair: the int type is the value to store and text is the label to show, and
 * neither can change after construction.
 */
package com.ixnorex.hailiao.dto.insure;

import java.io.Serializable;

/**
 * 选项: 类型值和显示文字 (证件类型、性别、关系、目的地...).
 */
public class InsureType implements Serializable {
    private int type;
    private String text;

    public InsureType(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
