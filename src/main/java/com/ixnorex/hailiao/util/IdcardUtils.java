/*
 * Checks Chinese resident ID numbers of 18 and 15 digits, converts the 15-digit form to 18 digits
 * and reads birth dates from them. The validators check length and digits, then the province code
 * against PROVINCE_CODES, then the birth date through isValidBirthday. For 18 digits they also
 * compare the check character from getCheckCode18, which conver15CardTo18 reuses to append its
 * last character. The getters only slice by length and do not validate, so run a validator first.
 */
package com.ixnorex.hailiao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号码（GB 11643）的校验与出生日期读取
 * <p>
 * 18 位：6 位地址码（前两位为省级代码）+ 8 位出生日期 yyyyMMdd + 3 位顺序码 + 1 位校验码；
 * 15 位（旧号码）：6 位地址码 + 6 位出生日期 yyMMdd（19xx 年）+ 3 位顺序码。
 */
public class IdcardUtils {

    /** 省级行政区代码 */
    private static final Set<String> PROVINCE_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    /** 前 17 位的加权因子 */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** 加权和对 11 取模后对应的校验码 */
    private static final char[] VERIFY_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * isValidBirthday rejects birth years below this.
     */
    private static final int MIN_YEAR = 1900;

    /**
     * 校验 18 位身份证号：格式、省级代码、出生日期、校验码（末位 x 不区分大小写）
     */
    public static boolean validateIdCard18(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        // The first 17 characters must all be digits; only the last may be X.
        String code17 = idCard.substring(0, 17);
        if (!isDigits(code17)) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
            return false;
        }
        if (!isValidBirthday(idCard.substring(6, 14))) {
            return false;
        }
        // Uppercasing lets a lowercase x match the 'X' in VERIFY_CODES.
        char last = Character.toUpperCase(idCard.charAt(17));
        return last == getCheckCode18(code17);
    }

    /**
     * 校验 15 位身份证号：全为数字、省级代码、出生日期
     */
    public static boolean validateIdCard15(String idCard) {
        if (idCard == null || idCard.length() != 15 || !isDigits(idCard)) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idCard.substring(0, 2))) {
            return false;
        }
        // The six digits yyMMdd are prefixed with 19, so a 15-digit number always dates from 1900
        // to 1999.
        return isValidBirthday("19" + idCard.substring(6, 12));
    }

    /**
     * 15 位身份证号转为 18 位（出生年份补 "19"，末尾加校验码）；号码无效时返回 null
     */
    public static String conver15CardTo18(String idCard) {
        if (!validateIdCard15(idCard)) {
            return null;
        }
        // Inserts 19 after the 6-digit address code, giving 6 + 2 + 9 = 17 digits for the check
        // code.
        String code17 = idCard.substring(0, 6) + "19" + idCard.substring(6);
        return code17 + getCheckCode18(code17);
    }

    /**
     * 出生年份；号码无效时返回 null
     */
    public static Short getYearByIdCard(String idCard) {
        String birthday = getBirthByIdCard(idCard);
        return birthday == null ? null : Short.valueOf(birthday.substring(0, 4));
    }

    /**
     * 出生月份（1-12）；号码无效时返回 null
     */
    public static Short getMonthByIdCard(String idCard) {
        String birthday = getBirthByIdCard(idCard);
        return birthday == null ? null : Short.valueOf(birthday.substring(4, 6));
    }

    /**
     * 出生日（1-31）；号码无效时返回 null
     */
    public static Short getDateByIdCard(String idCard) {
        String birthday = getBirthByIdCard(idCard);
        return birthday == null ? null : Short.valueOf(birthday.substring(6, 8));
    }

    /**
     * 出生日期 yyyyMMdd（15 位号码按 19xx 年）；号码长度不对时返回 null
     */
    public static String getBirthByIdCard(String idCard) {
        // Only length is checked: any 18-character string yields its characters 6 to 13, digits or
        // not.
        if (idCard == null) {
            return null;
        }
        if (idCard.length() == 18) {
            return idCard.substring(6, 14);
        }
        if (idCard.length() == 15) {
            return "19" + idCard.substring(6, 12);
        }
        return null;
    }

    /**
     * 由前 17 位计算校验码
     */
    private static char getCheckCode18(String code17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted digit sum: seventeen 1s give 7+9+10+5+8+4+2+1+6+3+7+9+10+5+8+4+2 = 100, and
            // 100 % 11 = 1 selects check code '0'.
            sum += (code17.charAt(i) - '0') * POWER[i];
        }
        return VERIFY_CODES[sum % 11];
    }

    /**
     * yyyyMMdd 是否是真实存在、不晚于今天、不早于 1900 年的日期
     */
    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible values such as month 13 or day 32 instead of
        // rolling them into the next month.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return false;
        }
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        // The upper bound is the current moment in the device's zone, so a birth date after today
        // fails.
        return year >= MIN_YEAR && !birthday.after(new Date());
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
