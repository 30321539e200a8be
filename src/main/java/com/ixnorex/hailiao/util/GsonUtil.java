/*
 * Converts between objects and JSON with one shared Gson instance, and reads JSON text from the
 * app's assets. jsonToList parses the text into a tree and converts each array element with the
 * given class, so no TypeToken is needed. getJsonFromFile supplies text that the other methods can
 * then parse.
 */
package com.ixnorex.hailiao.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与对象之间的转换
 */
public class GsonUtil {

    /**
     * Gson keeps no per-call state, so one instance serves all calls and threads.
     */
    private static final Gson gson = new Gson();

    /**
     * 对象转 JSON
     */
    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON 转对象；空串时返回 null
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        // Null and empty text return null before Gson is called.
        if (json == null || json.equals("")) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    /**
     * JSON 数组转列表；空串或非数组时返回空列表
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.equals("")) {
            return list;
        }
        // Parsed as a tree first so that a JSON object or primitive gives an empty list instead of
        // a failed cast.
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            // Each element is converted on its own; with only a Class<T>, Gson could not type a
            // whole List<T> in one call.
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }

    /**
     * 同 jsonToList
     */
    public static <T> List<T> jsonToBeanList(String json, Class<T> cls) {
        return jsonToList(json, cls);
    }

    /**
     * 读取 assets 中的 JSON 文件内容；读取失败时返回 ""
     */
    public static String getJsonFromFile(String fileName, Activity activity) {
        InputStream in = null;
        try {
            in = activity.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until read returns -1, so an asset of any size is collected
            // whole before decoding.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end, not per chunk, keeps multi-byte UTF-8 characters that
            // straddle a chunk border intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
