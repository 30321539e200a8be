/*
 * Maps characters to uppercase initials: ASCII goes through toUpperCase, and other characters are
 * encoded in GBK and their two-byte code is looked up in LETTER_START to pick the letter at the
 * same index in LETTERS.
 */
package com.ixnorex.hailiao.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母
 * <p>
 * GB2312 的一级汉字（区位 16-55 区，GBK 编码 0xB0A1-0xD7F9）按拼音排列，
 * 因此每个首字母对应一段连续的编码：下表是每个字母的第一个字的编码
 * （啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝）。
 * 没有以 I、U、V 开头的拼音。二级汉字按部首排列，无法由编码得出首字母。
 */
public class UnicodeGBK2Alpha {

    /** 一级汉字编码的结束（含） */
    private static final int LEVEL1_END = 0xD7F9;

    /** 每个首字母第一个字的 GBK 编码 */
    private static final int[] LETTER_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
            0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};

    /** 与 LETTER_START 对应的首字母 */
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
            'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * 一个字符的拼音首字母（大写）。ASCII 字母转为大写；
     * 不是一级汉字的其它字符原样返回。
     */
    public static char getFirstLetter(char ch) {
        if (ch < 0x80) {
            return Character.toUpperCase(ch);
        }
        int code = getGbkCode(ch);
        // Codes outside the level-one range, including the 0 returned for characters that are not
        // two GBK bytes, leave the character unchanged.
        if (code < LETTER_START[0] || code > LEVEL1_END) {
            return ch;
        }
        // Scanning from the highest start downward returns the first start not above the code, so
        // 0xB0C5 gives 'B' and 0xB0C4 falls back to 'A'.
        for (int i = LETTER_START.length - 1; i >= 0; i--) {
            if (code >= LETTER_START[i]) {
                return LETTERS[i];
            }
        }
        return ch;
    }

    /**
     * 字符串中每个字的拼音首字母（大写），如 "张三abc" 得 "ZSABC"；
     * 无法转换的字符原样保留
     */
    public static String getSimpleCharsOfString(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            sb.append(getFirstLetter(str.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * 字符的 GBK 双字节编码（高字节 * 256 + 低字节）；不是双字节字符时返回 0
     */
    private static int getGbkCode(char ch) {
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GBK");
            // Characters GBK cannot encode come out as a single replacement byte, so they also
            // give 0.
            if (bytes.length != 2) {
                return 0;
            }
            // Each byte is masked with 0xff to drop sign extension; bytes 0xB0 and 0xA1 combine to
            // 0xB0A1.
            return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }
}
