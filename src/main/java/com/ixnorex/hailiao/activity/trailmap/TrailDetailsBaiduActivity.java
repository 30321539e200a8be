/*
 * Shows a recorded trail on a Baidu map, with its distance, time, altitude and speed figures in a
 * sliding panel. viewsInit sets up the map, reads the TrailMap extra and calls resetOverlay.
 * resetOverlay clears the map, parses the trail's points and converts them from GPS into
 * latLngList, then draws start, middle and end markers and a polyline, registers tap handlers and
 * centres on the trail. The location and orientation callbacks share the mCurrent* fields: the
 * location callback writes accuracy and coordinates, the orientation callback rebuilds the
 * my-location data from them with a new heading, and center2myLoc reads them. The activity
 * forwards its resume, pause and destroy callbacks to the MapView.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.graphics.Color;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.trail.OverInfo;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.listner.MyOrientationListener;
import com.ixnorex.hailiao.util.ScreenUtil;
import com.ixnorex.hailiao.view.scrolllayout.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TrailDetailsBaiduActivity extends BaseActivity {


    /**
     * Summary labels bound by id through the binding class; showContent fills eight of them from
     * trailMap.
     */
    @BindView(R.id.tv_trail_detail_distance)
    TextView tvTrail_distance;
    @BindView(R.id.tv_trail_detail_time_min)
    TextView tvTrail_time_min;
    @BindView(R.id.tv_trail_detail_time_sec)
    TextView tvTrail_time_sec;
    @BindView(R.id.tv_trail_detail_altitude_min)
    TextView tvAltitude_min;
    @BindView(R.id.tv_trail_detail_altitude_max)
    TextView tvAltitude_max;
    @BindView(R.id.tv_trail_detail_altitude_up)
    TextView tvAltitude_up;
    @BindView(R.id.tv_trail_detail_altitude_down)
    TextView tvAltitude_down;
    @BindView(R.id.tv_trail_detail_speed_max)
    TextView tvSpeed_max;
    @BindView(R.id.tv_trail_detail_speed_average)
    TextView tvSpeed_averenge;

    View view;


    /**
     * Cleared by the first location callback, so only the first fix moves the camera.
     */
    boolean isFirstLoc = true; // 是否首次定位

    private MyOrientationListener myOrientationListener;
    /**
     * Latest accuracy and coordinates written by the location callback and reused by the
     * orientation callback and center2myLoc.
     */
    private float mCurrentAccracy;
    private int mXDirection;
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;

    /**
     * Trail taken from the intent extra "trailMap" in viewsInit, before resetOverlay needs it.
     */
    private TrailMap trailMap;
    /**
     * Raw trail points, parsed from the trail's JSON only while the list is empty, so a second
     * initOverlay reuses the parsed list.
     */
    private List<TrailPointDto> trailPointDtoList = new ArrayList<>();
    /**
     * Trail points after GPS-to-map conversion, in recorded order; initOverlay appends to it
     * without clearing it, and centering reads its first and last entries.
     */
    private List<LatLng> latLngList = new ArrayList<>();

    private GestureDetector gestureDetector;

    private InfoWindow mInfoWindow;

    MapView mMapView = null;
    BaiduMap mBaiduMap;

    private BitmapDescriptor bdA;
    private BitmapDescriptor bdB;
    private BitmapDescriptor bdC;
    private Marker mMarkerA;
    private Marker mMarkerB;
    private Marker mMarkerC;
    private ScrollLayout mScrollLayout;

    /**
     * Places the view's top-left at (x - 40, y - 1120) and keeps its current size; for x = 500 and
     * y = 1500 the bounds become left 460, top 380, right 460 + width, bottom 380 + height.
     */
    private void moveViewByLayout(View view, int x, int y) {
        int left = x - 40;
        int top = y - 1080 - 40;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        view.layout(left, top, right, bottom);
    }

    /**
     * Fixed coordinates that the location callback converts and shows as the my-location point.
     */
    private double latitude = 23.0374271;
    private double longitude = 113.3947363;


    List<LatLng> latLngPolygon = new ArrayList<>();

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    private void initOverlayListener() {

        // Every marker opens the same popup, built from OverInfo.infos.get(0) whichever marker was
        // tapped; a Button is rendered to a bitmap and shown at y offset -47 from the marker's
        // position, and returning true consumes the tap.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                button.setTextColor(Color.BLACK);
                button.setText(OverInfo.infos.get(0).getName() + "(经度:" + OverInfo.infos.get(0).getLatitude() +
                        ",纬度:" + OverInfo.infos.get(0).getLongitude() + ")");
                // Tapping the popup itself closes it.
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {

                        mBaiduMap.hideInfoWindow();
                    }
                };
                LatLng ll = marker.getPosition();
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                // A tap on the map outside any marker also closes an open popup.
                mBaiduMap.hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi poi) {
                // Returning false leaves POI taps unhandled here.
                return false;
            }
        });
    }


    private void initOfflineLayout() {
        // Must run before resetOverlay, which draws into the mBaiduMap set here; the map starts at
        // zoom 15 with the normal map type.
        mMapView = (MapView) findViewById(R.id.btn_basemap_bmapView);
        hideBaiduUI();
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    }


    private void hideBaiduUI() {
        // The MapView child at index 1 is hidden only when it is an ImageView or ZoomControls;
        // INVISIBLE keeps its layout space.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);// 隐藏比例尺
        mMapView.showZoomControls(false);// 隐藏缩放控件
    }


    public void initOverlay() {

        // Parses only when nothing is cached; the TypeToken keeps the List<TrailPointDto> element
        // type, so the JSON array becomes typed objects.
        if (trailPointDtoList.size() == 0) {
            trailPointDtoList = new Gson().fromJson(trailMap.getUncompressedPoints(), new TypeToken<List<TrailPointDto>>() {
            }.getType());
        }
        // An empty point list skips the markers, the polyline and every later step, and latLngList
        // stays as it was.
        if (trailPointDtoList.size() > 0) {
            for (TrailPointDto trailPointDto : trailPointDtoList) {
                LatLng sourceLatLng = new LatLng(trailPointDto.getLatitude(), trailPointDto.getLongitude());
                // Each point gets its own converter from GPS coordinates into the map's coordinate
                // system.
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                latLngList.add(desLatLng);
            }

            // Start, middle and end positions: with 5 points they are indexes 0, 2 (5 / 2) and 4;
            // with a single point all three are index 0.
            LatLng llA = latLngList.get(0);
            LatLng llB = latLngList.get(latLngList.size() / 2);
            LatLng llC = latLngList.get(latLngList.size() - 1);

            bdA = BitmapDescriptorFactory.fromResource(R.drawable.btn_record_staring);
            bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            bdC = BitmapDescriptorFactory.fromResource(R.drawable.btn_record_ending);

            // The start marker is draggable and stacked highest (zIndex 9), above the end marker
            // (7) and the middle option (5).
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                    .zIndex(9).draggable(true);
            mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
            OverlayOptions ooB = new MarkerOptions().position(llB).icon(bdB)
                    .zIndex(5);

            OverlayOptions ooC = new MarkerOptions().position(llC).icon(bdC)
                    .zIndex(7);
            mMarkerC = (Marker) (mBaiduMap.addOverlay(ooC));
            List<LatLng> latLngs = new ArrayList<LatLng>();
            latLngs.add(llA);
            latLngs.add(llB);
            latLngs.add(llC);

            // The polyline runs through every converted point, not only the three marker
            // positions.
            drawMyRoute(latLngList);
        }
    }

    /**
     * clear() removes the markers, polylines and other overlays before the camera moves to the
     * cached position.
     */
    public void clearOverlay(View view) {
        mBaiduMap.clear();
        //设置地图中心
        center2myLoc();
    }

    /**
     * The order matters: clear first, then redraw the trail, then register listeners. Centering
     * reads latLngList, so it is skipped when the trail has no points.
     */
    public void resetOverlay() {

        clearOverlay(null);
        initOverlay();
        initOverlayListener();
        if (latLngList.isEmpty()) {
            return;
        }

        // The centre is the midpoint of the first and last points only: a start at (23.0, 113.0)
        // and an end at (23.2, 113.4) centre the map on (23.1, 113.2), ignoring the points
        // between; the zoom stays unchanged.
        LatLngBounds bounds = new LatLngBounds.Builder().include(latLngList.get(0)).include(latLngList.get(latLngList.size() - 1)).build();

        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u);
    }

    public void toOfflineMap(View view) {
    }

    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(
                getApplicationContext());
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        // The heading is truncated to a whole number, so 271.8 becomes 271;
                        // accuracy and coordinates come from the cached fields, so only the
                        // heading changes.
                        mXDirection = (int) x;

                        // 构造定位数据
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(mCurrentAccracy)
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                                .direction(mXDirection).latitude(mCurrentLantitude)
                                .longitude(mCurrentLongitude).build();
                        // 设置定位数据
                        mBaiduMap.setMyLocationData(locData);

                        // Reapplies the locked-GPS icon, with mCurrentMode and direction display
                        // enabled, on every heading change.
                        mCurrentMarker = BitmapDescriptorFactory
                                .fromResource(R.drawable.navi_map_gps_locked);
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                                mCurrentMode, true, mCurrentMarker));
                    }
                });
    }

    public void drawStart() throws JSONException {
        drawMyRoute(latLngPolygon);
    }

    protected void drawMyRoute(List<LatLng> points) {
        // 0xAAFF0000 is ARGB red with alpha 0xAA (about two-thirds opaque), drawn 5 wide; each
        // call adds another polyline overlay.
        OverlayOptions options = new PolylineOptions().color(0xAAFF0000).width(5).points(points);
        mBaiduMap.addOverlay(options);
    }

    /**
     * Configures a location client with BD09 coordinates, GPS enabled, a 1000 ms scan span, and
     * address and device direction requested, and delivers fixes to myListener.
     */
    private void initMyLocation() {
        // 地图初始化
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        // 设置需要地址信息
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
    }

    public void showToast(View view) {
        Toast.makeText(this, "测试", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_details;
    }

    @Override
    protected void viewsInit() {
       //设置上下滑动
        mScrollLayout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        initOfflineLayout();
        trailMap = (TrailMap) getIntent().getSerializableExtra("trailMap");
        resetOverlay();
        view = this.getWindow().getDecorView();
    }

    @Override
    protected void datasInit() {
        initScrollLayoutSetting();
    }

    @Override
    protected void showContent() {
        // Without a trail the labels keep their layout text; each number is turned into text by
        // concatenating it with "".
        if (trailMap != null) {
            tvTrail_distance.setText(trailMap.getTrailDistance() + "");
            tvTrail_time_min.setText(trailMap.getTrailTotalTime() + "");
            tvAltitude_max.setText(trailMap.getAltitude_highest() + "");
            tvAltitude_min.setText(trailMap.getAltitude_lowest() + "");
            tvAltitude_up.setText(trailMap.getAltitude_diff_up() + "");
            tvAltitude_down.setText(trailMap.getAltitude_diff_down() + "");
            tvSpeed_averenge.setText(trailMap.getSpeed_averenge() + "");
            tvSpeed_max.setText(trailMap.getSpeed_max() + "");
        }
    }

    private void initScrollLayoutSetting() {
        // The minimum and maximum offsets are both 150 dp and the exit offset is 50 dp with
        // exiting disabled; sideways scrolling is allowed and the panel starts open. This relies
        // on the mScrollLayout looked up in viewsInit.
        mScrollLayout.setMinOffset(ScreenUtil.dip2px(this, 150));
        mScrollLayout.setMaxOffset(ScreenUtil.dip2px(TrailDetailsBaiduActivity.this, 150));
        mScrollLayout.setExitOffset(ScreenUtil.dip2px(this, 50));
        mScrollLayout.setIsSupportExit(false);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setToOpen();
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The map dot uses the fixed latitude/longitude fields converted from GPS, while the
            // cached mCurrent* values and the first-fix camera move use the reported location; the
            // conversion runs before the null check.
            LatLng sourceLatLng = new LatLng(latitude, longitude);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            LatLng desLatLng = converter.convert();
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(desLatLng.latitude)
                    .longitude(desLatLng.longitude).build();

            mBaiduMap.setMyLocationData(locData);
            mCurrentAccracy = location.getRadius();

            mBaiduMap.setMyLocationData(locData);
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();

            mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.navi_map_gps_locked);
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker));
            Log.e("1" + desLatLng.latitude, desLatLng.longitude + "");
            Log.e("2" + location.getLatitude(), location.getLongitude() + "");
            // 第一次定位时，将地图位置移动到当前位置
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * Animates to the cached coordinates, which are 0.0, 0.0 until a location fix arrives.
     */
    private void center2myLoc() {
        LatLng ll = new LatLng(mCurrentLantitude,
                mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Expects at least one converted point, because get(0) on an empty latLngList throws
     * IndexOutOfBoundsException; it uses the same first/last midpoint as resetOverlay but animates
     * the move.
     */
    public void centerToTrail(View view) {

        LatLngBounds bounds = new LatLngBounds.Builder().include(latLngList.get(0)).include(latLngList.get(latLngList.size() - 1)).build();

        LatLng ll = new LatLng(mCurrentLantitude,
                mCurrentLongitude);

        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(bounds.getCenter());
        mBaiduMap.animateMapStatus(u);
    }

    public void changeMapTye(View view) {
        // Map type 1 switches to satellite; any other type switches back to normal.
        if (mBaiduMap.getMapType() == 1) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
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

    @Override
    protected void onDestroy() {

        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // activity 暂停时同时暂停地图控件的磁贴加载
    }
}
