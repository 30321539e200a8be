/*
 * Static helpers that convert between date strings, Date, Calendar and milliseconds, and read the
 * current date and time. Most methods build a new SimpleDateFormat on each call in the device's
 * default time zone. calendarToMsgTime and stringToDateUTC instead fix the zone to UTC, so text
 * written by one should be read back in UTC. Parse failures are printed and turned into null or 0
 * rather than thrown.
 */
package com.ixnorex.hailiao.util;

import com.valledex.util.CommonMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 日期与时间的转换和计算
 * <p>
 * 消息时间（北斗报文里的 6 字节时间）的字符串形式为 "yyMMddHHmmss"，
 * 界面与服务器使用 "yyyy-MM-dd HH:mm:ss"。
 */
public class CalendarUtils {

    /** 界面与服务器的时间格式 */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 报文时间格式 */
    public static final String MSG_TIME_FORMAT = "yyMMddHHmmss";

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 时间之间的秒数
     */
    public static int CompareTime(String beginCalendarStr, String endCalendarStr) {
        return CommonMethod.CompareTime(beginCalendarStr, endCalendarStr);
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 时间之间的时长，格式为 x小时x分x秒
     */
    public static String CompareTimeforDuration(String beginCalendarStr, String endCalendarStr) {
        return CommonMethod.CompareTimeforDuration(beginCalendarStr, endCalendarStr);
    }

    /**
     * 按给定格式把字符串转为 Calendar，空串或无法解析时返回 null
     */
    public static Calendar StringToCalendar(String value, String format) {
        // Null and empty text return null before parsing; other text that cannot be parsed returns
        // null through the catch.
        if (value == null || value.equals("")) {
            return null;
        }
        try {
            // A new formatter per call means concurrent callers never share one, since
            // SimpleDateFormat keeps mutable state while parsing.
            Date date = new SimpleDateFormat(format).parse(value);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期转报文时间 "yyMMddHHmmss"（UTC，与轨迹点时间一致，导出按 UTC 读取）
     */
    public static String calendarToMsgTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(MSG_TIME_FORMAT);
        // Without UTC the formatter would write the device's local hour; on a UTC+8 device that
        // would be eight hours ahead of this value.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * 当前时间，位置上报用，格式 "yyyyMMddHHmmss"
     */
    public static String getMsgTime() {
        // Four-digit year, unlike MSG_TIME_FORMAT, and in the device's zone rather than UTC.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"（投保时间、组队上报时间）
     */
    public static String getInsureTime() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    /**
     * 当前时刻 "HH:mm"
     */
    public static String getMiniteTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * 今天的日期，如 "2024年1月8日"
     */
    public static String getCurrentDate4Chinese() {
        // Month and day come from plain ints, so they have no leading zero.
        return getCurrentYear() + "年" + getCurrentMonth() + "月" + getCurrentDay() + "日";
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 当前月份，1-12 */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so one is added to give 1-12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某年某月（1-12）的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only year and month decide the result; the day
        // defaults to the first, which exists in every month.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        // Converts the 1-12 month to Calendar's 0-11; getActualMaximum then accounts for leap
        // years, giving 29 for a leap year's February and 28 otherwise.
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * date 之后第 x 天（x 为负时向前）
     */
    public static Date getNextXDay(Date date, int x) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add rolls over month and year ends, so x = 1 on a month's last day gives the next
        // month's first day.
        calendar.add(Calendar.DAY_OF_MONTH, x);
        return calendar.getTime();
    }

    /**
     * date 之后第 x 天的日期文字，如 "01月09日"（天气预报逐日显示）
     */
    public static String getNextDays(Date date, int x) {
        return new SimpleDateFormat("MM月dd日").format(getNextXDay(date, x));
    }

    /**
     * 按格式解析时间字符串，返回毫秒数；无法解析时返回 0
     */
    public static long getTime(String time, String format) {
        try {
            // Parsed in the device's zone, so the same text yields different millis on devices in
            // different zones.
            return new SimpleDateFormat(format).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Failure returns 0 instead of throwing.
            return 0;
        }
    }

    /**
     * 毫秒数按格式转为时间字符串
     */
    public static String getTime(long timeMillis, String format) {
        // Formatted in the device's zone.
        return new SimpleDateFormat(format).format(new Date(timeMillis));
    }

    /**
     * 按格式把字符串当作 UTC 时间解析；无法解析时返回 null
     */
    public static Date stringToDateUTC(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The UTC zone set above applies unless the format itself contains a zone field.
            return sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
