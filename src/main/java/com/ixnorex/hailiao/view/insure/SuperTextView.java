package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: left icon, left text, right text and right icon (an arrow), from left to right.
 * The texts and icons come from the layout attributes sLeftText, sRightText, sLeftIcon and
 * sRightIcon (app namespace; the left text also from android:text) or from the setters; a part left
 * empty is hidden.
 */
public class SuperTextView extends LinearLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    /** Indexes of the parts for {@link #getView(int)}. */
    public static final int LEFT_ICON = 1;
    public static final int LEFT_TEXT = 2;
    public static final int RIGHT_TEXT = 3;
    public static final int RIGHT_ICON = 4;

    private final ImageView mLeftIcon;
    private final TextView mLeftText;
    private final TextView mRightText;
    private final ImageView mRightIcon;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (15 * d);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, 0, pad, 0);
        }
        setMinimumHeight((int) (48 * d));

        mLeftIcon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.rightMargin = (int) (10 * d);
        addView(mLeftIcon, iconLp);

        mLeftText = new TextView(context);
        mLeftText.setTextSize(15);
        mLeftText.setTextColor(0xFF333333);
        addView(mLeftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightText = new TextView(context);
        mRightText.setTextSize(14);
        mRightText.setTextColor(0xFF999999);
        addView(mRightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRightIcon = new ImageView(context);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = (int) (8 * d);
        addView(mRightIcon, arrowLp);

        String leftText = readText(attrs, "sLeftText");
        int textRes = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        setLeftString(leftText == null && attrs != null
                ? (textRes != 0 ? getResources().getString(textRes)
                        : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"))
                : leftText);
        setRightString(readText(attrs, "sRightText"));
        setIcon(mLeftIcon, readDrawable(attrs, "sLeftIcon"));
        setIcon(mRightIcon, readDrawable(attrs, "sRightIcon"));
    }

    private String readText(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int resId = attrs.getAttributeResourceValue(APP_NS, name, 0);
        return resId != 0 ? getResources().getString(resId) : attrs.getAttributeValue(APP_NS, name);
    }

    private Drawable readDrawable(AttributeSet attrs, String name) {
        int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NS, name, 0);
        return resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
    }

    private static void setIcon(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        view.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setLeftString(String text) {
        mLeftText.setText(text);
    }

    public void setRightString(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * One part of the row: {@link #LEFT_ICON}, {@link #LEFT_TEXT}, {@link #RIGHT_TEXT} or
     * {@link #RIGHT_ICON} (a badge is bound to the right icon); null for another index.
     */
    public View getView(int index) {
        switch (index) {
            case LEFT_ICON:
                return mLeftIcon;
            case LEFT_TEXT:
                return mLeftText;
            case RIGHT_TEXT:
                return mRightText;
            case RIGHT_ICON:
                return mRightIcon;
            default:
                return null;
        }
    }
}
