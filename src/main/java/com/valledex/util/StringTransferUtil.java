/*
 * Decodes even-length hex into GBK text, returning any other input unchanged.
 */
package com.valledex.util;

/**
 * 字符串转换
 */
public class StringTransferUtil {

    /**
     * H3 日志内容还原：盒子以 GBK 文字的16进制形式上报日志，还原为文字；不是16进制时原样返回
     */
    public static String reverseH3(String data) {
        // Empty input passes this check and is decoded.
        if (data.length() % 2 == 0 && data.matches("[0-9A-Fa-f]*")) {
            return BdCommonMethod.castHexStringToGBKHanziString(data);
        }
        return data;
    }
}
