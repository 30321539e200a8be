/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (library Umeng share, not served): the share
 * platforms the app offers.
 */
package com.umeng.socialize.bean;

/**
 * Only four platforms here; Umeng's SHARE_MEDIA has many more, such as SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
