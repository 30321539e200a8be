/*
 * Draws a vertical strip of 27 equal letter slots and turns touches on it into letter choices.
 * dispatchTouchEvent maps the touch's y coordinate to a slot index and stores it in mChoose. It
 * then notifies the listener, fills the dialog TextView and invalidates, so onDraw repaints that
 * slot highlighted and bold. Lifting or cancelling resets mChoose to -1 and hides the dialog, so
 * touching the same letter again is reported again.
 */
package com.ixnorex.hailiao.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index beside a contact list: the letters A-Z and "#" from top to bottom. Touching or
 * sliding over a letter tells the listener that letter and shows it large in the given TextView
 * until the finger lifts.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the highlighted slot; -1 means none, which matches no i in onDraw.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Told of the letter touched.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Centre alignment makes the x given to drawText the middle of the text, so getWidth() /
        // 2f centres every letter.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The TextView that shows the touched letter large.
     */
    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height: a 540 px view gives 540 / 27 = 20 px per
        // slot.
        float singleHeight = (float) getHeight() / LETTERS.length;
        // The text fills 80% of a slot but never exceeds 12 sp; a 20 px slot gives 16 px unless 12
        // sp is smaller on this screen.
        mPaint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            // ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline until the glyph's middle sits on the slot centre.
            float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Scales y to a slot: y = 270 in a 540 px view gives (int) 13.5 = 13, "N". Touches above
        // the top or below the bottom give indices outside 0..26, which the range check below
        // drops.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of slot notifies, so sliding within one letter fires the listener
                // once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the following moves and
        // the final up keep arriving here.
        return true;
    }
}
