/*
 * Encodes chat emoji as four-character codes and renders them: getFaceCode and the number lookup
 * map between list positions and codes, while dealExpressionBYH finds codes in a SpannableString
 * and covers each one with a FaceSpan that draws the matching emoji in place of the code text.
 */
package com.ixnorex.hailiao.util.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情
 * <p>
 * 消息文字中的表情以 4 个字符的编码保存和发送："\0" 加两位编号（01、02 ...），
 * 显示时把编码替换为对应的表情符号。
 */
public class ParseEmojiMsgUtil {

    /** 表情编码 */
    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\\\0([0-9a-fA-F]{2})");

    /** 编号 01 起依次对应的表情（Unicode 码位） */
    private static final int[] FACE_CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F617, 0x1F619, 0x1F61A,
            0x1F642, 0x1F917, 0x1F914, 0x1F610, 0x1F611, 0x1F636, 0x1F644, 0x1F60F,
            0x1F623, 0x1F625, 0x1F62E, 0x1F62F, 0x1F62A, 0x1F62B, 0x1F634, 0x1F60C,
            0x1F61B, 0x1F61C, 0x1F61D, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F643,
            0x1F622, 0x1F62D, 0x1F621, 0x1F620, 0x1F631, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F64F, 0x1F4AA, 0x2764, 0x1F339};

    /** 表情数量 */
    public static int getFaceCount() {
        return FACE_CODE_POINTS.length;
    }

    /**
     * 第 index 个（从 0 起）表情的编码，如 index 0 得 "\001"
     */
    public static String getFaceCode(int index) {
        // Numbers are written in decimal with two digits, so index 0 gives "01" and index 51 gives
        // "52".
        return "\\0" + String.format(java.util.Locale.US, "%02d", index + 1);
    }

    /**
     * 第 index 个（从 0 起）表情的符号
     */
    public static String getFaceText(int index) {
        return new String(Character.toChars(FACE_CODE_POINTS[index]));
    }

    /**
     * 编号（编码中 "\0" 后的两位）对应的表情符号；没有这个表情时返回 null
     */
    public static String getFaceTextByNumber(String number) {
        int index;
        try {
            // The number is read as decimal and shifted to a zero-based index, so "05" gives index
            // 4; a matched pair that holds a hex letter, such as "0a", fails to parse and gives
            // null.
            index = Integer.parseInt(number) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        // "00" and numbers above the table size give null, so those codes stay visible as plain
        // text.
        if (index < 0 || index >= FACE_CODE_POINTS.length) {
            return null;
        }
        return getFaceText(index);
    }

    /**
     * 把 spannableString 中从 start 起的表情编码显示为表情，文字本身不变
     */
    public static SpannableString dealExpressionBYH(Context context, SpannableString spannableString,
                                                    TextView textView, int start) {
        Matcher matcher = EMOJI_PATTERN.matcher(spannableString);
        while (matcher.find()) {
            // Only matches that begin at or after start get a span.
            if (matcher.start() < start) {
                continue;
            }
            String face = getFaceTextByNumber(matcher.group(1));
            if (face != null) {
                // The span covers all four characters of the code, so the stored text keeps the
                // code while the view draws one emoji.
                spannableString.setSpan(new FaceSpan(face), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 以表情符号显示一段编码
     */
    static class FaceSpan extends ReplacementSpan {

        private final String face;

        FaceSpan(String face) {
            this.face = face;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                // Copying the paint's metrics makes the line that holds the emoji as tall as
                // ordinary text.
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
            // The width is that of the emoji string, not of the four code characters it replaces.
            return Math.round(paint.measureText(face));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // y is the baseline, so the emoji sits on the same baseline as the surrounding text.
            canvas.drawText(face, x, y, paint);
        }
    }
}
