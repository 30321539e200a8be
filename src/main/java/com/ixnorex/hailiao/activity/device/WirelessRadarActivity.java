/*
 * Shows nearby users on a Mapbox map from the radar reports the box relays. viewsInit builds the
 * map helper and reads whether the radar is already open. onCreate then waits for the map, and
 * once it is ready the code wires ring redraws on camera idle and handles marker taps. Each
 * onRadarReceviced report is stored in reports by user id, drawn or moved as a marker in markers,
 * and shown in the bottom panel when no user is picked yet or when it is the picked one. openEye,
 * openRadar, sendSms and the map buttons all work on that shared state.
 */
package com.ixnorex.hailiao.activity.device;

import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadChooseTypeActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadShowActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.activity.map.util.MapboxScreenHelper;
import com.ixnorex.hailiao.activity.trailmap.TrailMapListActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.RadarCircle;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.valledex.bean.LoraMessage;
import com.valledex.util.BdCommonMethod;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Wireless radar: with the box's LoRa radar on, nearby users' position reports (onRadarReceviced)
 * appear as markers on the map, with rings around the phone's position; the picked (or latest)
 * user's name, position, distance, altitude and speed are shown below, and a message can be
 * written to them.
 */
public class WirelessRadarActivity extends BaseDeviceActivity {

    /** Ring spacing on screen, in density-independent pixels. */
    private static final int RING_DP = 80;

    /**
     * viewsInit already reads mMapView, mapScaleView, tv_longitude and several others, so these
     * fields must be set before it runs.
     */
    ImageView ivCenterDisplay;
    RelativeLayout rlayoutProgressDialog;
    TextView tvNameUserInfo;
    TextView tvLngUserInfo;
    TextView tvLatUserInfo;
    TextView tvDistanceUserInfo;
    TextView tvAltitudeUserInfo;
    TextView tvSpeedUserInfo;
    MapView mMapView;
    ImageView bg_loading_display;
    ImageView imv_map_offline;
    ImageView iv_zoomout;
    ImageView iv_zoomin;
    ImageButton ibtn_map_locate;
    ImageButton ibtn_map_eye;
    ImageButton ibtn_map_type;
    ImageView ibtn_map_download;
    ImageView ibtn_map_add_trail;
    TextView tv_longitude;
    RadarCircle radarCircle;
    MapScaleView mapScaleView;
    ProgressBar progressbarScanning;
    LinearLayout llBottomUserInfo;
    FrameLayout flBottomAvatar;
    ImageView ivBottomAvatar;
    ImageView ivOpenRadar;
    RelativeLayout title_bar;
    CompassView compassImageView;

    /**
     * onCreate dereferences this right after super.onCreate, so viewsInit must have run by then.
     */
    private MapboxScreenHelper mapHelper;
    /** Latest report per user id, in arrival order. */
    private final Map<String, LoraMessage> reports = new LinkedHashMap<>();
    /**
     * Holds one marker per user id, only for users currently drawn. It can be smaller than
     * reports, because reports at 0,0, reports received before the map was ready, and reports
     * received while hidden get no marker.
     */
    private final Map<String, Marker> markers = new LinkedHashMap<>();
    /**
     * Id shown in the bottom panel. It is null until the first report or marker tap; once set,
     * reports from other users no longer replace the panel.
     */
    private String shownUser;
    /**
     * Toggled by openEye. While it is false, putMarker draws nothing, but reports keep collecting.
     */
    private boolean othersVisible = true;
    /**
     * Seeded from the stored machine state in viewsInit and flipped by openRadar, so the button
     * shows the box's last known state.
     */
    private boolean radarOn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wireless_radar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map becomes available asynchronously, so listeners and the first locate can only be
        // set up inside this callback.
        mapHelper.onCreate(savedInstanceState, new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                bg_loading_display.setVisibility(View.GONE);
                // Panning or zooming moves the centre on screen and changes the metres per pixel,
                // so the rings are recomputed each time the camera stops.
                mapboxMap.addOnCameraIdleListener(new MapboxMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        updateRings();
                    }
                });
                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // markers maps id to marker, so finding the id of a tapped marker means
                        // walking every entry and comparing by identity.
                        for (Map.Entry<String, Marker> e : markers.entrySet()) {
                            if (e.getValue() == marker) {
                                showUser(e.getKey());
                                return true;
                            }
                        }
                        // Returning false leaves markers not in the map to the map's default tap
                        // handling; true above consumes the tap.
                        return false;
                    }
                });
                // The rings are drawn once right away instead of waiting for the first camera-idle
                // event.
                mapHelper.locate();
                updateRings();
            }
        });
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
        mapHelper = new MapboxScreenHelper(this, mMapView, mapScaleView, tv_longitude);
        llBottomUserInfo.setVisibility(View.GONE);
        progressbarScanning.setVisibility(View.GONE);
        rlayoutProgressDialog.setVisibility(View.GONE);
        radarOn = InitialDtoMachineInfo.getInstance().isRadarOpen;
        ivOpenRadar.setSelected(radarOn);
    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {
    }

    /** Turns the box's LoRa radar on (announcing the user's name) or off. */
    void openRadar() {
        // A nickname is required because it is sent, GBK hex-encoded, with the radar command.
        // Without one nothing is sent and radarOn stays unchanged.
        String name = MainApp.getInstance().getName();
        if (name == null || name.isEmpty()) {
            showMsg("请先设置昵称");
            return;
        }
        String nickHex = BdCommonMethod.castHanziStringToGBKHexString(name);
        // The flag is flipped first, then the matching command is sent. The same hex name and the
        // argument 10 go to both openRadar and closeRadar.
        radarOn = !radarOn;
        if (radarOn) {
            // Opening sends openLora before openRadar; closing sends only closeRadar.
            HailiaoHandler.getInstance().openLora();
            HailiaoHandler.getInstance().openRadar(nickHex, 10);
            // The spinner stays visible until the first report arrives and onRadarReceviced hides
            // it.
            progressbarScanning.setVisibility(View.VISIBLE);
            showMsg("雷达已开启，正在搜索");
        } else {
            HailiaoHandler.getInstance().closeRadar(nickHex, 10);
            progressbarScanning.setVisibility(View.GONE);
            showMsg("雷达已关闭");
        }
        ivOpenRadar.setSelected(radarOn);
    }

    @Override
    public void onRadarReceviced(final LoraMessage loraMessage) {
        super.onRadarReceviced(loraMessage);
        // All map, view and state changes happen on the UI thread, so reports, markers and
        // shownUser are only touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A report without a user id cannot be keyed, so it is dropped and the spinner
                // stays as it is.
                if (loraMessage.getUserID() == null) {
                    return;
                }
                progressbarScanning.setVisibility(View.GONE);
                // put replaces the older report for the same id. LinkedHashMap keeps first-arrival
                // order, because re-putting an existing key does not move it.
                reports.put(loraMessage.getUserID(), loraMessage);
                putMarker(loraMessage);
                // The panel follows the first user heard from, then stays on the picked one. For
                // example, if A arrives it is shown, then B arrives and is not shown, then A
                // arrives again and its panel is refreshed.
                if (shownUser == null || shownUser.equals(loraMessage.getUserID())) {
                    showUser(loraMessage.getUserID());
                }
            }
        });
    }

    private void putMarker(LoraMessage m) {
        MapboxMap map = mapHelper.getMap();
        // A 0,0 position is treated as no fix. Skipped reports stay in reports; the only place
        // that redraws stored reports is the re-show loop in openEye.
        if (map == null || !othersVisible || (m.getLatitude() == 0 && m.getLongitude() == 0)) {
            return;
        }
        // Uses the same conversion updateRings applies to the phone's fix, so markers and rings
        // share one coordinate frame.
        LatLng latLng = GpsUtil.gps84_To_Gcj02(m.getLatitude(), m.getLongitude());
        Marker marker = markers.get(m.getUserID());
        if (marker == null) {
            // The first report for an id adds a marker titled with its nickname. Later reports
            // only move it, so the title keeps the first nickname.
            markers.put(m.getUserID(), map.addMarker(new MarkerOptions().position(latLng).title(m.getNickname())
                    .icon(IconFactory.getInstance(this).fromResource(R.drawable.loction_dot))));
        } else {
            marker.setPosition(latLng);
        }
    }

    private void showUser(String userId) {
        // An id with no stored report is ignored, and the panel and shownUser stay unchanged.
        LoraMessage m = reports.get(userId);
        if (m == null) {
            return;
        }
        shownUser = userId;
        llBottomUserInfo.setVisibility(View.VISIBLE);
        // Falls back to the user id when the report has no nickname.
        tvNameUserInfo.setText(m.getNickname() != null ? m.getNickname() : userId);
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        tvLngUserInfo.setText(String.format(Locale.US, "%.6f", m.getLongitude()));
        tvLatUserInfo.setText(String.format(Locale.US, "%.6f", m.getLatitude()));
        tvAltitudeUserInfo.setText(String.format(Locale.US, "%.1fm", m.getAltitude()));
        tvSpeedUserInfo.setText(String.format(Locale.US, "%.1fkm/h", m.getSpeed()));
        // Without a phone fix the distance field shows "--".
        Location me = mapHelper.getLastLocation();
        if (me != null) {
            // Distance and initial bearing from the phone's position to the user's.
            float[] r = new float[2];
            // distanceBetween writes metres into r[0] and the initial bearing in degrees, -180 to
            // 180, into r[1]. Adding 360 and taking % 360 maps the bearing to 0–360, so 1500 m at
            // -90 becomes "1.50km 270°", and 850.4 m at 10 becomes "850m 10°".
            Location.distanceBetween(me.getLatitude(), me.getLongitude(), m.getLatitude(), m.getLongitude(), r);
            double d = r[0];
            tvDistanceUserInfo.setText((d >= 1000 ? String.format(Locale.US, "%.2fkm", d / 1000) : String.format(Locale.US, "%.0fm", d))
                    + String.format(Locale.US, " %.0f°", (r[1] + 360) % 360));
        } else {
            tvDistanceUserInfo.setText("--");
        }
    }

    /** Rings around the phone's position, each ring RING_DP apart, labelled in metres. */
    private void updateRings() {
        // Only the map is required. With no phone fix the rings centre on the camera target
        // instead.
        MapboxMap map = mapHelper.getMap();
        Location me = mapHelper.getLastLocation();
        if (map == null) {
            return;
        }
        LatLng center = me != null ? GpsUtil.gps84_To_Gcj02(me.getLatitude(), me.getLongitude())
                : map.getCameraPosition().target;
        // toScreenLocation gives map-view coordinates, and the offsets convert them into
        // radarCircle's own coordinates. For example, with the map at top 100, the circle at top 0
        // and a point at y 300, the centre becomes y 400.
        PointF p = map.getProjection().toScreenLocation(center);
        radarCircle.setCircleCenter(new PointF(p.x - radarCircle.getLeft() + mMapView.getLeft(),
                p.y - radarCircle.getTop() + mMapView.getTop()));
        // The screen spacing is RING_DP scaled by density, and the label is RING_DP times the
        // value this returns at the centre latitude. At density 2 and a value of 2.5, rings are
        // 160 px apart and labelled round(80 × 2.5) = 200.
        double metersPerDp = map.getProjection().getMetersPerPixelAtLatitude(center.getLatitude());
        float density = getResources().getDisplayMetrics().density;
        radarCircle.onScaleChange((int) (RING_DP * density), (int) Math.round(RING_DP * metersPerDp));
    }

    /** Shows or hides the other users' markers. */
    void openEye() {
        othersVisible = !othersVisible;
        // The eye button is shown selected while the other users are hidden.
        ibtn_map_eye.setSelected(!othersVisible);
        MapboxMap map = mapHelper.getMap();
        // Before the map is ready only the flag changes; no markers exist to remove yet.
        if (map == null) {
            return;
        }
        if (othersVisible) {
            // Re-showing redraws from reports, so users heard while hidden appear as well.
            for (LoraMessage m : reports.values()) {
                putMarker(m);
            }
        } else {
            // Every marker is removed and the map is cleared, so the next putMarker adds a fresh
            // marker rather than moving a removed one.
            for (Marker marker : markers.values()) {
                map.removeMarker(marker);
            }
            markers.clear();
        }
    }

    /** Writes a Beidou message to the shown user. */
    void sendSms() {
        // shownUser is set only by showUser, through a report or a marker tap.
        if (shownUser == null) {
            showMsg("请先选择用户");
            return;
        }
        // The user id is looked up as a contact phone. If there is no saved contact, a temporary
        // one named by nickname or id is built and passed on without being stored here.
        Contact contact = ContactDao.getInstance().getContactByPhone(shownUser);
        if (contact == null) {
            contact = new Contact();
            contact.setPhone(shownUser);
            LoraMessage m = reports.get(shownUser);
            contact.setName(m != null && m.getNickname() != null ? m.getNickname() : shownUser);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        bundle.putSerializable("msgType", MsgType.MSG_TOBD);
        startActivity(new Intent(getActivity(), ChatActivity.class).putExtras(bundle));
    }

    void toOfflineMapAcivity() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadChooseTypeActivity.class));
    }

    void toDownload() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadShowActivity.class));
    }

    void toAddTrailAcivity() {
        startActivity(new Intent(getActivity(), TrailMapListActivity.class).putExtra("isDisPaly", true));
    }

    void zoomin() {
        mapHelper.zoomIn();
    }

    void zoomout() {
        mapHelper.zoomOut();
    }

    void locate() {
        // locate returns false when there is no fix. The rings are redrawn either way and fall
        // back to the camera target.
        if (!mapHelper.locate()) {
            showMsg("暂无定位信息");
        }
        updateRings();
    }

    void changeMaptype() {
        // nextStyle returns null while the map is still loading; otherwise the new style's name is
        // shown.
        String name = mapHelper.nextStyle();
        showMsg(name == null ? "请等待地图加载" : name);
    }

    void changeFormats() {
        mapHelper.toggleFormat();
    }
}
