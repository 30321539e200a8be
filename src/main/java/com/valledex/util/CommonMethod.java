/*
 * Static helpers for the app. They pack a location into a fixed byte layout or a tagged string,
 * and they format and difference times held as Calendar objects or yyyy-MM-dd HH:mm:ss strings.
 * They also validate phone and card numbers, format sizes and coordinates, and wrap Android
 * services for vibration, clipboard, scrolling and device ids. The String overload of CompareTime
 * goes through StringToCalendar, CompareTimeforDuration goes through it, and convertToSexagesimal
 * goes through getdPoint and myRound. The only shared state is lastClickTime, which
 * isFastDoubleClick reads and writes.
 */
package com.valledex.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通用方法
 */
public class CommonMethod {

    /**
     * Time of the last click accepted by isFastDoubleClick, shared by all callers. It is zero
     * until the first accepted click, so the first call always counts as a new click.
     */
    private static long lastClickTime;

    /**
     * 位置转字节：经度4、纬度4、高程2、速度2，末尾补FFFF
     */
    public static byte[] castLocationToByte(Double longitude, Double latitude, Double altitude, Float speed, Float direction) {

        // Coordinates are scaled to units of 1e-7 degree and rounded, so 30.5 becomes 305000000.
        Long lat = Math.round(latitude * 10000000);
        Long lng = Math.round(longitude * 10000000);

        Long alt = Math.round(altitude);
        // Speed is kept in hundredths and rounded, so 3.456 becomes 346.
        Long spd = (long) (Math.round(speed * 100));

        // A negative latitude is offset by 1800000000: -30.5 gives -305000000, which becomes
        // 1495000000.
        Long allLat = new Long(1800000000);//180度
        // The offset equals 3600000000 minus 2^32, which is -694967296. A negative longitude is
        // added to it.
        Long allLng = new Long(3600000000L - 4294967296L);//360度 转为负数 然后16进制
        if (lat < 0) {
            lat = allLat + lat;
        }
        if (lng < 0) {
            lng = allLng + lng;
        }
        // A negative altitude becomes 61440 minus itself, so -5 becomes 61445.
        if (alt < 0) {
            alt = 61440 - alt;
        }

        String latStr = BdCommonMethod.castDcmStringToHexString(lat.toString(), 4);//纬度：4
        String lngStr = BdCommonMethod.castDcmStringToHexString(lng.toString(), 4);//经度：4
        String altStr = BdCommonMethod.castDcmStringToHexString(alt.toString(), 2);//高程：2
        String speedStr = BdCommonMethod.castDcmStringToHexString(spd.toString(), 2);//速度：2

        // Field order is longitude, latitude, altitude and speed, then FFFF, for 4+4+2+2+2 = 14
        // bytes.
        return BdCommonMethod.castHexStringToByte(lngStr+latStr+altStr+speedStr + "FFFF");
    }


    // 使用String.format("%.7f", ); 这里7f是七位小数点
    public static String castLocationToString(Double longitude, Double latitude, Double altitude, Float speed, Float direction) {

        // Coordinates get seven decimals and altitude and speed get two. Direction is always
        // written as 0, whatever is passed.
        String latStr = String.format("%.7f", latitude.doubleValue());
        String lngStr = String.format("%.7f", longitude.doubleValue());
        String altStr = String.format("%.2f", altitude.doubleValue());
        String speedStr = String.format("%.2f", speed.floatValue());

        String locInfoStr = "<longitude>" + lngStr + "</longitude>"
                + "<latitude>" + latStr + "</latitude>"
                + "<altitude>" + altStr + "</altitude>"  // 单位 : 米
                + "<direction>0</direction>"
                + "<speed>" + speedStr + "</speed>";
        return locInfoStr;
    }

    /**
     * 返回一个定长的随机字符串(只包含大小写字母、数字)
     *
     * @param length
     *            随机字符串长度
     * @return 随机字符串
     */
    public static String getRandomString(int length) {
        // 字符表（0-9，a-z，0-9，A-Z）
        String str = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        Random randGen = null;

        char[] numbersAndLetters = null;

        // A length below 1 gives null rather than an empty string.
        if (length < 1) {
            return null;
        }
        if (randGen == null) {
            randGen = new Random();
            numbersAndLetters = str.toCharArray();
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            // Each character is picked by index from the table. Digits appear in it twice, so they
            // come up more often than letters.
            randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
        }
        return new String(randBuffer);
    }


    /**
     * <p>
     * 取得的某人的年龄
     * </p>
     *
     * @param cBirthday 参数为Calendar
     * @return 返回String
     */
    public static String getAge(Calendar cBirthday) throws Exception {
        Date birthDay = cBirthday.getTime();
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and takes one off while this year's birthday is still
        // ahead, meaning the current month is earlier, or the month is the same and the day is
        // earlier. A birthday in the current month one day after today gives the year difference
        // minus one.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age + "";
    }

    // 防止快速重复点击
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true within 800 ms of the last accepted click. A true result does not move
        // lastClickTime, so clicks every 500 ms are accepted at 0, 1000 and 2000 ms. A zero or
        // negative gap, as when the clock moves back, counts as a new click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public static Calendar StringToCalendar(String value) {
        Calendar dayc1 = null;

        // Null or empty input gives null without parsing.
        if (value == null || value.equals("")) {
            return dayc1;
        }

        dayc1 = new GregorianCalendar();
        // Only this pattern is accepted, read in the default time zone. A parse failure prints the
        // trace and returns null.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date daystart;
        try {
            daystart = df.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        dayc1.setTime(daystart);
        return dayc1;
    }

    public static String CalendarToString(Calendar calendar, String format) {
        // 转化为string类型
        if (calendar == null) {
            // A null calendar formats the current time, and a null format falls back to yyyy-MM-dd
            // HH:mm:ss.
            calendar = Calendar.getInstance();
        }
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

    // 计算两个时间之间的秒数差
    public static int CompareTime(String beginCalendarStr, String endCalendarStr) {
        Calendar beginCalendar = StringToCalendar(beginCalendarStr);
        Calendar endCalendar = StringToCalendar(endCalendarStr);
        if (beginCalendar == null || endCalendar == null) {
            // -1 marks an empty or unparseable string.
            return -1;
        }

        long start = beginCalendar.getTimeInMillis();
        long end = endCalendar.getTimeInMillis();
        // The millisecond gap is divided toward zero and cast to int, so 10:00:00 to 11:01:05
        // gives 3665.
        return (int) ((end - start) / (1000)); // 除以1000是为了转换成秒
    }

    // 计算两个时间之间的时长，格式为 x小时x分x秒
    public static String CompareTimeforDuration(String beginCalendarStr, String endCalendarStr) {
        int durationTime = CompareTime(beginCalendarStr, endCalendarStr);
        String result = "";
        // 3665 gives 1小时1分5秒. Zero parts are left out, so 3605 gives 1小时5秒 and 0 gives an empty
        // string. A failed parse yields -1, which becomes -1秒.
        int hour = durationTime / 3600;
        int minute = durationTime % 3600 / 60;
        int second = durationTime % 60;
        if (hour != 0) {
            result = hour + "小时";
        }
        if (minute != 0) {
            result = result + minute + "分";
        }
        if (second != 0) {
            result = result + second + "秒";
        }
        return result;
    }

    /**
     * 求两个时间点的时间差值，返回的是秒
     *
     * @param beginCalendar
     * @param endCalendar
     * @return 返回间隔秒数
     */
    public static int CompareTime(Calendar beginCalendar, Calendar endCalendar) {
        // A null calendar gives -1, as in the String overload.
        if (beginCalendar == null || endCalendar == null) {
            return -1;
        }
        long start = beginCalendar.getTimeInMillis();
        long end = endCalendar.getTimeInMillis();
        return (int) ((end - start) / (1000)); // 除以1000是为了转换成秒
    }


    /**
     * 求两个时间点的时间差值，返回的是毫秒
     *
     * @param beginCalendar
     * @param endCalendar
     * @return 返回间隔时长（毫秒）
     */
    public static long CompareTimeToMillions(Calendar beginCalendar, Calendar endCalendar) {
        if (beginCalendar == null || endCalendar == null) {
            return -1;
        }
        long start = beginCalendar.getTimeInMillis();
        long end = endCalendar.getTimeInMillis();
        // Raw milliseconds, not truncated, and negative when end is before begin.
        return end - start;
    }


    public static String getWeekDay(Calendar c) {
        if (c == null) {
            // A null calendar gives 周一.
            return "周一";
        } else {
            // SUNDAY：周日 MONDAY：周一 TUESDAY：周二 WEDNESDAY：周三
            // THURSDAY：周四 FRIDAY：周五 SATURDAY：周六

            if (2 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周一";
            } else if (3 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周二";
            } else if (4 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周三";
            } else if (5 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周四";
            } else if (6 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周五";
            } else if (7 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周六";
            } else if (1 == c.get(Calendar.DAY_OF_WEEK)) {
                return "周日";
            }
        }
        // Reached only for a DAY_OF_WEEK outside 1 to 7; Calendar numbers Sunday as 1 through
        // Saturday as 7.
        return "周一";
    }

    /**
     * 判断两个时间是不是在同一天 是true 否false
     *
     * @param b
     * @param e
     * @return
     */
    public static Boolean isSameDay(Calendar b, Calendar e) {
        // The year, month and day of month are all compared.
        return (b.get(Calendar.YEAR) == e.get(Calendar.YEAR))
                && (b.get(Calendar.MONTH) == e.get(Calendar.MONTH))
                && (b.get(Calendar.DAY_OF_MONTH) == e.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 截取开始字符串与结束字符串之间的内容
     *
     * @param beginAt     截取的起始位置
     * @param content     源字符串
     * @param beginString 开始字符串
     * @param endString   结束字符串
     * @return
     */
    public static String findString(int beginAt, String content, String beginString, String endString) {
        int stringBegin = content.indexOf(beginString, beginAt);
        int stringEnd = stringBegin == -1 ? -1 : content.indexOf(endString, stringBegin + beginString.length());
        String result = null;
        // Returns null when either marker is missing. The start marker is searched from beginAt and
        // the end marker after the start marker; indexes are shifted after cutting at beginAt.
        if (stringBegin != -1 && stringEnd != -1) {
            // Example: with beginAt 0, content a<b>c</b> and markers <b> and </b>, the start
            // marker is at 1 and the end marker at 5. The start then moves past its marker to 4,
            // so the result is c.
            stringBegin = stringBegin + beginString.length();
            result = content.substring(beginAt);
            result = result.substring(stringBegin - beginAt, stringEnd - beginAt);
        }
        return result;
    }

    /**
     * 获取异常信息
     *
     * @param t
     * @return
     */
    public static String getTrace(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // The text printStackTrace writes, causes included, is collected in the StringWriter and
        // returned as one string.
        t.printStackTrace(writer);
        StringBuffer buffer = stringWriter.getBuffer();
        return buffer.toString();
    }

    // 获取时间的指定字段（Calendar字段常量）
    public static String getYearOrMonthOrDayOrHourOrMinuteOrSecond(Calendar cal, int type) {
        // type is a Calendar field constant. Calendar.MONTH is zero-based, so January gives 0.
        int result = cal.get(type);
        return String.valueOf(result);
    }

    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            try {
                // A failure here, such as a missing permission, is caught so that the fallbacks
                // below still run with a null id.
                device_id = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // The MAC is stored under mac whichever value ends up as device_id.
            json.put("mac", mac);
            // The device id falls back first to the MAC address and then to ANDROID_ID. Any
            // other exception returns null.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            // The JSON holds the two keys mac and device_id.
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设备震动 需要VIBRATE权限
     *
     * @param activity
     * @param milliseconds
     *            震动的时长，单位是毫秒
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * @param activity
     * @param pattern
     *            震动的模式，第1个参数表示手机静止的时长，第2个参数表示手机震动的时长，第3个参数表示手机静止的时长，第4个参数表示手机又震动的时长，以此类推
     * @param isRepeat
     *            是否反复震动，如果是true，反复震动，如果是false，只震动一次
     */
    public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 restarts the pattern from its second element, the first vibration, and -1
        // plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static boolean isMobile(final String str) {
        boolean b;
        // An 11-char string starting with 8 passes without the pattern. Anything else must be 11
        // digits starting with 1, with the second digit from 3 to 9.
        if ((str != null) && (str.length() == 11) && (str.indexOf("8") == 0)) {
            b = true;
        } else {
            Pattern p = Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$");
            Matcher m = p.matcher(str);
            b = m.matches();
        }
        return b;
    }

    public static boolean isBeidou(final String str) {
        boolean b;
        // Four to eight digits with no leading zero: 1234 passes, while 0123 and 123456789 fail.
        Pattern p = Pattern.compile("^[1-9][0-9]{3,7}$");
        Matcher m = p.matcher(str);
        b = m.matches();
        return b;
    }

    private static String castToMob(String number) {
        // Spaces and dashes are removed first, then the prefixes 86, +86 and 17951 are stripped in
        // that order. A number starting +86 loses only +86, and one starting 86 then 17951 loses
        // both.
        String s = number.replace(" ", "").replace("-", "");
        if (s.startsWith("86")) {
            s = s.substring(2);
        }
        if (s.startsWith("+86")) {
            s = s.substring(3);
        }
        if (s.startsWith("17951")) {
            s = s.substring(5);
        }
        return s;
    }

    /**
     * 格式化文件长度
     *
     * @param size
     * @return
     */
    public static String formatDataSize(int size) {
        String ret = "";
        // Below 1 MiB the size is whole KB, truncated, so 1500 gives 1K and 500 gives 0K. From 1
        // MiB up it has two decimals, so 1572864 gives 1.50M.
        if (size < (1024 * 1024)) {
            ret = size / 1024 + "K";
        } else {
            DecimalFormat df = new DecimalFormat("#.00");
            ret = df.format((double) size / (1024 * 1024)) + "M";
        }
        return ret;
    }

    /**
     * copy字符串
     *
     * @param content 要简单复制的内容
     */
    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before the text reaches the clipboard.
        cmb.setText(content.trim());
    }

    /**
     * 使scrollView滑动到最底部
     */
    public static void scroll2Bottom(final ScrollView scroll, final View inner) {
        // Posting to the main looper runs the scroll on the UI thread at a later turn, using the
        // heights measured at that moment.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // 内层高度超过外层
                int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
                // When the content is shorter than the ScrollView the offset is clamped to 0, the
                // top.
                if (offset < 0) {
                    System.out.println("定位...");
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }


    // 保留n位小数
    public static double myRound(double d, int n) {
        // Adds 0.5 and truncates toward zero: 2.345 with n=1 gives 23.95, then 23, then 2.3. For
        // negatives it rounds toward zero, so -1.26 with n=1 gives -12.1, then -12, then -1.2.
        return (long) (d * Math.pow(10, n) + 0.5) / Math.pow(10, n);
    }

    // 北斗部分坐标转六十进制
    public static String convertToSexagesimal(double num) {

        // Works on the absolute value and puts the sign back in front. 116.5 gives 116 degrees,
        // 0.5 × 60 = 30 minutes and 0.0 seconds, so the result is 116°30′0.0″, and -116.5 gives
        // -116°30′0.0″.
        int du = (int) Math.floor(Math.abs(num));
        double temp = getdPoint(Math.abs(num)) * (double) 60;
        int fen = (int) Math.floor(temp);
        // Seconds are the leftover fraction of the minutes times 60, rounded to two decimals
        // through myRound.
        double miao = myRound(getdPoint(temp) * (double) 60, 2);
        if (num < 0) {
            return "-" + du + "°" + fen + "′" + miao + "″";
        } else
            return "" + du + "°" + fen + "′" + miao + "″";
    }


    // 小数部分
    private static double getdPoint(double num) {
        double d = num;
        int fInt = (int) d;
        String s = Double.toString(d);
        BigDecimal b1 = new BigDecimal(s);
        s = Integer.toString(fInt);
        BigDecimal b2 = new BigDecimal(s);
        // The subtraction is done on BigDecimals built from Double.toString, so it is exact in
        // decimal. The result is then narrowed to float, which keeps only float precision; for
        // 116.5 it is 0.5.
        return b1.subtract(b2).floatValue();
    }
}
