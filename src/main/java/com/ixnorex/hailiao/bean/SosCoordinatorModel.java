/*
 * Holds one coordinator's data, set once in the constructor and read through getters, with no
 * setters. SosPlatformRvAdapter shows its name, region and avatar.
 */
package com.ixnorex.hailiao.bean;

import java.io.Serializable;

/**
 * 救援平台的协调员: 名字、头像、编号、负责区域和个人介绍.
 * Serializable, as it is passed to SosCoordinatorActivity in the "soscoordinator" extra.
 */
public class SosCoordinatorModel implements Serializable {
    private String name;
    // 头像地址, null时显示默认头像
    private String avatar;
    private String id;
    private String region;
    private String introduction;

    /**
     * Arguments are stored as given, with no checks. Mind the order: name, avatar, id, region,
     * introduction.
     */
    public SosCoordinatorModel(String name, String avatar, String id, String region, String introduction) {
        this.name = name;
        this.avatar = avatar;
        this.id = id;
        this.region = region;
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public String getIntroduction() {
        return introduction;
    }
}
