/*
 * Shows one recorded trail on an AMap satellite map, with a scrollable panel of its statistics,
 * and opens other screens to share, export or rename it. The trail record is handed over through
 * the InitialDtoTrailParams singleton. viewsInit builds the map, takes the record, and then either
 * downloads its points or decodes the JSON it already holds. The points are converted to map
 * coordinates away from the UI thread, and the start and end markers and a gradient line are then
 * added on it. mHandler chains the later steps on the main thread: a drawn line leads to centering
 * the camera and then to the screenshot step, and a finished download or calculation leads to
 * showContent filling the text views. Separately, findBest accepts or rejects location fixes by
 * the speed they imply.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import butterknife.BindView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valledex.util.BdCommonMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.trail.OverInfo;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.listner.MyOrientationListener;
import com.ixnorex.hailiao.listner.trail.DownloadTrailListner;
import com.ixnorex.hailiao.netapi.TrailApi;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ScreenUtil;
import com.ixnorex.hailiao.util.res.ResourceUtil;
import com.ixnorex.hailiao.util.trail.UnitUtil;
import com.ixnorex.hailiao.util.trail.WalkUtil;
import com.ixnorex.hailiao.util.umeng.UmengShareUtils;
import com.ixnorex.hailiao.view.MenuDialog;
import com.ixnorex.hailiao.view.scrolllayout.ScrollLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrailDetailsGaodeActivity extends BaseActivity implements AMap.OnMapScreenShotListener, AMap.OnMapLoadedListener {
    private final String TAG=TrailDetailsGaodeActivity.class.getSimpleName();
    @BindView(R.id.tv_trail_detail_distance)
    TextView tvTrail_distance;
    @BindView(R.id.tv_trail_detail_time_min)
    TextView tvTrail_time_min;
    @BindView(R.id.tv_trail_detail_time_sec)
    TextView tvTrail_time_sec;
    @BindView(R.id.tv_trail_detail_zone)
    TextView tvTrail_zone;
    @BindView(R.id.tv_trail_detail_altitude_max)
    TextView tvAltitude_max;
    @BindView(R.id.tv_trail_detail_altitude_min)
    TextView tvAltitude_min;
    @BindView(R.id.tv_trail_detail_altitude_up)
    TextView tvAltitude_up;
    @BindView(R.id.tv_trail_detail_altitude_down)
    TextView tvAltitude_down;
    @BindView(R.id.tv_trail_detail_speed_max)
    TextView tvSpeed_max;
    @BindView(R.id.tv_trail_detail_speed_average)
    TextView tvSpeed_averenge;
    @BindView(R.id.tv_trail_detail_location_start)
    TextView tvTrail_startName;
    @BindView(R.id.tv_trail_detail_location_end)
    TextView tvTrail_endName;
    @BindView(R.id.tv_trail_detail_time_day)
    TextView tvTrail_date;
    @BindView(R.id.tv_trail_detail_time_end)
    TextView tvTrail_endTime;
    @BindView(R.id.tv_trail_detail_time_start)
    TextView tvTrail_startTime;
    @BindView(R.id.imbtn_full_screen)
    ImageButton imbtn_full_screen;
    @BindView(R.id.ibtn_trail_detail_modify)
    ImageButton ibtn_trail_detail_modify;

    private MyOrientationListener myOrientationListener;
    private float mCurrentAccracy;
    private int mXDirection;
    private GestureDetector gestureDetector;
    /**
     * Kept from onCreate so that initOfflineLayout can pass it to mMapView.onCreate. It is stored
     * before super.onCreate, so it is already set if the base class runs the view setup from
     * inside its own onCreate.
     */
    Bundle mSavedInstanceState;
    View view;

    /**
     * The record on screen. resetView reads it from InitialDtoTrailParams. It is put back there
     * before the export, share or edit screen opens. caculateData writes the totals into it, and
     * showContent reads them back out.
     */
    private TrailMap trailMap;

    /**
     * Set in initOfflineLayout. The activity's resume, pause, destroy and save-state callbacks
     * forward to it, so it must exist before any of them runs.
     */
    MapView mMapView = null;
    boolean isFirstLoc = true;// 是否首次定位

    //起点终点
    private Marker mMarkerA;
    private Marker mMarkerB;
    private Marker mMarkerC;
    private Marker mMarkMyLocation;
    private BitmapDescriptor bdA;
    private BitmapDescriptor bdB;
    private BitmapDescriptor bdC;
    /**
     * The drawn route. DrawRideTraceTotal keeps it so that a redraw can remove the old line first.
     */
    private Polyline TotalLine;

    /**
     * Raw points in recorded order. downloadOneTrail fills the list, or initOverlay does by
     * parsing the stored JSON. caculateData walks it in the same order.
     */
    private List<TrailPointDto> trailPointDtoList = new ArrayList<>();

    //离线轨迹
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    /**
     * Latest raw fix that findBest checks. An accepted fix is copied into mBestLat and mBestLon.
     */
    private double mLocatinLat;
    private double mLocationLon;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    //实时轨迹
    private ArrayList<LatLng> mLocationList = new ArrayList<>();
    private boolean mIsFirstLocation = true;
    /**
     * Last fix that findBest accepted. Every accepted fix is also appended to mLocationList.
     */
    private LatLng mCurrentLatLng;
    private LatLng mLastLatLng;
    //高德
    AMap aMap;
    private LocationSource.OnLocationChangedListener mLocationLinstener;

    private UiSettings mUiSettings;
    private static final int LOCATION_TIME_INTERVAL = 4000;// 定位 间隔时间
    private double mCurrentLantitude;
    private double mCurrentLongitude;


    /**
     * 以下是新定位的内容
     */

    private long lastTime = 0;
    private long currTime = 0;
    /**
     * Counts fixes that findBest rejected as drift in a row. Each accepted fix, and each fix
     * matching overLa, resets it to 0.
     */
    private int errorCnt = 0;
    private double mBestLat;
    private double mBestLon;
    /**
     * First too-far fix seen after a gap of at least 20 s. The next too-far fix is accepted only
     * if it lands somewhere else.
     */
    private LatLng overLa = new LatLng(0, 0);

    /**
     * 以上是新定位的内容
     */

    //轨迹专用

    private final int DRAW_TRAIL_COMPLETE = 0;
    private final int MOVE_CAMERA_CENTER_COMPLETE = 1;
    private final int CACULATE_DATA_OMPLETE= 2;

    /**
     * Built with the no-argument constructor while the activity is being created, so messages are
     * handled on the main thread. Both calls that post CACULATE_DATA_OMPLETE, and the one that
     * posts DRAW_TRAIL_COMPLETE, therefore reach the views and the map on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DRAW_TRAIL_COMPLETE:
                    dismissProgress();
                    firstShowTrail();
                    break;
                case MOVE_CAMERA_CENTER_COMPLETE:
                    getMapScreenshot();
                    break;
                case CACULATE_DATA_OMPLETE:
                    showContent();
                    break;
            }
        }

        ;
    };
    /**
     * Set by findBest when a fix after a long gap is too far away. It is cleared when the next
     * long-gap fix is either accepted or found equal to overLa.
     */
    private boolean mOver = false;
    private ScrollLayout mScrollLayout;
    /**
     * Starts true to match the panel being opened by initScrollLayoutSetting. showFullScreen flips
     * it on each press.
     */
    private boolean isScroolLayoutVisiable = true;


    //计算数据部分
    private com.baidu.mapapi.model.LatLng latLng_first = null;
    /**
     * Running state for caculateData. These use the Baidu LatLng type because the Baidu
     * DistanceUtil measures between them. latLng_first holds the previous point, and latLng_second
     * the current one.
     */
    private com.baidu.mapapi.model.LatLng latLng_second = null;
    /**
     * Sum of the distances between consecutive points, in metres. It is divided by 1000 before it
     * is stored on trailMap.
     */
    private double trailDistance = 0d;
    private double altitude_first = 0d;
    private double altitude_second = 0d;
    /**
     * altitude_diff_up adds each positive step. altitude_diff_down adds each zero or negative
     * step, so it stays at or below zero.
     */
    private double altitude_diff_up = 0f;
    private double altitude_diff_down = 0f;
    /**
     * altitude_highest is overwritten with the new altitude after each rise. altitude_lowest is
     * overwritten after each fall or level step, and stays 0 if the trail has none.
     */
    private double altitude_highest = 0d;
    private double altitude_lowest = 0d;
    private double speed_max = 0d;

    private UmengShareUtils umengShareUtils;


    //拖拽
    private void moveViewByLayout(View v, int lastX, int lastY) {
        // Places the view's top-left corner at the touch point minus fixed offsets and keeps its
        // size. For lastX 500 and lastY 1500, left = 500 - 40 = 460 and top = 1500 - 1080 - 40 =
        // 380.
        int hintTop = 1080;
        int hintLeft = 40;
        int left = lastX - hintLeft;
        int top = lastY - hintTop - hintLeft;
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        v.layout(left, top, right, bottom);
    }


    /**
     * Registers the marker and map tap listeners on aMap, so aMap must already be set up by
     * initOfflineLayout.
     */
    private void initOverlayListener() {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            // marker 对象被点击时回调的接口
            @Override
            public boolean onMarkerClick(final Marker marker) {

                //创建InfoWindow展示的view
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                button.setTextColor(Color.BLACK);
                // The text always comes from the first entry of OverInfo.infos, whichever marker
                // was tapped.
                button.setText(OverInfo.infos.get(0).getName() + "(经度:" + OverInfo.infos.get(0).getLatitude() + ",纬度:" + OverInfo.infos.get(0).getLongitude() + ")");

                //定义infwindow信息窗口的监听事件
                AMap.OnInfoWindowClickListener listener = new AMap.OnInfoWindowClickListener() {

                    // 当点击infowindow信息窗口的时候回调的接口
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                    }

                    public void onInfoWindowClick() {

                    }
                };
                LatLng latlng= marker.getPosition();

                // Returning true tells AMap that the tap was handled, so the map does not run its
                // own marker-tap behaviour.
                return true;
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate for the reason given on the field.
        this.mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before resetOverlay, because every drawing step uses aMap. The null check means a
     * second call keeps the existing map object and its map type.
     */
    private void initOfflineLayout() {
        mMapView = (MapView) findViewById(R.id.btn_basemap_bmapView);
        mMapView.onCreate(mSavedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
        mUiSettings = aMap.getUiSettings();
    }


    /**
     * Only the map view's child at index 1 is checked. If that child is neither an ImageView nor
     * ZoomControls, nothing is hidden.
     */
    private void hideGaodeUI() {
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs initOverlay on a pool thread, so the point conversion happens off the UI thread; the
     * drawing is handed to the UI thread. The Boolean result is always null and is never read.
     */
    public void initMyTrail() {
        new net.tsz.afinal.core.AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                initOverlay();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 初始化轨迹折线图
     */
    public void initOverlay() {
        //取出
        if (trailPointDtoList.size() == 0)
            trailPointDtoList = new Gson().fromJson(trailMap.getUncompressedPoints(), new TypeToken<List<TrailPointDto>>() {
            }.getType());
        // The JSON is parsed only when the list is empty, so a list already filled by
        // downloadOneTrail is used as it is. If there are no points, nothing is drawn and
        // DRAW_TRAIL_COMPLETE is not sent.
        if (trailPointDtoList.size() > 0) {


            // Each recorded point is converted from raw GPS coordinates into the map's own
            // coordinate system before it is drawn. latLngList is appended to here and is not
            // cleared first.
            for (TrailPointDto cardLocationDto : trailPointDtoList) {
                LatLng sourceLatLng = new LatLng(cardLocationDto.getLatitude(), cardLocationDto.getLongitude());
                CoordinateConverter converter = new CoordinateConverter(getActivity());
                converter.from(CoordinateConverter.CoordType.GPS);
                // sourceLatLng待转换坐标
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                latLngList.add(desLatLng);
            }
            // Markers and the line are added on the UI thread, as the map is drawn there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // add marker
                    //起点
                    LatLng llA = latLngList.get(0);
                    //中间
                    LatLng llB = latLngList.get(latLngList.size() / 2);
                    //终点
                    LatLng llC = latLngList.get(latLngList.size() - 1);
                    //创建地图标记对象
                    bdA = BitmapDescriptorFactory.fromResource(R.drawable.btn_record_staring);

                    bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

                    bdC = BitmapDescriptorFactory.fromResource(R.drawable.btn_record_ending);
                    //标记起点
                    MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
                    // The start marker's zIndex of 9 is above the end marker's 7, so the start
                    // icon shows on top where they overlap.
                    mMarkerA = aMap.addMarker(ooA);
                    //标记中间
                    MarkerOptions ooB = new MarkerOptions().position(llB).icon(bdB).zIndex(5);

                    //标记终点
                    MarkerOptions ooC = new MarkerOptions().position(llC).icon(bdC).zIndex(7);
                    mMarkerC = aMap.addMarker(ooC);
                    List<LatLng> latLngs = new ArrayList<>();
                    latLngs.add(llA);
                    latLngs.add(llB);
                    latLngs.add(llC);

                    //绘制线
                    DrawRideTraceTotal(latLngList);
                }
            });
        }
    }


    /**
     * 清除所有图层
     *
     * @param view
     */
    public void clearOverlay(View view) {
        aMap.clear();
    }

    /**
     * 重置图层
     */
    public void resetOverlay() {
        // The progress shown here is closed either by the DRAW_TRAIL_COMPLETE message or by a
        // failed download. The null check comes before equals, so a record with no stored points
        // takes the download path instead of throwing.
        showProgress("请等待...");
        if (trailMap.getUncompressedPoints() == null || trailMap.getUncompressedPoints().equals("")) {
            downloadOneTrail(trailMap.getLocationId());
        } else {
            initMyTrail();
        }
        // Registered at once, without waiting for the points to load or be drawn.
        initOverlayListener();

    }
    /**
     * Fits the camera to a span of roughly distance metres either side of center. For example, 500
     * m at 2 m per pixel gives radio = 250. The screen points 250 px to the right and left of
     * center are turned back into coordinates, and the camera moves to the bounds holding both,
     * with 10 px of padding.
     */
    private void adjustCamera(LatLng center, int distance) {

        float mPerPixel = aMap.getScalePerPixel();//每个像素表示的米数
        // getScalePerPixel is metres per pixel at the current zoom, so the result depends on the
        // zoom level before the move.
        int radio = Math.round(distance / mPerPixel);//计算距离占多少像素点

        Projection projection = aMap.getProjection();
        Point pointmax = projection.toScreenLocation(center);
        Point pointup = new Point(pointmax.x+ radio,pointmax.y);
        Point pointdown = new Point(pointmax.x- radio,pointmax.y);
        LatLng mapmax = projection.fromScreenLocation(pointup);
        LatLng mapmin = projection.fromScreenLocation(pointdown);
        //计算边界
        com.amap.api.maps.model.LatLngBounds bounds = com.amap.api.maps.model.LatLngBounds.builder().include(mapmax).include(mapmin).build();
        aMap.getMapScreenMarkers();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,10));
    }




    public void toOfflineMap(View view) {
    }

    protected void drawMyRoute(List<LatLng> points) {

    }

    /**
     * 绘制 路线图
     */

    private void DrawRideTraceTotal(ArrayList<LatLng> points) {

        // Removing the previous line first keeps a redraw from stacking lines on top of each
        // other.
        if (TotalLine != null) {
            TotalLine.remove();
            TotalLine = null;
        }

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(points);
        polylineOptions.width(16).zIndex(200);
        // The count passed is one more than the number of whole 144-point blocks. So 100 points
        // give 1, and 300 points give 3.
        polylineOptions.colorValues(WalkUtil.getColorList((points.size() / 144 + 1), this)); // 注意此处，需要适用渐变颜色，传递此参数
        polylineOptions.useGradient(true);
        TotalLine = aMap.addPolyline(polylineOptions);



        // This runs on the UI thread inside initOverlay's Runnable. The handler therefore runs
        // firstShowTrail only after the current drawing work returns.
        Message msg = new Message();
        msg.what = DRAW_TRAIL_COMPLETE;
        mHandler.sendMessage(msg);

    }




    private void getMapScreenshot() {
    }


    private LatLng currLa;
    private LatLng lastLa = new LatLng(0, 0);
    private long minusTime;
    private double currLength;

    /**
     * Filters location fixes by the speed they imply, using whole seconds since the last accepted
     * or refreshed fix. A fix closer than 5 m per elapsed second is accepted. A farther one after
     * a gap under 20 s is dropped as drift. After a gap of at least 20 s, the first far fix is
     * only remembered, and a second one is accepted if it lands somewhere else. lastTime starts at
     * 0, so the first call's elapsed time is the whole currentTimeMillis value, and its limit is
     * larger than any distance on Earth.
     */
    private void findBest() {
        currLa = new LatLng(mLocatinLat, mLocationLon);
        currTime = System.currentTimeMillis();
        LogUtils.d("test walk la is" + currLa);
        LogUtils.d("test walk last is" + lastLa);
        // AMap's straight-line distance, in metres, from the last accepted point to the new fix.
        currLength = AMapUtils.calculateLineDistance(lastLa, currLa);

        if (!lastLa.equals(currLa)) {
            minusTime=currTime-lastTime;
            LogUtils.d("zmf time testzzz" + minusTime);

            // The seconds are rounded down by long division. For example, 4000 ms gives 4001 /
            // 1000 = 4, so the limit is 20 m. Any gap under 999 ms gives 0, and no fix can pass.
            if (currLength < 5 * ((minusTime + 1) / 1000)) {
                errorCnt = 0;
                lastLa = currLa;
                lastTime = currTime;

                mBestLat = mLocatinLat;
                mBestLon = mLocationLon;
                mCurrentLatLng = new LatLng(mBestLat, mBestLon);
                LogUtils.d("zmf 发给老周了>>>>>>>>>" + currLength);

                mLocationList.add(mCurrentLatLng);
                mMarkMyLocation.setPosition(mCurrentLatLng);
            } else if (minusTime >= 20000) {

                // A long gap needs two far fixes in a row. The first one only sets mOver and
                // overLa.
                if (mOver) {
                    if (!overLa.equals(currLa)) {
                        errorCnt = 0;
                        lastLa = currLa;
                        lastTime = currTime;
                        LogUtils.d("zmf 确定大于距离，发给老周>>>>>>>>>" + currLength);
                        mBestLat = mLocatinLat;
                        mBestLon = mLocationLon;
                        mCurrentLatLng = new LatLng(mBestLat, mBestLon);

                        mLocationList.add(mCurrentLatLng);
                        mMarkMyLocation.setPosition(mCurrentLatLng);
                        mOver = false;
                    } else {
                        // The fix repeats the earlier far point, so it is not taken. Only the
                        // timing restarts, and the check starts over.
                        errorCnt = 0;
                        lastTime = currTime;
                        //另一个点就废了，再判断一次吧
                        mOver = false;
                    }
                } else {
                    // This branch sits under the failed "less than" test. Only a distance exactly
                    // equal to the limit skips it.
                    if (currLength > 5 * ((minusTime + 1) / 1000))//5m/s
                    {
                        mOver = true;
                        overLa = currLa;
                        LogUtils.d("zmf 第一次大于距离" + currLength);
                    }
                }

            } else {
                // lastTime is not updated here, so the limit grows for the next fix. Once the gap
                // reaches 20 s, the long-gap branch decides instead.
                errorCnt++;
                LogUtils.d("zmf +++++++++++++++++++++++++++++++++++++++++++++" +
                        "距离太大，是漂移，不发" + currLength + "定位是" + mLocatinLat + "^^^" + mLocationLon);
            }
        } else { // 如果移动距离过小,按道理来说不应该状态更新
            LogUtils.d("zmf -------------------------------------------------" +
                    "距离太小，没有移动，不发");
            // An unchanged position refreshes lastTime, so the next limit is measured from this
            // fix.
            lastTime = currTime;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initMyLocation() {
    }

    public void showToast(View view) {
        Toast.makeText(this, "测试", Toast.LENGTH_SHORT).show();
    }

    public void toUmengShare(View view) {
    }

    /**
     * The first button shares and the second exports. Both hand trailMap over through the
     * singleton before opening TrailExportActivity, and the dialog is closed once that screen
     * starts.
     */
    public void showMenuDialog(View view) {
        final MenuDialog menuDialog = new MenuDialog(getActivity(),"分享","导出",null,null);
        menuDialog.show();
        menuDialog.button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFile();
                menuDialog.cancel();
            }
        });
        menuDialog.button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFile();
                menuDialog.cancel();
            }
        });
    }

    /**
     * The record is passed through the InitialDtoTrailParams field, not through the Intent, so the
     * field must be set before startActivity.
     */
    private void exportFile() {
        InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
        startActivity(new Intent(getActivity(), TrailExportActivity.class));
    }

    /**
     * The same screen as export, told by the "toShare" extra to share.
     */
    private void shareFile() {
        InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
        startActivity(new Intent(getActivity(), TrailExportActivity.class).putExtra("toShare",true));
    }

    /**
     * Opened with request code 0. onActivityResult here passes results only to the base class.
     */
    public void toEditName(View view) {
        InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
        startActivityForResult(new Intent(getActivity(), TrailEditActivity.class),0);
    }

    /**
     * Exit support is turned on before scrollToExit is called, and turned off only after
     * scrollToOpen. So it is enabled whenever the panel is asked to leave the screen.
     */
    public void showFullScreen(View view) {
        //限制scrool方向
        if (isScroolLayoutVisiable) {
            mScrollLayout.setIsSupportExit(true);
            imbtn_full_screen.setImageResource(ResourceUtil.getDrawableId(getActivity(), "btn_record_map_norl"));
            mScrollLayout.scrollToExit();
            isScroolLayoutVisiable=false;
        } else {
            mScrollLayout.scrollToOpen();
            imbtn_full_screen.setImageResource(ResourceUtil.getDrawableId(getActivity(), "btn_record_map_fullscreen"));
            mScrollLayout.setIsSupportExit(false);
            isScroolLayoutVisiable=true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Runs only from the DRAW_TRAIL_COMPLETE message, which is sent only after a non-empty
     * latLngList was drawn. This keeps the get calls in range.
     */
    private void firstShowTrail() {

        // The center is the middle point by index, not the middle of the area. With 9 points it is
        // index 4.
        double centerLatitude =latLngList.get(latLngList.size() / 2).latitude;
        double centerLongitude =latLngList.get(latLngList.size() / 2).longitude;
        final LatLng target = new LatLng(centerLatitude,centerLongitude);

        //先设置相机位置
        aMap.setMapTextZIndex(200);
        // The zoom that fits the first and last points, lowered by 0.8 to zoom out slightly.
        float zoomlevel= (float) (aMap.getZoomToSpanLevel(latLngList.get(0), latLngList.get(latLngList.size()-1))-0.8);
        //参数：目标位置、缩放级别、倾斜角度、旋转角度
        CameraPosition cameraPosition = new CameraPosition(target, zoomlevel, 0, 0);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        //在设置地图状态
        aMap.moveCamera(update);
        Message msg = new Message();
        msg.what = MOVE_CAMERA_CENTER_COMPLETE;
        // Sending this message moves on to the screenshot step, which centerToTrail does not do.
        mHandler.sendMessage(msg);
    }

    /**
     * 轨迹居中
     *
     * @param view
     */
    public void centerToTrail(View view) {
        // Same camera placement as firstShowTrail, without the screenshot step. latLngList must
        // already hold points, because get on an empty list throws.
        double centerLatitude =latLngList.get(latLngList.size() / 2).latitude;
        double centerLongitude =latLngList.get(latLngList.size() / 2).longitude;
        final LatLng target = new LatLng(centerLatitude,centerLongitude);

        //先设置相机位置
        aMap.setMapTextZIndex(200);
        float zoomlevel= (float) (aMap.getZoomToSpanLevel(latLngList.get(0), latLngList.get(latLngList.size()-1))-0.8);
        //参数：目标位置、缩放级别、倾斜角度、旋转角度
        CameraPosition cameraPosition = new CameraPosition(target, zoomlevel, 0, 0);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        //在设置地图状态
        aMap.moveCamera(update);
    }

    /**
     * 切换地图样式
     *
     * @param view
     */
    public void changeMapTye(View view) {
        // Any type other than the normal one, not just satellite, switches back to normal.
        if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }

    }


    /**
     * 计算
     */
    private void caculateData() {
        // Totals are kept in fields and are not reset here, so a second call adds onto the first.
        // The first point only seeds the previous position, altitude, highest altitude and top
        // speed.
        for (TrailPointDto cardLocationDto : trailPointDtoList) {

            TrailPointDto dto = new TrailPointDto();
            dto.setAltitude(cardLocationDto.getAltitude());
            dto.setDirection(cardLocationDto.getDirection());
            dto.setLatitude(cardLocationDto.getLatitude());
            dto.setLongitude(cardLocationDto.getLongitude());
            dto.setSpeed(cardLocationDto.getSpeed());
            dto.setCreatedTime(cardLocationDto.getCreatedTime());


            // latLng_first is null only before the first point of the first call.
            if (latLng_first == null) {
                latLng_first = new com.baidu.mapapi.model.LatLng(dto.getLatitude(), dto.getLongitude());
                altitude_first = dto.getAltitude();
                altitude_highest = altitude_first;
                speed_max = dto.getSpeed();

            } else {
                latLng_second = new com.baidu.mapapi.model.LatLng(dto.getLatitude(), dto.getLongitude());
                // Baidu's DistanceUtil gives the distance between the two points in metres.
                double distance = DistanceUtil.getDistance(latLng_first, latLng_second);
                trailDistance += distance;
                LogUtils.e("距离开始" + latLng_first.latitude + "结束" + latLng_second.latitude, "此次相差" + distance + "总共相差" + trailDistance);
                latLng_first = latLng_second;

                altitude_second = dto.getAltitude();
                // For altitudes 100, 120 and 110, the steps are +20 and -10. So up = 20, down =
                // -10, highest = 120 and lowest = 110.
                double altitude_difference = altitude_second - altitude_first;
                if (altitude_difference > 0) {
                    altitude_diff_up += altitude_difference;
                    altitude_highest = altitude_second;
                    LogUtils.e("高度第一个" + altitude_first + "第二个" + altitude_second, "-----------------相差" + altitude_difference);
                } else {
                    // A zero difference also lands here, so a level step sets altitude_lowest.
                    altitude_diff_down += altitude_difference;
                    altitude_lowest = altitude_second;
                    LogUtils.e("高度" + altitude_first + "第二个" + altitude_second, "-----------------相差" + altitude_difference);
                }
                altitude_first = altitude_second;
                if (dto.getSpeed() > speed_max) {
                    speed_max = dto.getSpeed();
                }
            }
        }
        trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
        trailMap.setIsBackuped(false);
        trailMap.setIsFromNet(true);
        // Metres are turned into kilometres, then rounded by UnitUtil.roundIng.
        trailMap.setTrailDistance(UnitUtil.roundIng(trailDistance / 1000));
        trailMap.setAltitude_diff_down(altitude_diff_down);
        trailMap.setAltitude_diff_up(altitude_diff_up);
        trailMap.setAltitude_highest(altitude_highest);
        trailMap.setAltitude_lowest(altitude_lowest);
        trailMap.setSpeed_max(UnitUtil.dmsSpeedToKmh(speed_max));

        // The endpoints use the raw recorded coordinates, not the converted map ones.
        // trailPointDtoList must not be empty here.
        trailMap.setFirstLatitude(trailPointDtoList.get(0).getLatitude());
        trailMap.setFirstLonitude(trailPointDtoList.get(0).getLongitude());
        trailMap.setLastLatitude(trailPointDtoList.get(trailPointDtoList.size() - 1).getLatitude());
        trailMap.setLastLonitude(trailPointDtoList.get(trailPointDtoList.size() - 1).getLongitude());


        String calendar_Start = BdCommonMethod.cast6ByteTimToTimeStr(trailPointDtoList.get(0).getCreatedTime());
        String calendar_End = BdCommonMethod.cast6ByteTimToTimeStr(trailPointDtoList.get(trailPointDtoList.size() - 1).getCreatedTime());

        String diff = CalendarUtils.CompareTimeforDuration(calendar_Start, calendar_End);
        LogUtils.e("时间差--------------------》" + diff);
        trailMap.setTrailTotalTime(diff);

        int timeMillions = CalendarUtils.CompareTime(calendar_Start, calendar_End);
        // This is double division. If CompareTime returns 0, the result is Infinity (or NaN when
        // the distance is also 0) rather than an exception.
        double speed_averenge = trailDistance / timeMillions * 10;
        trailMap.setSpeed_averenge(UnitUtil.dmsSpeedToKmh(speed_averenge));
        LogUtils.e("速度平均" + speed_averenge + "时间" + timeMillions);

        trailMap.setTrailEndTime(calendar_End);
        trailMap.setTrailStartTime(calendar_Start);


        // Posted through mHandler so that showContent updates the views on the main thread.
        mHandler.sendEmptyMessage(CACULATE_DATA_OMPLETE);
    }


    /**
     * On success, the points are parsed into trailPointDtoList and the raw JSON is stored on
     * trailMap. Drawing starts, and the panel is refreshed. On failure, the progress from
     * resetOverlay is closed and the error text is shown.
     */
    private void downloadOneTrail(String locationid) {
        TrailApi.getInstance().downloadOneTrail(locationid, new DownloadTrailListner() {
            @Override
            public void onSuccess(String data) {
                trailPointDtoList = new Gson().fromJson(data, new TypeToken<List<TrailPointDto>>() {
                }.getType());

                trailMap.setTrailPoints(data);

                // trailPointDtoList is now filled, so initOverlay uses it directly and does not
                // read getUncompressedPoints.
                initMyTrail();
                mHandler.sendEmptyMessage(CACULATE_DATA_OMPLETE);
            }

            @Override
            public void onFailed(String description) {
                dismissProgress();
                showMsg(description);
            }
        });
    }


    /**
     * Offsets are given in dp and converted to pixels, with an exit offset of -50 dp. Exit stays
     * off until showFullScreen turns it on, and the panel starts open, matching
     * isScroolLayoutVisiable.
     */
    private void initScrollLayoutSetting() {
        mScrollLayout.setMinOffset(ScreenUtil.dip2px(this, 100));
        mScrollLayout.setMaxOffset(ScreenUtil.dip2px(this, 150));
        mScrollLayout.setExitOffset(ScreenUtil.dip2px(this, -50));
        mScrollLayout.setIsSupportExit(false);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setToOpen();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_details_gaode;
    }

    @Override
    protected void viewsInit() {
        mScrollLayout = findViewById(R.id.scroll_down_layout);
        resetView();
        view = getWindow().getDecorView();
    }

    /**
     * The order matters. The map must exist before drawing, and trailMap must be set before
     * resetOverlay reads its points and location id.
     */
    private void resetView() {
        initOfflineLayout();
        trailMap = InitialDtoTrailParams.getInstance().tempTraimap;
        resetOverlay();
    }

    @Override
    protected void datasInit() {
        initScrollLayoutSetting();

    }

    @Override
    protected void showContent() {

        if (trailMap != null) {

            tvTrail_distance.setText(trailMap.getTrailDistance() + "");
            try {
                // The total-time string is split by position. For an eight-character value such as
                // "01:23:45", the views get "01:23" and ":45". A shorter or null value throws, is
                // caught here, and leaves both views unchanged.
                tvTrail_time_min.setText(trailMap.getTrailTotalTime().substring(0, 5));
                tvTrail_time_sec.setText(trailMap.getTrailTotalTime().substring(5, 8));

            } catch (Exception e) {
                e.printStackTrace();

            }

            tvTrail_zone.setText(trailMap.getTrailTitle());
            tvAltitude_max.setText(trailMap.getAltitude_highest() + "");
            tvAltitude_min.setText(trailMap.getAltitude_lowest() + "");
            tvAltitude_up.setText(trailMap.getAltitude_diff_up() + "");
            tvAltitude_down.setText(trailMap.getAltitude_diff_down() + "");
            tvSpeed_averenge.setText(trailMap.getSpeed_averenge() + "");
            tvSpeed_max.setText(trailMap.getSpeed_max() + "");
            tvTrail_startName.setText(trailMap.getTrailStartName());
            tvTrail_endName.setText(trailMap.getTrailEndName());
            tvTrail_startTime.setText(trailMap.getTrailStartTime());
            tvTrail_endTime.setText(trailMap.getTrailEndTime());

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * Saves the map image as a PNG named after the trail's location id. A FileNotFoundException,
     * such as one caused by a missing folder, is caught and nothing is saved.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        if (bitmap != null) {
            try {

                String path = Environment.getExternalStorageDirectory() + "/hailiao//" + trailMap.getLocationId() + ".png";
                FileOutputStream fout = new FileOutputStream(path);
                StringBuffer buffer = new StringBuffer();
                // PNG is lossless, so the quality value of 50 has no effect on the output.
                boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 50, fout);

                try {
                    fout.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (b) {
                    buffer.append("截屏成功 ");
                } else {
                    buffer.append("截屏失败 ");
                }



                // The path is saved and the record updated only in two cases: the trail did not
                // come from the network, or it did and is already backed up. Both cases set
                // isFromNet to false. A network trail that is not backed up keeps the file, but
                // its record is left unchanged.
                if (status != 0) {
                    buffer.append("地图渲染完成，截屏无网格");
                    if(!trailMap.isFromNet()){
                        trailMap.setIsFromNet(false);

                        //保存
                        trailMap.setScreenshot(path);
                        TrailMapDaoImpl.getInstance().update(trailMap);

                    }else if(trailMap.isBackuped()){
                        trailMap.setIsFromNet(false);

                        //保存
                        trailMap.setScreenshot(path);
                        TrailMapDaoImpl.getInstance().update(trailMap);
                    }
                } else {
                    buffer.append("地图未渲染完成，截屏有网格");
                    // A status of 0 means the map had not finished rendering, so the screenshot
                    // step is asked for again.
                    getMapScreenshot();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Only logs. Drawing is started from viewsInit, not from this callback.
     */
    @Override
    public void onMapLoaded() {
        // 在地图加载完成回调
        LogUtils.d("maploaded", "地图加载完成了");
    }
}
