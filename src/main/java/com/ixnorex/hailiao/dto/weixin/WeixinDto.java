/*
 * Holds two string values, receive and wechat, on top of Entity; each setter stores its argument
 * unchanged, so null and empty strings pass through as given.
 */
package com.ixnorex.hailiao.dto.weixin;

import com.ixnorex.hailiao.dto.Entity;

public class WeixinDto extends Entity {
    private String receive;
    private String wechat;

    public String getReceive() {
        return receive;
    }

    public void setReceive(String message) {
        receive = message;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String status) {
        wechat = status;
    }
}
