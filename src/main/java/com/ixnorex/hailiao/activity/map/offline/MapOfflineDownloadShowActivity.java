/*
 * Shows an online map on which the user frames the area to save for offline use, marking the
 * device's position as it arrives. Fixes come from the system GPS and network providers
 * (registered in onStart, removed in onStop) and from card location callbacks, and all of them
 * land in lastLocation, from which one marker is placed and moved. The map controller exists only
 * after the getMapAsync callback in viewsInit, so handlers test it for null first. The
 * MapOfflineDownloadDto singleton carries state across screens: onPause saves style, camera target
 * and zoom for the next map load, and the download button stores a new tile writer, its file name
 * and the visible bounds before opening the clarity screen.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.dto.CardLocationDto;
import com.ixnorex.hailiao.C;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.util.AnimationUtil;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LocationUtils;
import com.ixnorex.hailiao.util.alipay.FastClickUtil;
import com.ixnorex.hailiao.view.button.MyRadioGroup;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.services.android.ui.geocoder.GeocoderAutoCompleteView;
import com.mapbox.services.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.services.commons.models.Position;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Calendar;

import org.osmdroid.tileprovider.modules.SqliteArchiveTileWriter;

import rx.functions.Action1;

/**
 * The activity is its own LocationListener: onStart registers this instance with the
 * LocationManager and onStop removes it.
 */
public class MapOfflineDownloadShowActivity extends BaseActivity implements LocationListener {

    /**
     * Replaced on each download click and also stored in the singleton for the following download
     * screens.
     */
    SqliteArchiveTileWriter writer = null;
    private OfflineManager offlineManager;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.iv_zoomout)
    ImageView iv_zoomout;
    @BindView(R.id.iv_zoomin)
    ImageView iv_zoomin;
    @BindView(R.id.iv_map_search)
    ImageView iv_map_search;
    @BindView(R.id.ibtn_map_type)
    ImageButton ibtn_map_type;
    @BindView(R.id.ibtn_map_locate)
    ImageButton ibtn_map_locate;
    @BindView(R.id.title_bar)
    RelativeLayout title_bar;
    @BindView(R.id.btn_map_download)
    Button btn_map_download;
    /**
     * Null until the map-ready callback in viewsInit assigns it; the click handlers and helpers
     * that touch the map check it first.
     */
    MapboxMap mMapController;
    @BindView(R.id.map_offline_query)
    GeocoderAutoCompleteView autocomplete;
    /**
     * The marker options and the live marker are created together on the first usable location and
     * only moved afterwards.
     */
    private MarkerOptions marker;
    private Marker placedMarker;
    /**
     * Latest position: replaced wholesale by system fixes in onLocationChanged, but overwritten
     * field by field in setLocationFromH3.
     */
    private Location lastLocation;
    /**
     * Built in initMapTypeDialog once the map is ready; changeMaptype shows it inside a new
     * PopupWindow.
     */
    private View mapTypeView;
    private PopupWindow window;
    private MyRadioGroup radioGroupMapTypeChoose;
    @BindView(R.id.bg_loading_display)
    ImageView bg_loading_display;
    private Animation mHideAnimation;

    /**
     * Both helpers below do nothing while lastLocation or the map is null, so before any fix this
     * button can only raise the GPS prompt.
     */
    @OnClick(R.id.ibtn_map_locate)
    void locate() {
        checkOpenGps();
        setMyStopLoca(lastLocation);
        addMarker(lastLocation);
    }

    @OnClick(R.id.iv_map_search)
    void toSearchOfflineMapAcivity() {
        // onActivityResult checks only the result code, not this request code 1.
        startActivityForResult(new Intent(getActivity(), MapOfflineSearchActivity.class), 1);
    }

    @OnClick(R.id.btn_map_download)
    void toChooseClarity() {
        // The download flow starts only after the map has loaded and the network check passes;
        // otherwise the user sees a message or nothing happens.
        if (mMapController != null) {
            if (!HailiaoMethod.isOpenNetwork(this)) {
                showMsg("请开启网络");
            } else {
                // The name joins the singleton's prefix, the current epoch milliseconds and ".db",
                // e.g. prefix "p_" at 123456 ms gives "p_123456.db", so repeated downloads get
                // distinct files.
                String outputName = MapOfflineDownloadDto.getInstance().dbFileName + Calendar.getInstance().getTimeInMillis() + ".db";
                if (outputName != null) {
                    try {
                        writer = new SqliteArchiveTileWriter(outputName);
                        MapOfflineDownloadDto.getInstance().sqliteArchiveTileWriter = writer;
                        MapOfflineDownloadDto.getInstance().outputName = outputName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    offlineManager = OfflineManager.getInstance(this);
                    // The area to download is exactly what is visible now, and the style URL
                    // travels as an extra so the next screen uses the same style.
                    MapOfflineDownloadDto.getInstance().boundingBoxE6 = mMapController.getProjection().getVisibleRegion().latLngBounds;
                    startActivity(new Intent(getActivity(), MapOfflineDownloadChooseClarityActivity.class).putExtra("styleUrl", mMapController.getStyleUrl()));
                }
            }
        }
    }

    @OnClick(R.id.ibtn_map_type)
    void changeMaptype() {
        // Continues only when FastClickUtil.isFastClick returns true.
        if (FastClickUtil.isFastClick()) {
            if (mMapController == null) {
                showMsg("请等待地图加载");
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.popupwindow_recharge, null);

                // The popup content is mapTypeView; being focusable with a background set lets a
                // back press or an outside tap dismiss it.
                this.window = new PopupWindow(mapTypeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.window.setFocusable(true);

                // 实例化一个ColorDrawable颜色为半透明
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                this.window.setBackgroundDrawable(dw);

                // Dims the activity window to alpha 0.7 while the popup is up; the dismiss
                // listener below restores it to 1.
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                lp.x = 0;
                lp.y = 0;
                lp.alpha = 0.7f;
                this.getWindow().setAttributes(lp);
                this.window.showAtLocation((View) getActivity().findViewById(R.id.mapView), Gravity.CENTER, 0, 0);

                this.window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);

                    }
                });
            }
        }
    }

    @OnClick(R.id.iv_zoomin)
    void zoomin() {
        if (mMapController != null)
            mMapController.easeCamera(CameraUpdateFactory.zoomIn());
    }

    @OnClick(R.id.iv_zoomout)
    void zoomout() {
        if (mMapController != null)
            mMapController.easeCamera(CameraUpdateFactory.zoomOut());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_offline_download_show;
    }

    /**
     * Must run after mMapController is set, since it reads the current style URL to pre-check the
     * matching radio button; a URL matching none of the four leaves no button checked.
     */
    private void initMapTypeDialog() {
        mapTypeView = getLayoutInflater().inflate(R.layout.dialog_map_type_choose, null);
        radioGroupMapTypeChoose = (MyRadioGroup) mapTypeView.findViewById(R.id.rg_map_type_choose);
        if ("https://tiles.example/mob/map/map_m.json".equals(mMapController.getStyleUrl())) {
            radioGroupMapTypeChoose.check(R.id.rdbtn_map_google_normal);
        } else if ("https://tiles.example/mob/map/map_y.json".equals(mMapController.getStyleUrl())) {
            radioGroupMapTypeChoose.check(R.id.rdbtn_map_google_satellite);
        } else if ("https://tiles.example/mob/map/map_p.json".equals(mMapController.getStyleUrl())) {
            radioGroupMapTypeChoose.check(R.id.rdbtn_map_google_contour);
        } else if ("http://tiles.example/mob/map/map_sea_1.json".equals(mMapController.getStyleUrl())) {
            radioGroupMapTypeChoose.check(R.id.rdbtn_map_google_sea);
        }
        radioGroupMapTypeChoose.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup radioGroup, @IdRes int checkedId) {
                // A selection sets the new style on the view, redraws and closes the popup; window
                // is non-null here because the group is only visible inside it.
                if (checkedId == R.id.rdbtn_map_google_normal) {
                    mMapView.setStyleUrl("https://tiles.example/mob/map/map_m.json");
                } else if (checkedId == R.id.rdbtn_map_google_satellite) {
                    mMapView.setStyleUrl("https://tiles.example/mob/map/map_y.json");
                } else if (checkedId == R.id.rdbtn_map_google_contour) {
                    mMapView.setStyleUrl("https://tiles.example/mob/map/map_p.json");
                } else if (checkedId == R.id.rdbtn_map_google_sea) {
                    mMapView.setStyleUrl("http://tiles.example/mob/map/map_sea_1.json");
                }
                mMapView.invalidate();
                window.dismiss();
            }
        });
    }

    @Override
    protected void viewsInit() {
        try {
            // Applies the style remembered by onPause before the map loads; if this throws, the
            // view keeps its layout style.
            mMapView.setStyleUrl(MapOfflineDownloadDto.getInstance().currentMapUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // The remembered style is set again now that the map is ready.
                mMapView.setStyleUrl(MapOfflineDownloadDto.getInstance().currentMapUrl);
                mMapController = mapboxMap;
                // Limits zooming to levels 1 through 19.
                mMapController.setMaxZoomPreference(19);
                mMapController.setMinZoomPreference(1);
                UiSettings uiSettings = mMapController.getUiSettings();
                uiSettings.setCompassEnabled(false);
                uiSettings.setLogoEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setAttributionEnabled(false);
                mMapView.setVisibility(View.VISIBLE);
                initMapTypeDialog();
                // The search box asks the geocoding base in C for POI results in Chinese; choosing
                // one hides the keyboard and pans the map to it.
                autocomplete.setBaseUrl(C.GEOCODING_BASE);
                autocomplete.setAccessToken(Mapbox.getAccessToken());
                autocomplete.setType("poi");
                autocomplete.setLanguage("zh");
                autocomplete.setOnFeatureListener(new GeocoderAutoCompleteView.OnFeatureListener() {
                    @Override
                    public void onFeatureClick(CarmenFeature feature) {
                        hideOnScreenKeyboard();
                        Position position = feature.asPosition();
                        updateMap(position.getLatitude(), position.getLongitude());
                    }
                });
                // Restores the camera saved by onPause; on the first visit it centers on
                // lastLocation instead, if datasInit already set one.
                if (MapOfflineDownloadDto.getInstance().currentLocation != null) {
                    mMapController.moveCamera(CameraUpdateFactory.newLatLngZoom(MapOfflineDownloadDto.getInstance().currentLocation, MapOfflineDownloadDto.getInstance().currentZoomLevel));
                } else {
                    setMyStopLoca(lastLocation);
                }
                addMarker(lastLocation);
                // Fades out the loading overlay over 500 ms once the map is usable.
                AnimationUtil.setHideAnimation(bg_loading_display, 500, mHideAnimation);
            }
        });
        // Public users get a white title bar.
        if (UserManager.getInstance().getIsPublic()) {
            title_bar.setBackgroundColor(0xffffffff);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Moves only on RESULT_OK; if the search screen omits an extra, 23.3330 or 132.3232 is
        // used in its place.
        if (resultCode == RESULT_OK) {
            updateMap(data.getDoubleExtra("latitude", 23.3330), data.getDoubleExtra("longitude", 132.3232));
        }
    }

    private void hideOnScreenKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * The animation below targets only the center, so the current zoom level stays as it is;
     * nothing happens before the map is ready.
     */
    private void updateMap(double latitude, double longitude) {
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude)) // 设置地图中心位置
                .zoom(15) // 设置地图缩放级别
                .build();
        if (mMapController != null)
            mMapController.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    private void checkOpenGps() {
        // Prompts only when GPS is off and no position is known at all; confirming opens the
        // system GPS settings and closes the dialog.
        if (!LocationUtils.isGpsEnabled(getActivity())) {
            if (this.lastLocation == null) {
                DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定").setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        LocationUtils.openGpsSettings(getActivity());
                        alertInsureDialog.cancel();
                    }
                }).show();
            }
        }
    }

    @Override
    protected void datasInit() {
        // Seeds lastLocation from the card location held by InitialDtoMachineInfo, so the
        // map-ready callback can center on it and mark it.
        if (InitialDtoMachineInfo.getInstance().getMcardLocationDto() != null) {
            setLocationFromH3(InitialDtoMachineInfo.getInstance().getMcardLocationDto());
        }
    }

    @Override
    protected void showContent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to it, as here and in the
        // overrides below.
        mMapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
        // Permission is requested on every start; when granted, both providers are registered for
        // updates at most every 10 s or 5 m, each in its own try so one failing provider does not
        // block the other.
        new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            @SuppressLint("MissingPermission")
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    // 从系统服务中获取定位管理器
                    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    try {
                        // 从gps获取最近的定位信息
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, (LocationListener) getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // 从网络信息获取最近的定位信息
                        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, (LocationListener) getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Saves style, camera target and zoom in the singleton so the next viewsInit can restore
        // them.
        if (mMapController != null) {
            MapOfflineDownloadDto.getInstance().currentMapUrl = mMapController.getStyleUrl();
            MapOfflineDownloadDto.getInstance().currentLocation = mMapController.getCameraPosition().target;
            MapOfflineDownloadDto.getInstance().currentZoomLevel = mMapController.getCameraPosition().zoom;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Unregisters this listener from both providers added in onStart.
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

    /**
     * Synchronized because fixes arrive from several callbacks; a null result from
     * GpsUtil.gps84_To_Gcj02 skips the update, the first call creates the marker with the origin
     * icon, and later calls move the options and the placed marker together.
     */
    private synchronized void addMarker(Location location) {
        if (location != null) {
            if (mMapController != null) {
                LatLng geoPoint = GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                if (geoPoint != null) {
                    if (this.marker == null) {
                        Icon icon = IconFactory.getInstance(getActivity()).fromResource(R.drawable.icon_satmap_origin);
                        this.marker = new MarkerOptions().position(geoPoint).icon(icon);
                        placedMarker = mMapController.addMarker(marker);
                    }
                    this.marker.setPosition(geoPoint);
                    placedMarker.setPosition(geoPoint);
                }
            }
        }
    }

    /**
     * Jumps the camera center to the converted position without animation or zoom change.
     */
    private void setMyStopLoca(Location location) {
        if (location != null) {
            if (mMapController != null) {
                LatLng latLng = GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                if (latLng != null)
                    mMapController.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    /**
     * Card location callback: updates lastLocation, moves the marker and redraws; any exception is
     * printed so the callback does not propagate it.
     */
    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {
        super.onBeidouCardLocationReceived(cardLocationDto);
        try {
            setLocationFromH3(cardLocationDto);
            addMarker(lastLocation);
            mMapView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the current Location object, so a system fix held there is overwritten in place; a
     * new object is labeled with the GPS provider, and the "source" extra records that the values
     * came from the card.
     */
    private void setLocationFromH3(CardLocationDto cardLocationDto) {
        if (lastLocation == null) {
            lastLocation = new Location(LocationManager.GPS_PROVIDER);
        }
        try {
            lastLocation.setLatitude(cardLocationDto.getLatitude());
            lastLocation.setLongitude(cardLocationDto.getLongitude());
            lastLocation.setAltitude(cardLocationDto.getAltitude());
            lastLocation.setBearing(0);
            // Speed is parsed from its string form; on NumberFormatException the fields set above
            // keep their new values, the rest stay old, and the error is reported to Bugly.
            lastLocation.setSpeed(Float.parseFloat("" + cardLocationDto.getSpeed()));
            lastLocation.setTime(Calendar.getInstance().getTimeInMillis());
            lastLocation.setAccuracy(cardLocationDto.getHorizonAccracy());

            //设置locationSource到extras中
            Bundle bundle = new Bundle();
            bundle.putString("source", "h3");
            lastLocation.setExtras(bundle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    //GPS定位的接口回调
    @Override
    public void onLocationChanged(Location location) {
        // A system fix replaces lastLocation outright, then the marker is moved and the map
        // redrawn.
        lastLocation = location;
        addMarker(lastLocation);
        mMapView.invalidate();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
