/*
 * Progress dialog with a custom text line that, unless autoCancel is turned off, closes itself
 * with a timeout message after 30 seconds. Both constructors inflate the layout in init and forbid
 * cancelling by outside touch. show attaches the view and schedules the timeout on it, and dismiss
 * removes that callback. Displaying, dismissing and cancelling are each skipped once the host
 * Activity is finishing.
 */
package com.ixnorex.hailiao.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.LogUtils;

/**
 * 设置对话框文字控件
 */
public class TextProgressDialog extends ProgressDialog {

    private View mView;
    private boolean autoCancel = true; //自动取消
    private Runnable timeoutTask;

    public TextProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        this.context = (Activity) context;
        this.init();
    }

    public TextProgressDialog(Context context, boolean autoCancel) {
        super(context, R.style.CustomDialog);
        this.context = (Activity) context;
        this.autoCancel = autoCancel;
        this.init();
    }

    public TextView mTextView;
    private Activity context;


    private void init() {

        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_progressbar, null);
        mTextView = (TextView) mView.findViewById(R.id.text_progressbar);

        setCanceledOnTouchOutside(false);

    }

    @Override
    public void show() {

        // Avoids showing twice or on a finishing Activity. The view is set after super.show()
        // because the dialog builds its own content when first shown.
        if (!isShowing() && !context.isFinishing()) {
            super.show();
            setContentView(mView);
        }

        if (autoCancel) {
            if (timeoutTask == null) {
                timeoutTask = () -> {
                    LogUtils.d("倒计时" + (context != null) + (!context.isFinishing()) + isShowing());
                    if (null != context && !context.isFinishing() && isShowing()) {
                        MainApp.getInstance().showMsg("超时请重试");
                        dismiss();
                    }
                };
            }
            // Posted on every call, even when the dialog is already showing, so the same Runnable
            // can be queued several times; removeCallbacks clears every queued copy. 30 * 1000
            // gives 30000 ms.
            mView.postDelayed(timeoutTask, 30 * 1000);
        }
    }


    public void setTextView(String text) {
        mTextView.setText(text);
    }


    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }


    public void showTextView(String string) {
        mTextView.setText(string);
        show();
    }

    @Override
    public void dismiss() {
        // The callback is removed first, so a pending timeout cannot fire later even when the
        // dismiss itself is skipped.
        mView.removeCallbacks(timeoutTask);
        if (null != context && !context.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void cancel() {
        // Dialog.cancel ends by calling dismiss, so the override above also clears the timeout.
        if (null != context && !context.isFinishing()) {
            super.cancel();
        }
    }
}
