/*
 * Lazily created singleton that builds a sort key from a string, one character at a time. ASCII
 * characters are copied unchanged; every other character goes through
 * UnicodeGBK2Alpha.getFirstLetter and is lowercased when that call returns something different.
 */
package com.ixnorex.hailiao.util;

/**
 * 汉字转拼音，用于联系人按拼音排序与检索
 * <p>
 * 没有拼音词库，每个汉字取其拼音首字母（见 UnicodeGBK2Alpha），结果为小写；
 * 字母、数字等其它字符原样保留。
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    /**
     * synchronized so two threads calling it for the first time at once still get the same
     * instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
    }

    /**
     * 字符串转拼音，如 "张三" 得 "zs"，"李Lei" 得 "llei"
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            // Characters below 0x80 are ASCII, so these keep their case; only converted letters
            // are lowercased.
            if (ch < 0x80) {
                sb.append(ch);
            } else {
                char letter = UnicodeGBK2Alpha.getFirstLetter(ch);
                // When getFirstLetter returns the character itself, the character is kept as it is
                // rather than lowercased.
                sb.append(letter == ch ? ch : Character.toLowerCase(letter));
            }
        }
        return sb.toString();
    }
}
