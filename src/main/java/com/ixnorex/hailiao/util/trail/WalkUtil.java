/*
 * Builds a list of ARGB colours for a trail by stepping the HSV hue evenly from 120 down to 0, at
 * 0.9 saturation and 0.9 value.
 */
package com.ixnorex.hailiao.util.trail;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹线的渐变颜色
 */
public class WalkUtil {

    /** 起点颜色的色相（绿） */
    private static final float START_HUE = 120f;
    /** 终点颜色的色相（红） */
    private static final float END_HUE = 0f;

    /**
     * count 个颜色，从起点的绿色经黄色渐变到终点的红色；count 为 1 时只有绿色
     */
    public static List<Integer> getColorList(int count, Context context) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Spreads i over 0..1 so the last colour lands exactly on the end hue; e.g. count 3
            // gives hues 120, 60, 0. A count of 0 or less gives an empty list.
            float fraction = count == 1 ? 0f : (float) i / (count - 1);
            float hue = START_HUE + (END_HUE - START_HUE) * fraction;
            colors.add(Color.HSVToColor(new float[]{hue, 0.9f, 0.9f}));
        }
        return colors;
    }
}
