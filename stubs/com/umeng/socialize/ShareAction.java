/*
 * Stand-in for com.umeng.socialize.ShareAction (library Umeng share, not served; the share apps it
 * hands over to, WeChat and QQ, cannot be had here): it shares nothing and only reports what it
 * was asked to share, on standard output ("[share] ...") and in shared().
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    /** One share the app asked for. */
    public static class Report {
        public final SHARE_MEDIA platform;
        public final String text;
        public final String title;
        public final String description;
        public final String url;

        Report(SHARE_MEDIA platform, String text, UMWeb web) {
            this.platform = platform;
            this.text = text;
            this.title = web == null ? null : web.getTitle();
            this.description = web == null ? null : web.getDescription();
            this.url = web == null ? null : web.toUrl();
        }

        @Override
        public String toString() {
            return platform + ": title=" + title + ", description=" + description + ", url=" + url + ", text=" + text;
        }
    }

    private static final List<Report> shared = new ArrayList<>();

    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;

    /**
     * The activity is not kept here; the real action uses it to open the chosen share app.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        Report report = new Report(platform, text, web);
        synchronized (shared) {
            shared.add(report);
        }
        System.out.println("[share] " + report);
    }

    /** What the app asked to share, oldest first. */
    public static List<Report> shared() {
        synchronized (shared) {
            return new ArrayList<>(shared);
        }
    }
}
