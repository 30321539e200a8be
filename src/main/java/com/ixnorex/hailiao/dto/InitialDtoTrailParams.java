/*
 * Keeps one shared set of trail-recording state: counts of catalogs and points still to sync,
 * flags for which replies have arrived, the latest TrailParamsDto and a list of catalog ids to
 * fetch. getInstance creates the object lazily and reset swaps in a fresh one, so code that cached
 * the old reference keeps reading old values. The next catalog id to request is lastCatalogDto's
 * id plus one, or "000" when no catalog is known. getCatalogsLost returns that id as a list and
 * getNewCatalog passes it to HailiaoHandler. The low-power and SOS checks read flags from
 * mtrailParamsDto.
 */
package com.ixnorex.hailiao.dto;

import android.support.annotation.Nullable;

import com.valledex.dto.TrailCatalogDto;
import com.valledex.dto.TrailParamsDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.activity.device.DeviceLowperActivity;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.trail.TrailPointDto;
import com.ixnorex.hailiao.entity.trail.TrailMap;
import com.ixnorex.hailiao.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class InitialDtoTrailParams {
    private static InitialDtoTrailParams initialDtoTrailParams;
    public List<TrailMap> trailMapListToAddOnMap;

    /**
     * Points still to sync. addNoSyncAccounts raises it by each catalog's point count, and
     * reduceNoSyncAccounts lowers it by one but never below zero.
     */
    public int trailAccount_points_user;
    public int trailAccount_points_total;
    /**
     * Incremented once per catalog in addNoSyncAccounts; isTrailAllSync is true only while this is
     * 0.
     */
    public int trailAccount_catalogs_user;
    public int trailAccount_catalogs_total;
    public int trailAccount_catalogs_total_getted;
    public TrailCatalogDto currentTrailCatalogDto;
    public String currentTrailTimeHex;
    public TrailCatalogDto lastCatalogDto;

    public int trailRecord_freq;
    public boolean trailRecord_isRecording;
    public boolean trailMode_isLowpower;
    public boolean locationUpGetted;
    public boolean trailQuantityGetted;
    public boolean trailCatalogGetted;
    public boolean isFirstAdd;

    public List<TrailCatalogDto> catalogDtoList_Notsync;
    private boolean isGJXXReading;//标识是否在读取轨迹信息中
    public TrailParamsDto mtrailParamsDto;
    /**
     * Ids of catalogs still to fetch. When it has entries, getCatalogsLost returns this list
     * itself, not a copy.
     */
    public ArrayList<String> catalogsList_Lost;

    public TrailMap tempTraimap;
    //导航地点使用的记录点
    public TrailMap trailmapNavigation;

    /**
     * Starts with zero counts, empty lists and every flag false except isFirstAdd. mtrailParamsDto
     * starts as a newly constructed TrailParamsDto, not null.
     */
    public InitialDtoTrailParams() {
        trailAccount_points_user = 0;
        trailAccount_points_total = 0;
        trailAccount_catalogs_user = 0;
        trailAccount_catalogs_total = 0;
        trailAccount_catalogs_total_getted = 0;
        currentTrailCatalogDto = null;
        catalogDtoList_Notsync = new ArrayList<>();
        catalogsList_Lost = new ArrayList<>();
        trailMapListToAddOnMap = new ArrayList<>();
        isFirstAdd = true;
        trailRecord_freq = 0;
        trailRecord_isRecording = false;
        trailMode_isLowpower = false;
        isGJXXReading = false;

        mtrailParamsDto = new TrailParamsDto();
        locationUpGetted = false;
        trailQuantityGetted = false;
        trailCatalogGetted = false;
        isFirstAdd = true;
        tempTraimap = null;
        trailmapNavigation = null;
    }

    public static synchronized InitialDtoTrailParams getInstance() {
        if (initialDtoTrailParams == null) {
            initialDtoTrailParams = new InitialDtoTrailParams();
        }
        return initialDtoTrailParams;
    }

    public TrailParamsDto getTrailParamsDto() {
        return mtrailParamsDto;
    }

    /**
     * The argument must be non-null because it is read for the log line before it is stored. The
     * caller's object is kept by reference, so later changes to it show here.
     */
    public void initTrailParamsDto(TrailParamsDto trailParamsDto) {
        LogUtils.e("___initTrailParamsDto_isLocationUploading",String.valueOf(trailParamsDto.isLocationUploading()));
        mtrailParamsDto = trailParamsDto;
    }

    public boolean isInSosMode() {
        return (mtrailParamsDto != null && mtrailParamsDto.isSosing());
    }

    /**
     * True if either low-power flag is set, whatever the recording or upload state; the two checks
     * below also need the matching activity flag.
     */
    public boolean isInLowpowerMode() {
        return (mtrailParamsDto != null && (mtrailParamsDto.isTrailLowpower() || mtrailParamsDto.isUploadLowpower()));
    }

    public boolean isInLowpowerModeUpload() {
        return (mtrailParamsDto != null && mtrailParamsDto.isLocationUploading() && mtrailParamsDto.isUploadLowpower());
    }

    public boolean isInLowpowerModeTrailreceod() {
        return (mtrailParamsDto != null && mtrailParamsDto.isTrailLowpower() && mtrailParamsDto.isTrailRecording());
    }

    public void addCatalogsLost(String trailId) {
        catalogsList_Lost.add(trailId);
    }

    public void deleteCatalogLost(String trailId) {
        catalogsList_Lost.remove(trailId);
    }

    /**
     * For example, with an empty lost list and lastCatalogDto id "7", the result is ["8"]; id
     * "007" also gives ["8"] because the value passes through Integer and loses its leading zeros.
     * With no catalog at all the result is ["000"], and a non-numeric id throws
     * NumberFormatException.
     */
    public ArrayList<String> getCatalogsLost() {
        ArrayList<String> catalogsLost = null;
        if (catalogsList_Lost.size() > 0) {
            catalogsLost = catalogsList_Lost;
        } else {
            if (lastCatalogDto != null) {
                catalogsLost = new ArrayList<>();
                catalogsLost.add(String.valueOf(Integer.valueOf(lastCatalogDto.getTrailId()) + 1));


            } else {
                catalogsLost = new ArrayList<>();
                catalogsLost.add("000");
            }
        }
        return catalogsLost;
    }
    /**
     * Acts only while MainApp returns no DeviceLowperActivity. Call it before initTrailParamsDto
     * stores the new params. With non-null params it fires only when the stored flag says
     * recording and the new one says stopped; with null it fires whenever the stored params say
     * recording.
     */
    public void getNewCatalog(@Nullable TrailParamsDto trailParamsDto) {
        if (MainApp.getInstance().getActivity(DeviceLowperActivity.class.toString()) == null) {
            if (trailParamsDto != null) {
                //刚刚停止记录轨迹的时候
                if (mtrailParamsDto != null && mtrailParamsDto.isTrailRecording() && !trailParamsDto.isTrailRecording()) {
                    if (lastCatalogDto != null) {
                        String catalogId = String.valueOf(Integer.valueOf(lastCatalogDto.getTrailId()) + 1);
                        HailiaoHandler.getInstance().getTrailCatalog(catalogId);

                    } else {
                        HailiaoHandler.getInstance().getTrailCatalog("000");
                    }
                }

            } else {
                if (mtrailParamsDto != null && mtrailParamsDto.isTrailRecording()) {
                    if (lastCatalogDto != null) {
                        String catalogId = String.valueOf(Integer.valueOf(lastCatalogDto.getTrailId()) + 1);
                        HailiaoHandler.getInstance().getTrailCatalog(catalogId);

                    } else {
                        HailiaoHandler.getInstance().getTrailCatalog("000");
                    }
                }
            }
        }
    }

    /**
     * Only the static instance is replaced and this object is left as it was, so callers must call
     * getInstance again to see the cleared state.
     */
    public void reset() {
        initialDtoTrailParams = new InitialDtoTrailParams();
    }

    public boolean isCatalogAllRead() {
        LogUtils.e("轨迹目录数目","getted数目--"+trailAccount_catalogs_total_getted+"总数目--" + trailAccount_catalogs_total);
        if (currentTrailCatalogDto != null) {
            LogUtils.e("轨迹目录当前id", currentTrailCatalogDto.getTrailId() + "结束时间:" + currentTrailCatalogDto.getTraiEndTime());
        }
        // Needs the quantity reply first. For example, total 5 with 5 read gives true and 4 read
        // gives false; a total of 0 counts as done once trailQuantityGetted is set.
        return trailQuantityGetted && trailAccount_catalogs_total_getted >= trailAccount_catalogs_total;
    }

    public synchronized void reduceNoSyncAccounts(TrailPointDto trailPointDto) {
        if (trailAccount_points_user > 0) {
            trailAccount_points_user--;
        }

    }

    public void addNoSyncAccounts(TrailCatalogDto trailCatalogDto) {
        trailAccount_catalogs_user++;
        // The point count arrives as text, so "12" adds 12 points and one catalog. Non-numeric
        // text throws after the catalog count has already risen.
        trailAccount_points_user += Integer.valueOf(trailCatalogDto.getTrailAccounts());
    }


    public void addCatalogTotalGetted() {
        trailAccount_catalogs_total_getted++;
    }

    public boolean isTrailAllSync() {
        return (catalogDtoList_Notsync != null && trailAccount_catalogs_user == 0);
    }

    public void setGJXXReading(boolean GJXXReading) {
        isGJXXReading = GJXXReading;
    }

    public boolean isGJXXReading() {
        return isGJXXReading;
    }

}
