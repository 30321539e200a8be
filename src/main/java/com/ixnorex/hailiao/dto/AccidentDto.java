/*
 * An option with a number and a display name; Gson fills id and name by field name.
 */
package com.ixnorex.hailiao.dto;

/**
 * 求救类型/等级选项 (item of ApplicationSosDto, read with Gson).
 */
public class AccidentDto extends Entity {
    // 选项编号, 从1开始 (0 表示未选)
    private int id;
    /**
     * Label shown for the option.
     */
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
