/*
 * Transparent overlay that draws a white square grid and the camera target's coordinates over a
 * Mapbox map. A caller passes the map to refreshGridView, which picks the grid spacing from the
 * rounded zoom level. The same call formats the target's latitude and longitude to two decimals
 * into string fields and schedules a redraw. onDraw then uses the spacing and the strings from the
 * last refresh to draw the lines and the text.
 */
package com.ixnorex.hailiao.view.mapboxgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.util.LogUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.text.DecimalFormat;

/**
 * @Description 网格视图类
 */
public class MapGridView extends View implements View.OnTouchListener {

    private int gridWidth;//宽
    private int gridHeight;//高
    /**
     * The shared paint draws the grid lines; the coordinate text uses a separate paint created in
     * onDraw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 上下 or 左右 间距，根据这两个值控制视图密度，值越大越稀疏，越少越密集
    private int distance;

    private int gridSpaceText;
    //文本大小
    private int textSize;
    private int marginStartX = 0;
    private int StartXOffset = 0;
    //内容
    private String text;

    private int verticalY = 0;

    /**
     * These strings are shown until the first successful refreshGridView replaces them.
     */
    private String Latitude = "113.39";
    private String Longitude = "23.03";

    //分辨率
    double metersPerPixel = 0;

    private int getDistance() {
        return distance;
    }

    private int getGridWidth() {
        return gridWidth;
    }

    private int getGridHeight() {
        return gridHeight;
    }

    public MapGridView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor reaches initView through this constructor.
     */
    public MapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MapGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.transparent));

        gridWidth = 100;
        gridHeight = 100;

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setTextSize(textSize);
    }

    /**
     * 刷新网格距离
     *
     * @param map
     */
    public void refreshGridView(MapboxMap map) {

        // Without a map or camera target, the spacing and text from the previous refresh are left
        // as they are.
        if (map == null || map.getCameraPosition() == null || map.getCameraPosition().target == null)
            return;

        // Resolution at the camera's latitude, in meters per pixel.
        metersPerPixel = map.getProjection().getMetersPerPixelAtLatitude(map.getCameraPosition().target.getLatitude());
        // The spacing is 50 times the rounded zoom for zooms 3 to 19. For example, 12.4 rounds to
        // 12 for 600, and 12.5 rounds to 13 for 650. Zooms outside that range keep the previous
        // spacing, which is 0 before any match.
        int curZoom = (int) Math.round(map.getCameraPosition().zoom);
        switch (curZoom){
            case 3:distance = 150;
                break;
            case 4:distance = 200;
                break;
            case 5:distance = 250;
                break;
            case 6:distance = 300;
                break;
            case 7:distance = 350;
                break;
            case 8:distance = 400;
                break;
            case 9:distance = 450;
                break;
            case 10:distance = 500;
                break;
            case 11:distance = 550;
                break;
            case 12:distance = 600;
                break;
            case 13:distance = 650;
                break;
            case 14:distance = 700;
                break;
            case 15:distance = 750;
                break;
            case 16:distance = 800;
                break;
            case 17:distance = 850;
                break;
            case 18:distance = 900;
                break;
            case 19:distance = 950;
                break;
            default:
                break;
        }
        LatLng Latlng = map.getCameraPosition().target;

        Canvas canvas = new Canvas();
        refreshLatLng(Latlng, canvas);
        // The visible text comes from onDraw, which reads the fields refreshLatLng has just set;
        // postInvalidate schedules that draw on the UI thread.
        this.postInvalidate();
    }

    /**
     * 屏幕刷新ui显示经纬度
     */
    private void refreshLatLng(LatLng Latlng, Canvas canvas) {
        // The pattern always gives two decimals, padding with zeros: 23.456 becomes "23.46" and 5
        // becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        Latitude = String.valueOf(df.format(Latlng.getLatitude()));
        Longitude = String.valueOf(df.format(Latlng.getLongitude()));

        canvas.drawText(Latitude, distance, distance, paint);
        this.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        canvas.drawText(Longitude, distance, distance, paint);
        this.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画横线
        for (int i = 0; i < getHeight(); i++) {
            canvas.drawLine(0, i * distance, getWidth(), i * distance, paint);
        }
        //画竖线
        for (int i = 0; i < getWidth(); i++) {
            canvas.drawLine(i * distance, 0, i * distance, getHeight(), paint);
        }

        // The coordinates use their own 70px white paint at fixed pixel positions, independent of
        // the grid spacing.
        Paint textPaint = new Paint();
        textPaint.setTextSize(70);
        textPaint.setColor(Color.WHITE);
        LogUtils.e("__Latitude", Latitude);
        LogUtils.e("__Longitude", Longitude);
        canvas.drawText(Longitude, 200, 400, textPaint);
        canvas.drawText(Latitude, 400, 200, textPaint);
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it passes on to the views beneath.
        return false;
        
    }
}
