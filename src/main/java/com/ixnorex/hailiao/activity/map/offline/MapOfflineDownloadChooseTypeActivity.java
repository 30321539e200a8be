/*
 * Shows four map-type buttons; each click stores a JSON map-list URL in the shared
 * MapOfflineDownloadDto singleton, then opens MapOfflineDownloadedActivity with an integer
 * "mapType" extra from 1 to 4. The layout comes from getLayoutId, and the only setup is in
 * viewsInit, which may recolour the title bar. Views and click handlers are wired through the
 * matching binding class, so the fields below are null until binding runs.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.content.Intent;
import android.graphics.Color;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dto.MapOfflineDownloadDto;
import com.ixnorex.hailiao.view.insure.SuperTextView;

public class MapOfflineDownloadChooseTypeActivity extends BaseActivity {

    /**
     * Set by the binding class rather than looked up here; package-private so the binding can
     * assign them, and nulled again on unbind.
     */
    @BindView(R.id.map_google_normal)
    SuperTextView map_google_normal;
    @BindView(R.id.map_google_satellite)
    SuperTextView map_google_satellite;
    @BindView(R.id.map_google_geographic)
    SuperTextView map_google_geographic;
    @BindView(R.id.map_google_sea)
    SuperTextView map_google_sea;


    @BindView(R.id.title_bar)
    RelativeLayout title_bar;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_offline_download_choose_type;
    }

    @Override
    protected void viewsInit() {
        // The title bar keeps its layout colour unless the user manager reports a public user, in
        // which case it turns white.
        if (UserManager.getInstance().getIsPublic()) {
            title_bar.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    /**
     * The URL is written before startActivity, so the singleton already holds the chosen list when
     * the new screen starts; each handler pairs one URL with one mapType, and the two must be
     * changed together.
     */
    @OnClick(R.id.map_google_normal)
    void toMapDownloadedActivityNormal() {
        MapOfflineDownloadDto.getInstance().currentMapUrl = "https://offline-maps.example/mob/map/map_m.json";
        startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 1));
    }

    @OnClick(R.id.map_google_satellite)
    void toMapDownloadedActivitySatellite() {
        MapOfflineDownloadDto.getInstance().currentMapUrl = "https://offline-maps.example/mob/map/map_y.json";
        startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 2));
    }

    @OnClick(R.id.map_google_geographic)
    void toMapDownloadedActivityGeographic() {
        MapOfflineDownloadDto.getInstance().currentMapUrl = "https://offline-maps.example/mob/map/map_p.json";
        startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 3));
    }

    @OnClick(R.id.map_google_sea)
    void toMapDownloadedActivitySea() {
        MapOfflineDownloadDto.getInstance().currentMapUrl = "http://offline-maps.example/mob/map/map_sea_1.json";
        startActivity(new Intent(getActivity(), MapOfflineDownloadedActivity.class).putExtra("mapType", 4));
    }

}
