/*
 * Draws green concentric range rings around a center point, labelled with distances, where each
 * ring step stands for a set distance. setCircleCenter stores the center and records the distance
 * to the farthest view corner in longestDistance. onScaleChange sets the ring radius and the
 * distance per ring. Both request a redraw. onDraw draws the rings whose label is at most 6000 and
 * stores the diameter of the largest one in longestradius.
 */
package com.ixnorex.hailiao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类说明：雷达圆圈
 */

public class RadarCircle extends View{

    private int radius = 200;	//默认每圈半径200
    private int distance = 200;	//默认每圈代表的距离200
    private int offset = 25;
    private Paint paintText;
    private Paint paint;
    /**
     * Center point; when it is null, onDraw uses the middle of the view at the first draw.
     */
    private PointF pointF;

    /**
     * Set by calculateLongest; it stays zero until setCircleCenter is called.
     */
    public int longestDistance;
    /**
     * Diameter in pixels of the outermost ring drawn by the last onDraw.
     */
    public int longestradius;

    public  RadarCircle(Context context){

        this(context,null);
    }

    public RadarCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //如果为空
        if(pointF == null){
            pointF = new PointF(getWidth() / 2, getHeight() / 2);
        }

        //画圈
        paint = new Paint();

        //画数字
        paintText = new Paint();

        //设置抗锯齿
        paint.setAntiAlias(true);
        paintText.setAntiAlias(true);

        //设置画笔颜色
        paint.setColor(Color.GREEN);
        paintText.setColor(Color.GREEN);

        //设置画笔空心
        paint.setStyle(Paint.Style.STROKE);
        paintText.setStyle(Paint.Style.FILL);

        //设置画笔宽
        paint.setStrokeWidth(2f);
        paintText.setStrokeWidth(2f);

        //设置文本水平对齐方式：以文本中心点为原点
        paintText.setTextAlign(Paint.Align.CENTER);

        // A distance of zero skips the labels and draws six rings at one to six radii.
        if(distance == 0){
            //画出圈圈
            canvas.drawCircle(pointF.x, pointF.y, radius, paint);
            canvas.drawCircle(pointF.x, pointF.y, radius * 2, paint);
            canvas.drawCircle(pointF.x, pointF.y, radius * 3, paint);
            canvas.drawCircle(pointF.x, pointF.y, radius * 4, paint);
            canvas.drawCircle(pointF.x, pointF.y, radius * 5, paint);
            canvas.drawCircle(pointF.x, pointF.y, radius * 6, paint);
        }else{
            //计算出需要画几个圈圈
            int times = longestDistance/radius;
            //至少按30个圈计算
            if(times < 30)
                times = 30;

            // times, computed above, is longestDistance divided by radius with a floor of 30: a
            // corner 1000 px away with radius 200 gives 5, which is raised to 30.
            paintText.setTextSize(25);
            //画6千米之内的圈圈
            int tempTimes = 0;
            if(distance >= 6000){
                // Integer division: distance 6000 gives 6000 / 6000 = 1, so one ring is drawn at
                // radius pixels and labelled 6000.
                canvas.drawCircle(pointF.x, pointF.y, (6000 / distance) * radius, paint);
                canvas.drawText(String.valueOf(6000), pointF.x, pointF.y + (6000 / distance) * radius + offset, paintText);
                longestradius = (6000 / distance) * radius * 2;	// 获取最大的直径
            }else {
                // The loop scans the ring indices from times down to 1 and draws only
                // the rings whose distance lies in (0, 6000].
                for(int i= times; i > 0; i--){
                    // Because i counts down from times, the first ring drawn is the largest. With
                    // distance 200, radius 200 and times 30, i = 30 gives 6000, and longestradius
                    // becomes 200 * 30 * 2 = 12000.
                    if(distance * i > 0 && distance * i <= 6000){
                        canvas.drawCircle(pointF.x, pointF.y, radius * i, paint);
                        // The label is centered on the ring's x and sits offset pixels below the
                        // ring's bottom edge.
                        canvas.drawText(String.valueOf(distance * i), pointF.x, pointF.y + radius * i + offset, paintText);
                        // tempTimes only marks that the largest ring has been recorded.
                        if(tempTimes == 0){
                            tempTimes = times;
                            longestradius = radius * i * 2;	// 获取最大的直径
                        }

                    }

                }
            }
        }

    }

    /**
     * 地图比例改变
     * @param scale 每圈的半径
     * @param distance 每圈代表的距离
     */
    public void onScaleChange(int scale, int distance){
        this.radius = scale;
        this.distance = distance;

        // Uses postInvalidate, so this method can be called from a thread other than the UI
        // thread.
        this.postInvalidate();
    }

    /**
     * 设置圆心
     * @param f 圆心坐标
     */
    public void setCircleCenter(PointF f){

        this.pointF = f;
        //计算四个点（四个角）到圆心的距离，得到最大值
        calculateLongest(f);
        this.postInvalidate();

    }

    /**
     *	计算四个角到达圆心点的距离
     */
    public void calculateLongest(PointF f){
        //计算中心点到左上角点的距离
        double toUpperLeft = Math.sqrt((f.x - 0) * (f.x - 0) + (f.y - 0) * (f.y - 0));
        //计算中心点到右上角点的距离
        double toUpperRight = Math.sqrt((f.x - getWidth()) * (f.x - getWidth()) + (f.y - 0) * (f.y - 0));
        //计算中心点到左下角点的距离
        double toLowerLeft = Math.sqrt((f.x - 0) * (f.x - 0) + (f.y - getHeight()) * (f.y - getHeight()));
        //计算中心点到右下角点的距离
        double toLowerRight = Math.sqrt((f.x - getWidth()) * (f.x - getWidth()) + (f.y - getHeight()) * (f.y - getHeight()));

        double distances = toUpperLeft;

        if(toUpperRight > distances){
            distances = toUpperRight;
        }
        if(toLowerLeft > distances){
            distances = toLowerLeft;
        }
        if(toLowerRight > distances){
            distances = toLowerRight;
        }
        // The farthest corner sets how far the rings must reach to fill the view. For example,
        // center (100, 100) in a 400 x 300 view gives a lower-right distance of 360.5, stored as
        // 360.
        longestDistance = (int) distances;
    }

}
