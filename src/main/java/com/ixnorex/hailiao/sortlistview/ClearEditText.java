/*
 * An EditText that registers itself as its own TextWatcher so each text change triggers a redraw,
 * and that draws and hit-tests a clear mark sized from the display density. markShown gates both
 * drawing and tapping on focus and non-empty text, and markLeft gives the horizontal position they
 * share.
 */
package com.ixnorex.hailiao.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search box with a clear mark at its right end, shown while it holds text and has the focus; a
 * tap on the mark empties the box. The mark is drawn as a grey circle with a white cross unless
 * the layout gives a right compound drawable.
 */
public class ClearEditText extends EditText implements TextWatcher {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMarkSize;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 18 dp in pixels: at density 2.0 the mark is 36 px wide and the cross strokes are 4 px.
        mMarkSize = (int) (18 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Index 2 is the right compound drawable; without one, the right padding grows by 1.5
        // marks, for example 54 px at density 2.0, so the text stops before the mark.
        if (getCompoundDrawables()[2] == null) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + mMarkSize + mMarkSize / 2, getPaddingBottom());
        }
        addTextChangedListener(this);
    }

    private boolean markShown() {
        return hasFocus() && length() > 0;
    }

    /** Left edge of the mark, in view coordinates (not counting scroll). */
    private int markLeft() {
        // Half a mark of margin is left at the right edge: in a 400 px wide view at density 2.0,
        // the mark spans x 346 to 382.
        return getWidth() - mMarkSize - mMarkSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!markShown() || getCompoundDrawables()[2] != null) {
            return;
        }
        float r = mMarkSize / 2f;
        // The canvas is translated by the scroll offset, so adding getScrollX and getScrollY keeps
        // the mark in place while long text scrolls.
        float cx = getScrollX() + markLeft() + r;
        float cy = getScrollY() + getHeight() / 2f;
        mPaint.setColor(0xFFBBBBBB);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        float d = r / 2.2f;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area starts half a mark left of the drawn mark, for example at x 328 in a 400 px
        // view at density 2.0, and runs to the right edge; it is the same with or without a right
        // compound drawable.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && markShown()
                && event.getX() >= markLeft() - mMarkSize / 2f) {
            // The consumed up event is not passed to EditText; DOWN events still go to it because
            // only ACTION_UP is tested.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Redrawing on every change makes the mark appear after the first character and disappear
        // when the box is emptied.
        invalidate();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
