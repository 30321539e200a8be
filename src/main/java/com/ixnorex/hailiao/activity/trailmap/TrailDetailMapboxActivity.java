/*
 * Shows one trail taken from InitialDtoTrailParams.tempTraimap. datasInit closes the screen when
 * that is null, and showContent fills the statistic views. When the map is ready, drawTrail parses
 * the stored JSON points and draws them in red. Edit, export and share put the trail back in the
 * same shared field before starting the next screen. A successful edit is read back from that
 * field and redisplayed. Saving stores a cloud trail in the local database and posts a
 * TrailMapEvent.
 */
package com.ixnorex.hailiao.activity.trailmap;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseMapActivity;
import com.ixnorex.hailiao.activity.map.online.TrailNavigationActivity;
import com.ixnorex.hailiao.activity.map.util.MapboxScreenHelper;
import com.ixnorex.hailiao.dao.TrailMapDaoImpl;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.event.TrailMapEvent;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * A trail's details on the Mapbox map: the track with its start and end, and the totals stored on
 * the trail (distance, time, altitudes, speeds, start and end). The trail is the one handed over
 * in InitialDtoTrailParams.tempTraimap, as for the other trail detail screens. From here it can be
 * renamed, exported, shared, kept locally, copied as text or used for navigation.
 */
public class TrailDetailMapboxActivity extends BaseMapActivity {

    /**
     * Request code matched in onActivityResult to recognise a return from the edit screen.
     */
    private static final int REQUEST_EDIT = 1;

    TextView tvTrail_distance;
    TextView tvTrail_time_min;
    TextView tvTrail_time_sec;
    TextView tvAltitude_min;
    TextView tvAltitude_max;
    TextView tvAltitude_up;
    TextView tvAltitude_down;
    TextView tvSpeed_max;
    TextView tvSpeed_averenge;
    TextView tvTrail_startName;
    TextView tvTrail_endName;
    TextView tvTrail_endTime;
    TextView tvTrail_startTime;
    TextView tvTrail_zone;
    TextView tvTrail_date;
    ImageButton ibtnUseToNavigation;
    LinearLayout ll_left_ibtns;
    ImageButton imbtn_full_screen;
    ImageButton ibtn_trail_detail_modify;
    ImageButton imbtn_trail_zoom_in;
    ImageButton imbtn_trail_zoom_out;
    ImageButton ibtn_trail_save;
    ImageButton ibtn_umeng_share;
    MapScaleView mapScaleView;
    ImageButton imbtn_trail_copy;
    ImageButton trail_back;
    LinearLayout llyt_trail_right;
    CompassView compassImageView;

    private MapboxScreenHelper mapHelper;
    private TrailMap trailMap;
    private boolean fullScreen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trail_detail_mapbox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapHelper is built in viewsInit, so super.onCreate must already have run it.
        mapHelper.onCreate(savedInstanceState, new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                drawTrail();
            }
        });
    }

    @Override
    protected void viewsInit() {
        // null is passed for the coordinate text view, which this screen does not have.
        mapHelper = new MapboxScreenHelper(this, findMapView(), mapScaleView, null);
        trail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imbtn_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen = !fullScreen;
                // Full screen hides only the right-hand column of buttons.
                llyt_trail_right.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            }
        });
        ibtn_trail_detail_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit();
            }
        });
        ibtn_umeng_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private MapView findMapView() {
        return (MapView) findViewById(R.id.mapView_trail_detail);
    }

    @Override
    protected void datasInit() {
        trailMap = InitialDtoTrailParams.getInstance().tempTraimap;
        // finish() does not stop the current lifecycle pass, so showContent and drawTrail still
        // check for null.
        if (trailMap == null) {
            showMsg("轨迹数据为空");
            finish();
        }
    }

    @Override
    protected void showContent() {
        if (trailMap == null) {
            return;
        }
        tvTrail_distance.setText(trailMap.getTrailDistance() + "");
        String total = trailMap.getTrailTotalTime();
        // Splits the total time by character position: "01:23:45" gives "01:23" and ":45". A
        // shorter string goes whole into the minutes view and leaves the seconds view untouched.
        if (total != null && total.length() >= 8) {
            tvTrail_time_min.setText(total.substring(0, 5));
            tvTrail_time_sec.setText(total.substring(5, 8));
        } else {
            tvTrail_time_min.setText(total);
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
        String start = trailMap.getTrailStartTime();
        // Shows the first ten characters of the start time; a shorter or null value is shown as it
        // is.
        tvTrail_date.setText(start != null && start.length() >= 10 ? start.substring(0, 10) : start);
    }

    private void drawTrail() {
        if (trailMap == null || trailMap.getUncompressedPoints() == null || trailMap.getUncompressedPoints().isEmpty()) {
            return;
        }
        // The stored points must be a JSON array of TrailPointDto.
        List<TrailPointDto> points = new Gson().fromJson(trailMap.getUncompressedPoints(), new TypeToken<List<TrailPointDto>>() {
        }.getType());
        List<LatLng> latLngs = mapHelper.drawTrail(points, Color.RED);
        if (!latLngs.isEmpty()) {
            // Frames the middle point by index, not by distance, at zoom 14; with 7 points it
            // centres on index 3.
            mapHelper.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(latLngs.size() / 2), 14));
        }
    }

    void zoomin() {
        mapHelper.zoomIn();
    }

    void zoomout() {
        mapHelper.zoomOut();
    }

    void edit() {
        // The next screen reads the trail from the shared field, so this trail is put back there
        // first.
        InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
        startActivityForResult(new Intent(getActivity(), TrailEditActivity.class), REQUEST_EDIT);
    }

    void export() {
        InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
        startActivity(new Intent(getActivity(), TrailExportActivity.class));
    }

    void share() {
        InitialDtoTrailParams.getInstance().tempTraimap = trailMap;
        startActivity(new Intent(getActivity(), TrailExportActivity.class).putExtra("toShare", true));
    }

    /** Keeps a trail seen from the cloud in the local trail list. */
    void saveTrailInlocal() {
        // Only a trail from the net that is not yet backed up is saved; any other trail is
        // reported as already local.
        if (trailMap.isBackuped() || !trailMap.isFromNet()) {
            showMsg("轨迹已在本地");
            return;
        }
        // A local trail with the same location id counts as a duplicate.
        if (trailMap.getLocationId() != null && TrailMapDaoImpl.getInstance().getTrailMapByLocationid(trailMap.getLocationId()) != null) {
            showMsg("轨迹已在本地");
            return;
        }
        // The trail is taken over by the current user and marked backed up, so a second save is
        // refused by the check above.
        trailMap.setOwnerId(MainApp.getInstance().getUserPhone());
        trailMap.setIsBackuped(true);
        TrailMapDaoImpl.getInstance().save(trailMap);
        // Posts TrailMapEvent(0) on the default EventBus for its subscribers.
        EventBus.getDefault().post(new TrailMapEvent(0));
        showMsg("已保存到本地");
    }

    /** Copies the trail's name, start and end as text. */
    void copy() {
        // Three lines: the title, the start name with coordinates, and the end name with
        // coordinates. The coordinates are the stored, unconverted values.
        String text = String.format(Locale.US, "%s\n%s %s\n%s %s", trailMap.getTrailTitle(),
                trailMap.getTrailStartName(),
                MapboxScreenHelper.formatLatLng(new LatLng(trailMap.getFirstLatitude(), trailMap.getFirstLonitude()), false),
                trailMap.getTrailEndName(),
                MapboxScreenHelper.formatLatLng(new LatLng(trailMap.getLastLatitude(), trailMap.getLastLonitude()), false));
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("trail", text));
        showMsg("已复制");
    }

    /** Navigates along this trail. */
    void useToNavigation() {
        // Passes only the trail's location id, not the trail itself.
        startActivity(new Intent(getActivity(), TrailNavigationActivity.class).putExtra("locationid", trailMap.getLocationId()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit is reread; a cancelled edit keeps the trail already shown.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            trailMap = InitialDtoTrailParams.getInstance().tempTraimap;
            // Only the text views are refreshed; the drawn track is not redrawn.
            showContent();
        }
    }
}
