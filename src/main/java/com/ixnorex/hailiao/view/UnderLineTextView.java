/*
 * Draws its text underlined and tints itself while touched. It fires its click on the initial
 * press. Each constructor sets the underline flag on the paint, and onTouchEvent switches between
 * the pressed and normal colour resources.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnorex.hailiao.R;

/**
 * 自定义链接点击状态
 *
 */
public class UnderLineTextView extends TextView {

    /**
     * 代码设置属性
     *
     * @param context
     */
    public UnderLineTextView(Context context) {
        super(context);
        // setFlags replaces all of the paint's flags with underline alone, rather than adding
        // underline to the existing ones.
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * 布局中使用
     *
     * @param context
     * @param attrs
     */
    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * 布局中使用
     *
     * @param context
     * @param attrs
     */
    public UnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    /**
     * The click runs on ACTION_DOWN rather than on release, so a press that is then dragged away
     * still counts. Returning true consumes every event, which keeps UP and CANCEL arriving to
     * restore the orange colour. Other actions, such as MOVE, leave the colour unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColor(getResources().getColor(R.color.btn_unenable));
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setTextColor(getResources().getColor(R.color.btn_orange));
                break;
        }
        return true;
    }
}
