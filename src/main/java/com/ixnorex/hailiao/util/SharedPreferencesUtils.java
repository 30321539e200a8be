/*
 * Reads and writes app settings in one private preferences file reached through the MainApp
 * instance; put picks the typed setter from the value's runtime class, and each getter falls back
 * to converting the raw stored value when the key holds another type.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnorex.hailiao.MainApp;

/**
 * 应用设置的存取：所有设置保存在应用的 "hailiao" 偏好文件中
 */
public class SharedPreferencesUtils {

    /** 偏好文件名 */
    public static final String FILE_NAME = "hailiao";

    private static SharedPreferences getSp() {
        return MainApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个值，按值的类型写入（boolean/int/long/float/String）
     *
     * @return 写入是否成功
     */
    public static boolean put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // A null value deletes the key, so a later getString returns "" and getInt returns 0.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double 1.5, is stored as its toString text "1.5".
            editor.putString(key, value.toString());
        }
        // commit() writes synchronously and returns false when the write fails.
        return editor.commit();
    }

    /** 取字符串，未保存时为 "" */
    public static String getString(String key) {
        SharedPreferences sp = getSp();
        try {
            return sp.getString(key, "");
        } catch (ClassCastException e) {
            return String.valueOf(sp.getAll().get(key));
        }
    }

    /** 取整数，未保存时为 0 */
    public static int getInt(String key) {
        SharedPreferences sp = getSp();
        try {
            return sp.getInt(key, 0);
        } catch (ClassCastException e) {
            // The cast to int keeps only the low 32 bits, so a stored long that does not fit in an
            // int comes back changed.
            return (int) toLong(sp.getAll().get(key));
        }
    }

    /** 取长整数，未保存时为 0 */
    public static long getLong(String key) {
        SharedPreferences sp = getSp();
        try {
            return sp.getLong(key, 0L);
        } catch (ClassCastException e) {
            return toLong(sp.getAll().get(key));
        }
    }

    /** 取布尔值，未保存时为 false */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getSp();
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            // Only the text "true", in any letter case, gives true; a stored "yes" or a number
            // gives false.
            return Boolean.parseBoolean(String.valueOf(sp.getAll().get(key)));
        }
    }

    /**
     * 以其它类型保存的数值（如以 int 保存、按 long 读取）
     */
    private static long toLong(Object value) {
        // Boxed numbers of any type convert directly; other values are turned into text, trimmed
        // and parsed, so " 12 " gives 12 and "abc" gives 0.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
