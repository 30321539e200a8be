/*
 * Static input checks built on precompiled regular expressions, which are immutable and shared
 * across calls; null input never matches, and filterHtml returns null for it.
 */
package com.ixnorex.hailiao.util;

import java.util.regex.Pattern;

/**
 * 各类输入检查
 */
public class CheckForAllUtils {

    /**
     * Covers the basic CJK Unified Ideographs block; find() means a single ideograph anywhere in
     * the string is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");

    /**
     * 是否含有汉字
     */
    public static boolean hasChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 是否是邮箱地址
     */
    public static boolean isEmailAdd(String email) {
        // Trimmed first, so surrounding spaces still pass; the last domain part must be at least
        // two letters.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 去掉字符串中的 HTML 标签，留下其中的文字
     */
    public static String filterHtml(String str) {
        if (str == null) {
            return null;
        }
        // Tags are replaced with nothing, not spaces, and then the ends are trimmed.
        return HTML_TAG.matcher(str).replaceAll("").trim();
    }
}
