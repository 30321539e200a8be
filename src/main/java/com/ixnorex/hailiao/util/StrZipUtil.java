/*
 * Turns strings into compact storable text and back: compress encodes as UTF-8, gzips and
 * Base64-encodes without line breaks, and uncompress undoes those steps in reverse order.
 */
package com.ixnorex.hailiao.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串压缩：GZIP 压缩后用 Base64 保存为字符串（轨迹点存库用）
 */
public class StrZipUtil {

    /**
     * 压缩
     */
    public static String compress(String str) throws IOException {
        // Null and empty strings pass through unchanged in both directions, so
        // uncompress(compress(s)) also gives s for them.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // The gzip stream must be closed before the buffer is read, because close writes the
        // remaining compressed data and the trailer.
        gzip.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 解压缩；不是压缩结果的字符串抛出 IOException
     */
    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException("not a compressed string", e);
        }
        // Decoded bytes that do not start with a gzip header make this constructor throw an
        // IOException.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = gzip.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
        }
        gzip.close();
        return out.toString("UTF-8");
    }
}
