/*
 * Shows a Mapbox map through MapboxScreenHelper, which holds the MapboxMap and does the drawing,
 * style changes and zooming. When the map is ready, the loading cover is hidden, a chosen offline
 * map's style and area are applied, the checked trails are drawn, the current position is marked,
 * and an "othersLocation" position is marked and centred. onResume redraws the trails and re-adds
 * that marker without moving the camera, but only once the map exists. Positions from the box, the
 * phone and the chat extra are all converted to GCJ-02 before they reach the map. Which trails are
 * drawn is shared through the InitialDtoTrailParams singleton.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.content.Intent;
import android.location.Location;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseMapActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.activity.map.util.MapboxScreenHelper;
import com.ixnorex.hailiao.activity.trailmap.TrailImportWayActivity;
import com.ixnorex.hailiao.activity.trailmap.TrailMapListActivity;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.valledex.dto.CardLocationDto;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.List;

/**
 * The map screen (home module "map", a downloaded offline map, or a position from a chat message):
 * shows the map with the checked trails, the phone's position on request, and the way to offline
 * maps, trail lists and trail import. A chat position comes as the "othersLocation" extra,
 * "geo:lat,lon?q=...", in WGS-84.
 */
public class DisplayActivity extends BaseMapActivity {

    MapView mMapView;
    TextView imv_map_offline;
    ImageView iv_zoomout;
    ImageView iv_zoomin;
    ImageButton ibtn_map_locate;
    ImageButton ibtn_map_type;
    ImageButton ibtn_map_download;
    ImageButton ibtn_map_add_trail;
    TextView tv_longitude;
    RelativeLayout title_bar;
    ImageView ivCenter;
    ImageView trail_redDot;
    ImageView iv_import_trail;
    MapScaleView mapScaleView;
    ImageView bg_loading_display;
    CompassView compassImageView;

    /**
     * Created in viewsInit and used right after super.onCreate, so this relies on viewsInit having
     * run inside super.onCreate.
     */
    private MapboxScreenHelper mapHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapHelper.onCreate(savedInstanceState, new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                bg_loading_display.setVisibility(View.GONE);
                showOfflineMap();
                addTrailsOnMap();
                // The position is null when there is neither a box fix nor a phone fix; then no
                // marker is drawn.
                LatLng position = currentPosition();
                if (position != null) {
                    mapHelper.showMyPosition(position, false);
                }
                // Called last, so centring on the chat position wins over the offline map's
                // centre.
                showOthersLocation(true);
            }
        });
    }

    @Override
    protected void viewsInit() {
        mapHelper = new MapboxScreenHelper(this, mMapView, mapScaleView, tv_longitude);
    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {
    }

    /** A downloaded offline map picked in the offline list: its style, centred on its area. */
    private void showOfflineMap() {
        MapOffline mapOffline = MainApp.getInstance().getMapOffline();
        // Both the saved flag and a selected offline map are needed; otherwise the default style
        // stays.
        if (SharedPreferencesUtils.getBoolean("isShowMapOffline") && mapOffline != null) {
            mMapView.setStyleUrl(mapOffline.getStyleUrl());
            LatLngBounds bounds = LatLngBounds.from(mapOffline.getNorth(), mapOffline.getEast(), mapOffline.getSouth(), mapOffline.getWest());
            // centred on the area, at the current zoom kept within the downloaded zoom range
            double zoom = Math.max(mapOffline.getZoomMin(), Math.min(mapOffline.getZoomMax(), mapHelper.getMap().getCameraPosition().zoom));
            mapHelper.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoom));
        }
    }

    /** Draws the trails chosen in the trail list (loaded from the database the first time). */
    private void addTrailsOnMap() {
        MapboxMap map = mapHelper.getMap();
        // This is also called from onResume, and the map is null before it is ready.
        if (map == null) {
            return;
        }
        // clear removes every annotation, including the chat marker, which is why onResume calls
        // showOthersLocation again afterwards.
        map.clear();
        InitialDtoTrailParams params = InitialDtoTrailParams.getInstance();
        // The database is read only on the first call with an empty list. After that, an empty
        // list chosen by the user stays empty instead of reloading.
        if (params.trailMapListToAddOnMap.size() == 0 && params.isFirstAdd) {
            params.trailMapListToAddOnMap = TrailMapDaoImpl.getInstance().getCheckedTrailMapsByOwner(MainApp.getInstance().getUserPhone());
            params.isFirstAdd = false;
        }
        for (TrailMap trailMap : params.trailMapListToAddOnMap) {
            String json = trailMap.getUncompressedPoints();
            // Trails with no stored points are skipped rather than parsed.
            if (json == null || json.isEmpty()) {
                continue;
            }
            List<TrailPointDto> points = new Gson().fromJson(json, new TypeToken<List<TrailPointDto>>() {
            }.getType());
            mapHelper.drawTrail(points, Color.RED);
        }
    }

    /** Marks (and maybe centres on) the "othersLocation" position, if one was passed. */
    private void showOthersLocation(boolean center) {
        String url = getIntent().getStringExtra("othersLocation");
        if (url == null) {
            return;
        }
        try {
            // geo:lat,lon?q=...
            String ssp = Uri.parse(url).getSchemeSpecificPart();
            // For example, "geo:30.5,114.3?q=x" gives the part "30.5,114.3?q=x", which is cut to
            // "30.5,114.3", so lat is 30.5 and lon is 114.3.
            String[] latLon = ssp.split("\\?")[0].split(",");
            LatLng latLng = GpsUtil.gps84_To_Gcj02(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            mapHelper.getMap().addMarker(new MarkerOptions().position(latLng)
                    .icon(IconFactory.getInstance(this).fromResource(R.drawable.loction_dot)));
            if (center) {
                mapHelper.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        } catch (RuntimeException e) {
            showMsg("位置信息有误");
        }
    }

    void toOfflineMapAcivity() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadChooseTypeActivity.class));
    }

    void toDownload() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadShowActivity.class));
    }

    /** Opens the trail list in display mode; the trails checked there are drawn on return. */
    void toAddTrailAcivity() {
        startActivity(new Intent(getActivity(), TrailMapListActivity.class).putExtra("isDisPaly", true));
    }

    void importTrail() {
        startActivity(new Intent(getActivity(), TrailImportWayActivity.class));
    }

    void zoomin() {
        mapHelper.zoomIn();
    }

    void zoomout() {
        mapHelper.zoomOut();
    }

    /** The box's fix while it is connected, else the phone's last fix (GCJ-02); null without one. */
    private LatLng currentPosition() {
        CardLocationDto card = InitialDtoMachineInfo.getInstance().getMcardLocationDto();
        // The box's fix is used only while the connection flag says it is normal.
        if (MainApp.getInstance().isBeidouConnectNormal && card != null) {
            return GpsUtil.gps84_To_Gcj02(card.getLatitude(), card.getLongitude());
        }
        Location location = mapHelper.getLastLocation();
        return location == null ? null : GpsUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
    }

    void locate() {
        LatLng position = currentPosition();
        // This also refuses while the map has not loaded.
        if (position == null || mapHelper.getMap() == null) {
            showMsg("暂无定位信息");
        } else {
            mapHelper.showMyPosition(position, true);
        }
    }

    void changeMaptype() {
        String name = mapHelper.nextStyle();
        // A null style name means the map has not loaded yet.
        showMsg(name == null ? "请等待地图加载" : name);
    }

    void changeFormats() {
        mapHelper.toggleFormat();
    }

    /** Shows the coordinates under the centre cross. */
    void onCenterClick() {
        if (mapHelper.getMap() != null) {
            showMsg(MapboxScreenHelper.formatLatLng(mapHelper.getMap().getCameraPosition().target, false));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the red dot tells of a trail recorded since the trail list was last opened
        trail_redDot.setVisibility(SharedPreferencesUtils.getBoolean("newTrail") ? View.VISIBLE : View.GONE);
        // Before the first ready callback this is skipped, and onMapReady does the drawing
        // instead.
        if (mapHelper.getMap() != null) {
            addTrailsOnMap();
            // Passing false re-adds the marker but keeps the camera where the user left it.
            showOthersLocation(false);
        }
    }
}
