/*
 * Draws a vertical list of name/text rows taken from PlanDetails entries. init reads the XML
 * attributes and seeds the list with one row built from the left and right strings. setPlanDetails
 * swaps in a new list and triggers a relayout and a redraw. In style1 each name sits at the left
 * in gray and its text is right-aligned to the view edge. In any other style the text follows its
 * name after a dp gap. Row height is the font height plus a spacing: onMeasure multiplies this by
 * the row count, and onDraw uses it to place each row's baseline.
 */
package com.ixnorex.hailiao.view.insure;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.dto.insure.PlanDetails;
import com.ixnorex.hailiao.util.DisplayUtil;
import com.ixnorex.hailiao.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 保险key-value显示类
 */
public class TextItemView extends View{

    /**
     * style holds one of these values. onDraw tests only for style1, so any other value gets the
     * key-value layout.
     */
    public final static  int style1 = 1;//大标题样式
    public final static  int style2 = 2;//key-value样式
    private String leftTextString;      //左边描述
    private String rightTextString;     //右边内容
    private float textSize;             //字体大小
    /**
     * Gap in dp between a row's name and its text in key-value style, converted to pixels in
     * onDraw; init defaults it to 17.
     */
    private int textDistance;
    /**
     * One entry per drawn row. The reference is replaced rather than copied by setPlanDetails, and
     * a null list draws nothing.
     */
    List<PlanDetails> planDetailsList;

    private Paint paint;
    private int leftTVColor;            //左边描述颜色
    private int rightTVColor;           //右边内容颜色
    private int style;                  //样式模式切换
    /**
     * Row spacing in dp, read only by the AT_MOST height measure; onDraw and the UNSPECIFIED
     * measure use a fixed 10dp instead.
     */
    private float topDistance;          //y上下间距
    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        // The XML constructor calls init; the one-argument constructor delegates here with null
        // attributes, so it gets the default paint and list.
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextItemView);
        init(typedArray);
    }

    public void init( TypedArray typedArray){
        planDetailsList = new ArrayList<>();

        // Attributes are read by raw index into the styleable array, so each index must match the
        // position of its attribute in the declared TextItemView styleable.
        style = typedArray.getInt(14, TextItemView.style1);
        textDistance = typedArray.getInt(12, 17);
        topDistance= typedArray.getFloat(13, 10.0F);

        paint = new Paint();
        // The default text size is 12sp converted to pixels for the current display.
        textSize = typedArray.getDimension(3, DisplayUtil.sp2px(getContext(), 12));

        leftTextString = typedArray.getString(1);
        rightTextString = typedArray.getString(0);

        leftTVColor = typedArray.getColor(4, getResources().getColor(R.color.black_28));
        rightTVColor = typedArray.getColor(5, getResources().getColor(R.color.black_28));

        // A view that never receives setPlanDetails still shows this one XML row. A null name or
        // text here is skipped when drawing.
        planDetailsList.add(new PlanDetails(leftTextString, rightTextString));
        paint.setTextSize(textSize);
    }

    /**
     * Keeps the caller's list itself, so entries the caller changes later appear at the next
     * layout or draw.
     */
    public void setPlanDetails(List<PlanDetails> planDetailsList) {
        this.planDetailsList = planDetailsList;
        this.requestLayout();
        this.invalidate();
    }

    public void setPlanDetails(List<PlanDetails> planDetailsList, int style) {
        this.planDetailsList = planDetailsList;
        this.style = style;
        this.requestLayout();
        this.invalidate();
    }

    public int getStyle() {
        return style;
    }

    /**
     * Unlike the two-argument setPlanDetails, this requests neither layout nor redraw, so the new
     * style shows only at the next draw.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * 重写onMeasure；设置视图宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureViewWidth(widthMeasureSpec),measureViewHeight(heightMeasureSpec));
    }

    /**
     * measure宽
     */
    private int measureViewWidth(int widthMeasure){
        // Every mode returns the spec size, because the EXACTLY branch assigns the same value as
        // the initial one.
        int measureSpecMode = MeasureSpec.getMode(widthMeasure);
        int measureSpecSize = MeasureSpec.getSize(widthMeasure);
        int viewWidth = measureSpecSize;

        if(measureSpecMode == MeasureSpec.EXACTLY){
            viewWidth = measureSpecSize;
        }
        return viewWidth;
    }

    /**
     * measure高
     */
    private int measureViewHeight(int heightMeasure){
        int measureSpecMode = MeasureSpec.getMode(heightMeasure);
        int measureSpecSize = MeasureSpec.getSize(heightMeasure);
        int viewHeight = measureSpecSize;
        LogUtils.d("BenefitsView", "onMeasure:");
        // Font metrics top is negative, so negating it gives the ascent. For example, top -12 and
        // bottom 3 give a height of 15, and topDistance 10dp at density 2 gives 20, so 3 rows
        // measure (15+20)*3 = 105.
        if(measureSpecMode == MeasureSpec.AT_MOST){//按行数计算高度
            float top = -paint.getFontMetrics().top;
            float bottom = paint.getFontMetrics().bottom;
            float height = top + bottom;
            int distance = DisplayUtil.dip2px(getContext(), topDistance);
            // With a null list the height is 0.
            float result = 0;
            if(planDetailsList != null){
                result = (height + distance)  * planDetailsList.size();

                LogUtils.d("BenefitsView", "onMeasure.AT_MOST:" +((height + distance)  * planDetailsList.size()-bottom));
            }
            viewHeight = (int)result;
        }
        if(measureSpecMode == MeasureSpec.EXACTLY){
            viewHeight = measureSpecSize;
            LogUtils.d("BenefitsView", "onMeasure.EXACTLY");
        }
        // With a null list the height stays at one 10dp spacing rather than 0.
        if(measureSpecMode == MeasureSpec.UNSPECIFIED){//按行数计算高度，行距固定10dp
            float top = -paint.getFontMetrics().top;
            float bottom = paint.getFontMetrics().bottom;
            float height = top + bottom;
            int distance = DisplayUtil.dip2px(getContext(), 10);
            float result = distance;
            if(planDetailsList != null){
                result  = (height + distance)  * planDetailsList.size();
                LogUtils.d("BenefitsView", "onMeasure.UNSPECIFIED:" + ((height + distance)  * planDetailsList.size()-bottom));
            }

            viewHeight = (int)result;
        }
        return viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        paint.setAntiAlias(true);
        float top = -paint.getFontMetrics().top;
        float bottom = paint.getFontMetrics().bottom;
        float height = top + bottom;
        // The baseline of row i is (height+distance)*i + distance + top. With height 15, a
        // distance of 20 and top 12, row 0 sits at 32 and row 1 at 67.
        int distance = DisplayUtil.dip2px(getContext(), 10);
        int dis = DisplayUtil.dip2px(getContext(), textDistance);

        if (planDetailsList != null) {
            for (int i = 0; i < planDetailsList.size(); i++) {
                //空指针
                int leftTextWidth = dis;
                if (planDetailsList.get(i).getName() != null) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    if (style == style1) {
                        paint.setColor(getResources().getColor(R.color.gray_82));
                    } else {
                        paint.setColor(leftTVColor);
                        leftTextWidth += getTextWidth(paint, planDetailsList.get(i).getName());
                    }

                    canvas.drawText(planDetailsList.get(i).getName(), 0, (height + distance) * i + distance + top, paint);
                }
                LogUtils.d("BenefitsView", "onDraw:" + (height + distance)  * i + distance + top);

                //空指针
                if (planDetailsList.get(i).getText() != null) {

                    // Right alignment at x = width makes the text end exactly at the view's right
                    // edge.
                    if (style == style1) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        paint.setColor(getResources().getColor(R.color.black_28));
                        canvas.drawText(planDetailsList.get(i).getText(), width, (height + distance) * i + distance + top, paint);
                    } else {
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setColor(rightTVColor);
                        canvas.drawText(planDetailsList.get(i).getText(), leftTextWidth, (height + distance) * i + distance + top, paint);
                    }
                }
            }
        }

    }

    // 根据Paint属性获取文本高度
    public double getTxtHeight(Paint mPaint) {
        // Returns the font's ascent-to-descent span rounded up to a whole pixel.
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Rounds each character's width up before summing, so the total can be slightly larger than a
     * single measured width. Null or empty strings give 0.
     */
    public int getTextWidth(Paint paint, String str)
    {
        int iRet = 0;
        if (str != null && str.length() > 0)
        {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++)
            {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


}
