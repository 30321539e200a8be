/*
 * Flags a string that has any character outside ASCII letters, digits and U+4E00–U+9FA5; null and
 * empty strings are not flagged.
 */
package com.ixnorex.hailiao.util.string;

import java.util.regex.Pattern;

/**
 * 名称类输入的字符检查
 */
public class StringCheckUtil {

    /** 允许的字符：字母、数字、汉字 */
    private static final Pattern NORMAL_CHAR = Pattern.compile("[A-Za-z0-9\\u4e00-\\u9fa5]*");

    /**
     * 是否含有字母、数字、汉字以外的字符（标点、空格、符号、表情等）
     */
    public static boolean isSpecialChar(String str) {
        return str != null && !NORMAL_CHAR.matcher(str).matches();
    }
}
