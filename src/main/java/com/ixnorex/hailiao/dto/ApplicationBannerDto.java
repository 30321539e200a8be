/*
 * Two strings with plain getters and setters, filled by Gson from the banner JSON by field name.
 */
package com.ixnorex.hailiao.dto;

/**
 * 首页轮播图 (item of ApplicationConfigurationDTO.banner, read with Gson): picture and the page it opens.
 */
public class ApplicationBannerDto extends Entity {
    private String picUrl;
    /**
     * Stored as given, with no check.
     */
    private String webUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
