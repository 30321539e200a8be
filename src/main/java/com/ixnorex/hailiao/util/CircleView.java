/*
 * Custom View that draws a round avatar: a filled circle whose colour comes from RandomColorUtil
 * using colorValue, the first character of mContent in white, and a red arc of sweepAngle degrees.
 * The constructor picks text size and stroke width from screen density and derives one square size
 * from them, which onMeasure and onDraw both use.
 */
package com.ixnorex.hailiao.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixnorex.hailiao.util.CircleHead.RandomColorUtil;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 继承View重写onDraw方法
 * 自定义圆形字体 view
 */
public class CircleView extends View {

    /**
     * Only the first character is ever drawn, and it also sets the view size in the constructor.
     */
    String mContent = "hi";
    Paint ringPaint;
    RectF rectF;
    Paint circlePaint;
    TextPaint paint;
    int colorValue = 7;
    int STROKE_WIDTH = 10;
    float textWidth;
    int desireWidth;

    /**
     * Degrees of the red ring to draw, starting at the top; at 0 no arc is visible.
     */
    float sweepAngle = 0;


    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new TextPaint();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        // At 400 dpi and above the stroke stays 10 with text size 50; xhigh density uses 8 and 39;
        // anything lower uses 3 and 18.
        if (density >= 400) {
            paint.setTextSize(50);
        } else if(density >= DisplayMetrics.DENSITY_XHIGH){
            STROKE_WIDTH = 8;
            paint.setTextSize(39);
        } else {
            STROKE_WIDTH = 3;
            paint.setTextSize(18);
        }
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        circlePaint = new Paint();
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(RandomColorUtil.RandomColor(colorValue));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.RED);
        ringPaint.setStrokeWidth(STROKE_WIDTH);
        ringPaint.setStyle(Paint.Style.STROKE);

        textWidth = paint.measureText(mContent, 0, 1);

        // The side length is the first glyph's width plus eight strokes: a glyph 30 px wide at
        // stroke 10 gives a 110 px square.
        desireWidth = (int) (textWidth + STROKE_WIDTH * 8);

        // Inset by half the stroke so the ring's stroke, which is centred on this rectangle, stays
        // inside the view's bounds.
        rectF = new RectF(
                STROKE_WIDTH / 2,
                STROKE_WIDTH / 2,
                desireWidth - STROKE_WIDTH / 2,
                desireWidth - STROKE_WIDTH / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored, so the view is always desireWidth square whatever the
        // layout asks for.
        setMeasuredDimension(desireWidth, desireWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        circlePaint.setColor(RandomColorUtil.RandomColor(colorValue));
        // The baseline is moved down by half of the ascent plus descent so that the glyph is
        // vertically centred on the canvas.
        int py = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
        canvas.drawCircle(desireWidth / 2, desireWidth / 2, desireWidth / 2, circlePaint);

        if (mContent.length() > 0) {
            // A first character that encodes to one byte in the default charset gets a leading
            // space and a different x offset from a multi-byte character.
            if (mContent.substring(0, 1).getBytes().length < 2) {
                canvas.drawText(" " + mContent.substring(0, 1), STROKE_WIDTH * 3 - 5, py, paint);
            } else {
                canvas.drawText(mContent.substring(0, 1), STROKE_WIDTH * 3 - 2, py, paint);
            }
        }

        canvas.save();
        // Rotating by -90 degrees about the centre makes the arc's 0 degree start point the top of
        // the circle instead of the right side.
        canvas.rotate(-90f, desireWidth / 2, desireWidth / 2);
        canvas.drawArc(rectF, 0f, sweepAngle, false, ringPaint);
        canvas.restore();
    }

    public void setHeadView(String content) {
        if (!this.mContent.equals(content)) {
            this.mContent = content;
            postInvalidate();
        }
    }

    /**
     * The argument is ignored and colorValue is set back to 7; neither colour setter invalidates,
     * so the new colour appears on the next redraw.
     */
    public void setHeadColorConstant(long colorint) {
        try {
            this.colorValue = 7;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void setHeadColorChange(long colorint) {
        try {
            this.colorValue = (int) colorint;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
