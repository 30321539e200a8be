/*
 * Small helpers for number formatting and phone-number checks.
 */
package com.ixnorex.hailiao.util;

public class NumberUtils {
    /**
     * Pads to two digits: 5 becomes "05" and 12 stays "12".
     */
    static String cast1To2Str(int intData) {
        String strDcm;
        if (intData < 10) {
            strDcm = "0" + String.valueOf(intData);
        } else {
            strDcm = String.valueOf(intData);
        }
        return strDcm;
    }

    /**
     * True only for an 11-character string whose first character is '8'; null or any other length
     * is false.
     */
    public static boolean isBusinessUser(String phoneNum) {
        if (phoneNum == null || phoneNum.length() != 11) {
            return false;
        } else if (phoneNum.indexOf("8") == 0) {
            return true;
        }
        return false;
    }

}
