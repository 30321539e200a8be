/*
 * Puts the given text on the system clipboard as a plain-text clip labelled "copy".
 */
package com.ixnorex.hailiao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copy", text);
        cmb.setPrimaryClip(clip);
    }
}
