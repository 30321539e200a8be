/*
 * Carries the outcome of one team operation answered over Beidou: the packet's data type, a
 * success flag, a failure description and a typed result. Every field is filled by hand through
 * its setter.
 */
package com.ixnorex.hailiao.dto.team;

import com.ixnorex.hailiao.constant.HailiaoDataType;
import com.ixnorex.hailiao.dto.Entity;

/**
 * 北斗返回的组队结果: 数据类型、是否成功、失败描述和结果.
 */
public class TeamBDResultDto<T> extends Entity {
    private HailiaoDataType hailiaoDataType;
    /**
     * Defaults to false, so a result whose flag was never set reads as a failure.
     */
    private boolean success;
    private String description;
    private T result;

    public HailiaoDataType getHailiaoDataType() {
        return hailiaoDataType;
    }

    public void setHailiaoDataType(HailiaoDataType hailiaoDataType) {
        this.hailiaoDataType = hailiaoDataType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
