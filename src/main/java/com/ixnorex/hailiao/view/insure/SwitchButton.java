package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round knob. The knob's place along the track is
 * the "process", 0 (left, off) to 100 (right, on); checking or unchecking moves it to the end. A
 * tap toggles the checked state and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    /** Knob position, 0..100. */
    private int mProcess;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
        setBackground(null);
        setClickable(true);
    }

    /**
     * Places the knob without changing the checked state.
     *
     * @param process 0 (off end) to 100 (on end)
     */
    public void setProcess(int process) {
        mProcess = Math.max(0, Math.min(100, process));
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        mProcess = checked ? 100 : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mProcess >= 50 ? 0xFFF39800 : 0xFFD0D0D0);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        float inset = h * 0.08f;
        float cx = r + (w - 2 * r) * mProcess / 100f;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, r, r - inset, mPaint);
    }
}
