/*
 * Builds an alert dialog in code. builder creates a vertical white card holding a title, a
 * message, a 1 px divider and a row of two equal-width buttons, then wraps it in a Dialog of the
 * given theme. The setters fill in and reveal those parts, so builder must run before any of them
 * and before show, since they all use the views and Dialog it creates. Each button click runs the
 * caller's listener and then closes the dialog.
 */
package com.ixnorex.hailiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style alert: a white rounded box with a bold title, a message and one or two buttons along
 * the bottom. Built in a chain: builder(style), then the setters, then show().
 */
public class AlertIosDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private LinearLayout mButtons;
    private TextView mPositive;
    private TextView mNegative;

    public AlertIosDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Starts a new dialog with this theme; the earlier one, if any, is dropped.
     */
    public AlertIosDialog builder(int themeResId) {
        float d = mContext.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 32 px at density 2; used as the title and message padding.
        int pad = (int) (16 * d);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * d);
        root.setBackground(bg);

        mTitle = new TextView(mContext);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setPadding(pad, pad, pad, 0);
        // The title, message and both buttons start hidden; each setter shows its part only when
        // given text, so unused parts take no space.
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);

        mMsg = new TextView(mContext);
        mMsg.setGravity(Gravity.CENTER);
        mMsg.setTextSize(15);
        mMsg.setTextColor(0xFF333333);
        mMsg.setPadding(pad, pad / 2, pad, pad);
        mMsg.setVisibility(View.GONE);
        root.addView(mMsg);

        View line = new View(mContext);
        line.setBackgroundColor(0xFFD5D5D5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mButtons = new LinearLayout(mContext);
        mButtons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * d)));
        // The negative button is added first, so it sits on the left. Each button has weight 1 in
        // a zero-width slot, so one visible button fills the row and two split it in half.
        mNegative = newButton(0xFF333333);
        mPositive = newButton(0xFF037BFF);

        // A new Dialog and new views are made on each call, so calling builder again discards
        // earlier setter calls.
        mDialog = new Dialog(mContext, themeResId);
        mDialog.setContentView(root);
        return this;
    }

    private TextView newButton(int color) {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setVisibility(View.GONE);
        mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * Dialog width as a share of the screen width, e.g. 0.8.
     */
    public AlertIosDialog setAlertDialogSize(double widthRatio) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Uses the Dialog's window, so it must follow builder; e.g. 0.8 on a 1080 px wide screen
        // gives 864 px, with the height following the content.
        mDialog.getWindow().setLayout((int) (dm.widthPixels * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public AlertIosDialog setTitle(String title) {
        mTitle.setText(title);
        // Null or empty text hides the title again.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertIosDialog setMsg(String msg) {
        mMsg.setText(msg);
        mMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The confirming button; an empty text shows "确定". The dialog closes after the listener.
     */
    public AlertIosDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositive, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    /**
     * The cancelling button; an empty text shows "取消". The dialog closes after the listener.
     */
    public AlertIosDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegative, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    /**
     * Wraps the listener so the dialog is dismissed after it runs, even when the listener is null;
     * calling again replaces the earlier listener.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Does nothing before builder or once the dialog is closed, so a button's own dismiss and
        // a caller's dismiss can both run.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
