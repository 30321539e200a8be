/*
 * Lets the user aim a fixed red pin at a place for a weather query. The map and its controls live
 * in MapboxScreenHelper, which is made in viewsInit and started in onCreate. Once the map is ready
 * the loading cover goes and the search field is set up, and choosing a result moves the camera so
 * the pin marks it. The control methods delegate to the helper. setDestination reads the camera
 * target and returns it, converted, to the caller. Methods that may run before loading check for a
 * null map or a null style name.
 */
package com.ixnorex.hailiao.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseMapActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.activity.map.util.MapboxScreenHelper;
import com.ixnorex.hailiao.sortlistview.ClearEditText;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.services.android.ui.geocoder.GeocoderAutoCompleteView;
import com.mapbox.services.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.services.commons.models.Position;

import org.osmdroid.util.GeoPoint;

/**
 * Picks a place for a weather query from the broadcast chat: the point under the red pin in the
 * middle of the map (moved by hand, by the place search or to the phone's position) is returned
 * to the caller in WGS-84 as the LatLng extra "选中位置的经纬度", with "是否发送选中位置" true.
 */
public class ChatLocationWeatherActivity extends BaseMapActivity {

    /**
     * Views read by viewsInit and the methods below; they must be assigned before viewsInit runs.
     */
    ImageButton btn_back;
    ClearEditText location_edit_search;
    MapView mMapView;
    ImageButton ibtn_map_type;
    ImageButton ibtn_map_locate;
    ImageView iv_zoomin;
    ImageView iv_zoomout;
    MapScaleView mapScaleView;
    Button btn_confirm;
    ImageView iv_redmark;
    GeocoderAutoCompleteView autocomplete;
    ImageView bg_loading_display;

    /**
     * Created in viewsInit; onCreate uses it right after super.onCreate, so viewsInit must have
     * run by then.
     */
    private MapboxScreenHelper mapHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_location_weather;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapHelper.onCreate(savedInstanceState, new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // The loading cover hides the map until it is ready.
                bg_loading_display.setVisibility(View.GONE);
                autocomplete.setAccessToken(Mapbox.getAccessToken());
                // The search asks the geocoder for points of interest in Chinese, using the app's
                // Mapbox token.
                autocomplete.setType("poi");
                autocomplete.setLanguage("zh");
                autocomplete.setOnFeatureListener(new GeocoderAutoCompleteView.OnFeatureListener() {
                    @Override
                    public void onFeatureClick(CarmenFeature feature) {
                        // The keyboard is closed first so the map is visible when the camera
                        // moves.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
                        }
                        Position position = feature.asPosition();
                        // The camera is centred on the feature without animation, which puts it
                        // under the fixed pin whose point setDestination reads.
                        mapHelper.getMap().moveCamera(CameraUpdateFactory.newLatLng(
                                new LatLng(position.getLatitude(), position.getLongitude())));
                    }
                });
            }
        });
    }

    @Override
    protected void viewsInit() {
        mapHelper = new MapboxScreenHelper(this, mMapView, mapScaleView, null);
        // the place search is the autocomplete field
        location_edit_search.setVisibility(View.GONE);
    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {
    }

    /** Returns the point under the pin (shifted back from the map's GCJ-02 to WGS-84). */
    void setDestination() {
        // Before the map loads there is no camera target to read.
        if (mapHelper.getMap() == null) {
            showMsg("请等待地图加载");
            return;
        }
        LatLng target = mapHelper.getMap().getCameraPosition().target;
        GeoPoint wgs = GpsUtil.gcj_To_Gps84(target.getLatitude(), target.getLongitude());
        Intent intent = new Intent();
        intent.putExtra("选中位置的经纬度", new LatLng(wgs.getLatitude(), wgs.getLongitude()));
        intent.putExtra("是否发送选中位置", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    void back() {
        finish();
    }

    void zoomin() {
        mapHelper.zoomIn();
    }

    void zoomout() {
        mapHelper.zoomOut();
    }

    void locate() {
        // A false return from the helper shows the no-location message instead of moving.
        if (!mapHelper.locate()) {
            showMsg("暂无定位信息");
        }
    }

    void changeMaptype() {
        String name = mapHelper.nextStyle();
        // A null style name means the map has not loaded yet; otherwise the new style's name is
        // shown.
        showMsg(name == null ? "请等待地图加载" : name);
    }
}
