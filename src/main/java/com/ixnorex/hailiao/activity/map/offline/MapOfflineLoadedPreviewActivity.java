/*
 * Shows a downloaded offline map region in a Mapbox MapView and keeps a marker on the device's
 * latest position. When MainApp holds a MapOffline, viewsInit waits for the map to load, limits
 * zoom and gestures, applies the region's style URL and centres the camera on the region's bounds.
 * It also hides the navigation buttons and shows the region's title. Positions reach the shared
 * lastLocation field by two routes: platform GPS and network updates, registered in onStart once
 * permission is granted and removed in onStop, and card location DTOs passed through
 * setLocationFromH3. Both routes draw the marker through addMarker, which converts WGS-84 to
 * GCJ-02. Each activity lifecycle callback is forwarded to the MapView, and onPause stores the
 * current style URL in MapOfflineDownloadDto.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.dto.CardLocationDto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.activity.trailmap.TrailChooseToAddActivity;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.LocationUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.mylocation.DirectedLocationOverlay;

import rx.functions.Action1;

/**
 * Implements LocationListener so that the activity itself is the listener registered with
 * LocationManager in onStart and removed in onStop.
 */
public class MapOfflineLoadedPreviewActivity extends BaseActivity implements LocationListener {

    FolderOverlay activeLatLonGrid;

    /**
     * Stays null until onMapReady runs. The zoom, marker, locate and pause paths check for null
     * before using it.
     */
    MapboxMap mMapController;

    /**
     * The options and the drawn Marker returned for them are created together on the first drawn
     * fix and then reused, so only one position marker is ever added.
     */
    private MarkerOptions marker;
    private Marker mapMarker;
    /**
     * Shared by both position sources. setLocationFromH3 writes into this object in place, while
     * onLocationChanged replaces it with the platform's object, so later card data overwrites the
     * fields of that object.
     */
    private Location lastLocation;
    private PopupWindow window;

    private boolean hasFix = false;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.imv_map_offline)
    ImageView imv_map_offline;

    @OnClick(R.id.imv_map_offline)
    void toOfflineMapAcivity() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadChooseTypeActivity.class));
    }

    @BindView(R.id.iv_zoomout)
    ImageView iv_zoomout;

    @OnClick(R.id.ibtn_map_add_trail)
    void toAddTrailAcivity() {
        startActivity(new Intent(getActivity(), TrailChooseToAddActivity.class));
    }

    @OnClick(R.id.iv_zoomout)
    void zoomout() {
        // Camera failures are logged and reported to Bugly instead of ending the activity.
        try {
            if (mMapController != null) {
                mMapController.easeCamera(CameraUpdateFactory.zoomOut());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @BindView(R.id.iv_zoomin)
    ImageView iv_zoomin;

    @OnClick(R.id.iv_zoomin)
    void zoomin() {
        try {
            if (mMapController != null) {
                mMapController.easeCamera(CameraUpdateFactory.zoomIn());
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @BindView(R.id.ibtn_map_locate)
    ImageButton ibtn_map_locate;

    @OnClick(R.id.ibtn_map_locate)
    void locate() {
        // The prompt appears only when GPS is off and no position is known yet. The camera then
        // moves only if lastLocation is non-null.
        checkOpenGps();
        setMyStopLocal(lastLocation);
    }

    @BindView(R.id.ibtn_map_type)
    ImageButton ibtn_map_type;

    @BindView(R.id.ibtn_map_download)
    ImageButton ibtn_map_download;

    @OnClick(R.id.ibtn_map_download)
    void toDownload() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadShowActivity.class));
    }

    @BindView(R.id.ibtn_map_add_trail)
    ImageButton ibtn_map_add_trail;
    @BindView(R.id.commoncheck_textview_title)
    TextView commoncheck_textview_title;
    @BindView(R.id.tv_longitude)
    TextView tv_longitude;
    private View mapTypeView;
    DirectedLocationOverlay overlay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_display;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox has to be initialised before the MapView gets its onCreate, so these two calls
        // must stay in this order.
        Mapbox.getInstance(this, "YOUR_MAPBOX_ACCESS_TOKEN");
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void viewsInit() {
    //离线地图
        if (MainApp.getInstance().getMapOffline() != null) {
            final MapOffline mapOffline = MainApp.getInstance().getMapOffline();
            // The callback can run after viewsInit has returned, so mMapController may still be
            // null while datasInit and the first location updates run.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final MapboxMap mapboxMap) {

                    mMapController = mapboxMap;
                    // Set user interface options
                    mMapController.setMaxZoomPreference(19.0);
                    mMapController.setMinZoomPreference(1.0);

                    mMapController.getUiSettings().setCompassEnabled(false);
                    mMapController.getUiSettings().setLogoEnabled(false);
                    mMapController.getUiSettings().setRotateGesturesEnabled(false);
                    mMapController.getUiSettings().setAttributionEnabled(false);

                    mMapView.setVisibility(View.VISIBLE);

                    if (mapOffline != null) {
                        mMapView.setStyleUrl(mapOffline.getStyleUrl());
                        // LatLngBounds.from takes north, east, south, west in that order. The
                        // camera gets only a new target; the zoom is left as it was. For example,
                        // north 40, south 30, east 120 and west 110 give a centre of 35, 115.
                        LatLngBounds bounds = LatLngBounds.from(mapOffline.getNorth(), mapOffline.getEast(), mapOffline.getSouth(), mapOffline.getWest());
                        CameraPosition position = new CameraPosition.Builder()
                                .target(bounds.getCenter())
                                .build();
                        mMapController.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                    }


                }
            });

            //隐藏按钮和视图
            ibtn_map_add_trail.setVisibility(View.GONE);
            ibtn_map_download.setVisibility(View.GONE);
            ibtn_map_locate.setVisibility(View.GONE);
            ibtn_map_type.setVisibility(View.GONE);
            imv_map_offline.setVisibility(View.GONE);
            tv_longitude.setVisibility(View.GONE);
            if (mapOffline != null) {
                commoncheck_textview_title.setText(mapOffline.getTitle());
            }
        }
    }

    private void enableLocationTracking() {
    }

    /**
     * Converts the WGS-84 fix to GCJ-02 before placing it. The marker is created and added once;
     * later calls move the marker already on the map.
     */
    private void addMarker(Location location) {
        if (location != null && mMapController != null) {
            LatLng pt = GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());

            if (marker == null) {
                marker = new MarkerOptions()
                        .position(pt)
                        .icon(IconFactory.getInstance(getActivity()).fromResource(R.drawable.icon_satmap_origin));
                mapMarker = mMapController.addMarker(marker);
            }
            // The options are kept in step with the drawn marker, which is moved directly instead
            // of being removed and added again.
            marker.setPosition(pt);
            if (mapMarker != null) {
                mapMarker.setPosition(pt);
            }
        }
    }

    private void setMyStopLocal(Location location) {
        if (location != null && mMapController != null) {
            LatLng latLng = GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
            // Eases the camera over 800 ms to the converted point. addMarker then converts the
            // same location again to place the marker.
            mMapController.easeCamera(CameraUpdateFactory.newLatLng(latLng), 800);
            addMarker(location);
        }
    }

    @Override
    protected void datasInit() {
        // Only fills lastLocation from the cached card position. Nothing is drawn here, so the
        // marker appears on the next fix or when locate is pressed.
        if (InitialDtoMachineInfo.getInstance().getMcardLocationDto() != null) {
            setLocationFromH3(InitialDtoMachineInfo.getInstance().getMcardLocationDto());
        }
    }

    @Override
    protected void showContent() {

    }

    /**
     * 将轨迹点添加到地图上显示
     */
    private void addTrailOnMap() {

        // Removes every annotation drawn so far, so redrawing the trails does not stack
        // duplicates.
        mMapController.clear();//每次先清空之前的
        // The trail list is loaded from the DAO only while it is empty and isFirstAdd is set.
        // Clearing the flag means a list that is empty later stays empty instead of being
        // reloaded.
        if (InitialDtoTrailParams.getInstance().trailMapListToAddOnMap.size() == 0
                && InitialDtoTrailParams.getInstance().isFirstAdd) {
            InitialDtoTrailParams.getInstance().trailMapListToAddOnMap = TrailMapDaoImpl.getInstance().getCheckedTrailMapsByOwner(MainApp.getInstance().getUserPhone());
            InitialDtoTrailParams.getInstance().isFirstAdd = false;
        }
        for (TrailMap trailMap : InitialDtoTrailParams.getInstance().trailMapListToAddOnMap) {
            initOverlay(trailMap);

        }
    }

    /**
     * Parses the trail's uncompressed JSON into points and converts each one to GCJ-02. It marks
     * the start and the end, then draws one polyline through all the converted points.
     */
    public void initOverlay(TrailMap trailMap) {
        List<TrailPointDto> trailPointDtoList = new ArrayList<>();
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
        LatLng desLatLng;
        if (trailPointDtoList.size() == 0) {
            trailPointDtoList = new Gson().fromJson(trailMap.getUncompressedPoints(), new TypeToken<List<TrailPointDto>>() {
            }.getType());
        }
        // A trail with no points draws nothing.
        if (trailPointDtoList.size() > 0) {
            for (TrailPointDto trailPointDto : trailPointDtoList) {

                // Example: a longitude of -70 is converted as 290.
                if (trailPointDto.getLongitude() < 0) {
                    // negative longitudes are shifted by 360 degrees before conversion
                    desLatLng = GpsUtil.gps84_To_Gcj02(
                            trailPointDto.getLatitude(),
                            trailPointDto.getLongitude() + 360);
                } else {
                    desLatLng = GpsUtil.gps84_To_Gcj02(
                            trailPointDto.getLatitude(),
                            trailPointDto.getLongitude());
                }
                latLngList.add(desLatLng);

            }

            // The start marker converts the first point's raw coordinates directly. The end marker
            // uses the last entry of the converted list.
            LatLng llA = GpsUtil.gps84_To_Gcj02(trailPointDtoList.get(0).getLatitude(), trailPointDtoList.get(0).getLongitude());
            // The middle index is size / 2, so five points pick index 2.
            LatLng llB = latLngList.get(latLngList.size() / 2);
            LatLng llC = latLngList.get(latLngList.size() - 1);
            MarkerOptions bdA = new MarkerOptions()
                    .position(llA)
                    .icon(IconFactory.getInstance(getActivity()).fromResource(R.drawable.btn_record_staring));

            MarkerOptions bdB = new MarkerOptions()
                    .position(llC)
                    .icon(IconFactory.getInstance(getActivity()).fromResource(R.drawable.btn_record_ending));

            // Add A.
            mMapController.addMarker(bdA);
            mMapController.addMarker(bdB);

            List<LatLng> latLngs = new ArrayList<>();
            latLngs.add(llA);
            latLngs.add(llB);
            latLngs.add(llC);


            DrawRideTraceTotal(latLngList);
        }
    }

    /**
     * 轨迹总和图绘制
     *
     * @param points 轨迹总点数
     */
    private void DrawRideTraceTotal(ArrayList<LatLng> points) {
        // Copies the points into a fresh array of new LatLng values for PolylineOptions.add. The
        // line is drawn at 65% opacity and 4 units wide.
        LatLng[] pointsArray = new LatLng[points.size()];
        for (int i = 0; i < points.size(); i++) {
            pointsArray[i] = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
        }
        mMapController.addPolyline(new PolylineOptions()
                .add(pointsArray)
                .color(Color.parseColor("#3bb2d0"))
                .alpha(0.65f)
                .width(4));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mMapController != null) {
        }
    }

    private void checkOpenGps() {
        if (!LocationUtils.isGpsEnabled(getActivity())
                && lastLocation == null) {
            // Confirming opens the system location settings and then closes the dialog.
            DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定")
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            LocationUtils.openGpsSettings(getActivity());
                            alertInsureDialog.cancel();
                        }
                    }).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
        //申请定位权限
        new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    checkOpenGps();
                    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    try {
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 5, MapOfflineLoadedPreviewActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                    try {
                        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 1000, 5, MapOfflineLoadedPreviewActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Runs on each pause, so the shared DTO always holds the style URL of the most recent map.
        if (mMapController != null) {
            // store the url
            MapOfflineDownloadDto.getInstance().currentMapUrl = mMapController.getStyleUrl();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Removes this listener from every provider it was registered with in onStart, so no
        // updates arrive while the activity is stopped.
        lm.removeUpdates(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {
        super.onBeidouCardLocationReceived(cardLocationDto);
        try {
            // Updates the shared location first, so addMarker draws the new card position. Any
            // failure here is reported instead of being thrown to the caller.
            setLocationFromH3(cardLocationDto);

            addMarker(lastLocation);
            mMapView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    private void setLocationFromH3(CardLocationDto cardLocationDto) {
        // Created lazily with the GPS provider name and then reused, so each card update
        // overwrites the same object.
        if (lastLocation == null) {
            lastLocation = new Location(LocationManager.GPS_PROVIDER);
        }
        try {
            LogUtils.d("H3定位", cardLocationDto.getHorizonAccracy() + "");
            lastLocation.setLatitude(cardLocationDto.getLatitude());
            lastLocation.setLongitude(cardLocationDto.getLongitude());
            lastLocation.setAltitude(cardLocationDto.getAltitude());
            lastLocation.setBearing(0);
            // Speed goes through a string round trip. If parsing fails, the fields after this line
            // (time, accuracy and extras) keep their old values.
            lastLocation.setSpeed(Float.parseFloat(cardLocationDto.getSpeed() + ""));
            lastLocation.setTime(Calendar.getInstance().getTimeInMillis());
            lastLocation.setAccuracy(cardLocationDto.getHorizonAccracy());
            Bundle bundle = new Bundle();
            // The extras tag the fix with its source, so it can be told apart from platform fixes.
            bundle.putString("source", "h3");
            lastLocation.setExtras(bundle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the platform's object as the new shared location. invalidate asks the MapView to
        // redraw with the moved marker.
        lastLocation = location;
        addMarker(lastLocation);
        mMapView.invalidate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }


}
