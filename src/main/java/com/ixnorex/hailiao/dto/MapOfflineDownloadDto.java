/*
 * Keeps one shared downloader for offline map regions built on the Mapbox OfflineManager. The
 * caller sets offlineRegion, boundingBoxE6, tileSize, tileNumber and outputName first, and then
 * calls download. download writes a MapOffline record through MapOfflineDaoImpl and starts the
 * region with an observer that posts MapDownloadEvent as progress is made. Pause, resume and the
 * progress baseline all act on the single offlineRegion and lastPercentage fields, so only one
 * region is tracked at a time.
 */
package com.ixnorex.hailiao.dto;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadedActivity;
import com.ixnorex.hailiao.dao.MapOfflineDaoImpl;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.ixnorex.hailiao.event.MapDownloadEvent;
import com.ixnorex.hailiao.util.LogUtils;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.tileprovider.modules.SqliteArchiveTileWriter;

public class MapOfflineDownloadDto {
    private static MapOfflineDownloadDto mapOfflineDownloadDto;
    public OfflineManager cacheManager;
    public boolean goonDownloadOn4G = false;
    public boolean hasTaskDownloading;
    public String currentMapUrl;
    public LatLng currentLocation;
    public double currentZoomLevel;
    public final int MAP_TYPE_GOOGLE_NORMAL;
    public final int MAP_TYPE_GOOGLE_SATELLITE;
    public final int MAP_TYPE_GOOGLE_CONTOUR;
    public final int MAP_TYPE_GOOGLE_SEA;
    public final String MAP_URL_GOOGLE_NORMAL = "https://maps.example/mob/map/map_m.json";
    public final String MAP_URL_GOOGLE_SATELLITE = "https://maps.example/mob/map/map_y.json";
    public final String MAP_URL_GOOGLE_CONTOUR = "https://maps.example/mob/map/map_p.json";
    public final String MAP_URL_GOOGLE_SEA = "http://maps.example/mob/map/map_sea_1.json";
    public static final String JSON_CHARSET = "UTF-8";
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";
    public String outputName = "";
    public SqliteArchiveTileWriter sqliteArchiveTileWriter;
    public OfflineRegion offlineRegion;
    public double tileSize;
    public long tileNumber;
    public LatLngBounds boundingBoxE6;
    public final String dbFileName;
    private CacheManager.CacheManagerTask downloadingTask;
    private Map<String, CacheManager.CacheManagerTask> downloadList;
    private double lastPercentage;


    /**
     * Map types are numbered 1 to 4, matching the four style URLs in the switch in download. The
     * default style is satellite at zoom 13, and dbFileName points to osmdroid/tiles/ under
     * external storage.
     */
    private MapOfflineDownloadDto() {
        MAP_TYPE_GOOGLE_NORMAL = 1;
        MAP_TYPE_GOOGLE_SATELLITE = 2;
        MAP_TYPE_GOOGLE_CONTOUR = 3;
        MAP_TYPE_GOOGLE_SEA = 4;
        currentMapUrl = MAP_URL_GOOGLE_SATELLITE;
        currentLocation = null;
        currentZoomLevel = 13;
        downloadingTask = null;
        dbFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "osmdroid"
                + File.separator + "tiles" + File.separator;
        downloadList = new HashMap<>();
        lastPercentage = 0;
        cacheManager = OfflineManager.getInstance(MainApp.getInstance());
    }

    public static synchronized MapOfflineDownloadDto getInstance() {
        if (mapOfflineDownloadDto == null) {
            mapOfflineDownloadDto = new MapOfflineDownloadDto();
        }
        return mapOfflineDownloadDto;
    }

    /**
     * hasTaskDownloading is set only when MainApp returns a MapOfflineDownloadedActivity. A style
     * URL outside the four known ones skips setMapType.
     */
    public void download(String styleUrl, int zoommin, int zoommax, String name, float pixelRatio) {
        if(MainApp.getInstance().getActivity(MapOfflineDownloadedActivity.class.toString())!=null){
            hasTaskDownloading = true;
        }
        MapOffline mapOffline = new MapOffline();
        switch (styleUrl) {
            case MAP_URL_GOOGLE_NORMAL:
                mapOffline.setMapType(MAP_TYPE_GOOGLE_NORMAL);
                break;
            case MAP_URL_GOOGLE_SATELLITE:
                mapOffline.setMapType(MAP_TYPE_GOOGLE_SATELLITE);
                break;
            case MAP_URL_GOOGLE_CONTOUR:
                mapOffline.setMapType(MAP_TYPE_GOOGLE_CONTOUR);
                break;
            case MAP_URL_GOOGLE_SEA:
                mapOffline.setMapType(MAP_TYPE_GOOGLE_SEA);
                break;
        }
        // offlineRegion is read here before the null check below, so the region must already be
        // set.
        mapOffline.setMapboxId(offlineRegion.getID());
        mapOffline.setOwnerId(MainApp.getInstance().getUserPhone());
        mapOffline.setTitle(name);
        mapOffline.setZoomMin(zoommin);
        mapOffline.setZoomMax(zoommax);

        mapOffline.setFileSize(tileSize);
        mapOffline.setSouth(boundingBoxE6.getLatSouth());
        mapOffline.setNorth(boundingBoxE6.getLatNorth());
        mapOffline.setEast(boundingBoxE6.getLonEast());
        mapOffline.setWest(boundingBoxE6.getLonWest());
        mapOffline.setTileTotalnumber(tileNumber);
        mapOffline.setStyleUrl(styleUrl);
        mapOffline.setDbPath(outputName);
        mapOffline.setPixelRatio(pixelRatio);




        MapOfflineDaoImpl.getInstance().save(mapOffline);
        if (offlineRegion != null) {
            launchDownload(mapOffline);
        }

    }

    private void launchDownload(MapOffline mapOffline) {
        // The observer closes over this mapOffline record and reports progress against its id.
        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
            // The percentage is completed over required resources, so 250 of 1000 gives 25.0.
            @Override
            public void onStatusChanged(OfflineRegionStatus status) {
                // Compute a percentage
                double percentage = status.getRequiredResourceCount() >= 0
                        ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                        0.0;

                if (status.isComplete()) {
                    // Download complete
                    LogUtils.e("OSMOFFLINEMAP",status.getCompletedResourceCount()+"");
                    LogUtils.e("OSMOFFLINEMAP","下载完成");
                    // Resetting the baseline lets the next download report from 0.
                    lastPercentage = 0;
                    // The record is marked complete and stored only when
                    // MapOfflineDownloadedActivity is not the top activity. The completion event
                    // is posted either way.
                    if(!(MainApp.getInstance().getTopActivity() instanceof MapOfflineDownloadedActivity)){
                        mapOffline.setDownloadComplete(true);
                        mapOffline.setTileLoadednumber(status.getCompletedResourceCount());
                        LogUtils.e("OSMOFFLINEMAP","isDownloadComplete:"+mapOffline.isDownloadComplete());
                        MapOfflineDaoImpl.getInstance().update(mapOffline);
                    }
                    EventBus.getDefault().post(new MapDownloadEvent(status.getCompletedResourceCount(), mapOffline.getId()));
                } else {
                    // Report progress at most once per percent
                    if (status.isRequiredResourceCountPrecise()) {
                        // For example, with a last value of 25.0, a status of 25.6 posts nothing,
                        // while 26.1 posts an event and becomes the new baseline.
                        if (status.getCompletedResourceCount() > mapOffline.getTileLoadednumber()
                                && percentage - lastPercentage >= 1) {
                            EventBus.getDefault().post(new MapDownloadEvent(status.getCompletedResourceCount(), mapOffline.getId()));
                            lastPercentage = percentage;
                            Log.e("onProgressUpdate",percentage+"");
                        }
                    }

                    // Debug
                    LogUtils.e(String.format("%s/%s resources; %s bytes downloaded.",
                            String.valueOf(status.getCompletedResourceCount()),
                            String.valueOf(status.getRequiredResourceCount()),
                            String.valueOf(status.getCompletedResourceSize())));
                }
            }

            @Override
            public void onError(OfflineRegionError error) {
                // Errors are only logged, and no event is posted for them.
                LogUtils.e("onError reason: " + error.getReason());
                LogUtils.e("onError message: " + error.getMessage());
            }

            @Override
            public void mapboxTileCountLimitExceeded(long limit) {
            }
        });
        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
    }

    /**
     * Pause and resume toggle whichever region is held in offlineRegion.
     */
    public void pauseDownload(String id) {
        if (offlineRegion != null) {
            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
        }
    }

    public void goonDownload(MapOffline mapOffline) {
        if (offlineRegion != null) {
            offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
        }
    }

    /**
     * File.delete returns false instead of throwing when a path is missing. A null path makes the
     * File constructor throw, and that is caught and printed.
     */
    public void delete(Context cnt, MapOffline mapOffline) {
        try {
            File file = new File(mapOffline.getDbPath());
            file.delete();
            file = new File(mapOffline.getStyleUrl());
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
