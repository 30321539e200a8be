/*
 * Holds the title, description, link and optional image of one share and hands them to the share
 * library's ShareAction for a chosen platform, showing a toast for the outcome. Both public entry
 * points go through report. It logs every field, then either stops with a notice when no platform
 * is given, or builds a web card from the link and shares it with the caption text.
 */
package com.ixnorex.hailiao.util.umeng;

import android.app.Activity;

import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：标题、描述、链接（可带图片）分享到微信、朋友圈、QQ、QQ空间
 * <p>
 * 友盟分享组件不在本构建中：分享交给它的替身 ShareAction，它不发出，只报告要分享的内容和平台。
 */
public class UmengShareUtils {

    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    private final String imageUrl;

    public UmengShareUtils(Activity activity, String title, String text, String url) {
        this(activity, title, text, url, null);
    }

    public UmengShareUtils(Activity activity, String title, String text, String url, String imageUrl) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    /**
     * 打开分享面板分享链接
     */
    public void share() {
        // Passes no platform, so report logs the fields and shows the not-supported notice without
        // sharing anything.
        report(null, "链接");
    }

    /**
     * 分享到指定平台
     *
     * @param content 分享内容的说明
     */
    public void shareText(String content, SHARE_MEDIA shareMedia) {
        report(shareMedia, content);
    }

    private void report(SHARE_MEDIA shareMedia, String content) {
        String platform = shareMedia == null ? "" : getPlatformName(shareMedia);
        LogUtils.d("UmengShareUtils", "share " + content + " to " + shareMedia + ": title=" + title
                + ", text=" + text + ", url=" + url + ", image=" + imageUrl);
        // A null platform ends here with a notice, so nothing reaches ShareAction.
        if (shareMedia == null) {
            ToastUtil.show("暂不支持分享");
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        // The caption passed in becomes the share text, while the title and description ride on
        // the web card; the image URL is only logged.
        new ShareAction(activity).setPlatform(shareMedia).withText(content).withMedia(web).share();
        ToastUtil.show("已分享到" + platform);
    }

    /**
     * Maps the four handled platforms to display names; any other value falls back to its enum
     * constant name.
     */
    private static String getPlatformName(SHARE_MEDIA shareMedia) {
        switch (shareMedia) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return shareMedia.name();
        }
    }
}
