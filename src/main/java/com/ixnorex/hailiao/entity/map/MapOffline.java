/*
 * One offline map region and its download progress for one user, stored as a row by the afinal
 * database layer. The row holds the region's bounds, zoom range, style, file path and tile counts,
 * and two flags record whether the download has finished or is paused. It is Serializable, so the
 * whole object can be passed as serialized data.
 */
package com.ixnorex.hailiao.entity.map;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.io.Serializable;

/**
 * 已下载(或下载中)的离线地图 (kept by MapOfflineDaoImpl, paged by mapType); passed between screens.
 */
public class MapOffline implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    private long id;
    /**
     * Rows for several users share the table, so filter by ownerId together with mapType.
     */
    private String ownerId; // 所属用户手机号
    /**
     * Defaults to 0 if never set, so an unset row compares as whichever constant has the value 0.
     */
    private int mapType; // MapOfflineDownloadDto.MAP_TYPE_*
    private long mapboxId; // 离线区域id
    private String title;
    private String styleUrl;
    private String dbPath;
    /**
     * zoomMin and zoomMax default to 0, and nothing here makes zoomMin at most zoomMax.
     */
    private int zoomMin;
    private int zoomMax;
    private float pixelRatio;
    private double fileSize; // MB
    /**
     * These four doubles default to 0.0, so an unset region collapses to a single point.
     */
    private double north;
    private double south;
    private double east;
    private double west;
    /**
     * Progress from these longs must multiply before dividing: 250 loaded of 1000 gives 250 * 100
     * / 1000 = 25, whereas 250 / 1000 * 100 gives 0. Both counts start at 0, and long division by
     * a total of 0 throws ArithmeticException.
     */
    private long tileTotalnumber; // 瓦片总数
    private long tileLoadednumber; // 已下载瓦片数
    /**
     * downloadComplete and downloadPause are independent flags that the class lets be true
     * together, so the caller decides which one takes precedence.
     */
    private boolean downloadComplete;
    private boolean downloadPause;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public long getMapboxId() {
        return mapboxId;
    }

    public void setMapboxId(long mapboxId) {
        this.mapboxId = mapboxId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public int getZoomMin() {
        return zoomMin;
    }

    public void setZoomMin(int zoomMin) {
        this.zoomMin = zoomMin;
    }

    public int getZoomMax() {
        return zoomMax;
    }

    public void setZoomMax(int zoomMax) {
        this.zoomMax = zoomMax;
    }

    public float getPixelRatio() {
        return pixelRatio;
    }

    public void setPixelRatio(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public double getNorth() {
        return north;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public double getSouth() {
        return south;
    }

    public void setSouth(double south) {
        this.south = south;
    }

    public double getEast() {
        return east;
    }

    public void setEast(double east) {
        this.east = east;
    }

    public double getWest() {
        return west;
    }

    public void setWest(double west) {
        this.west = west;
    }

    public long getTileTotalnumber() {
        return tileTotalnumber;
    }

    public void setTileTotalnumber(long tileTotalnumber) {
        this.tileTotalnumber = tileTotalnumber;
    }

    public long getTileLoadednumber() {
        return tileLoadednumber;
    }

    public void setTileLoadednumber(long tileLoadednumber) {
        this.tileLoadednumber = tileLoadednumber;
    }

    public boolean isDownloadComplete() {
        return downloadComplete;
    }

    public void setDownloadComplete(boolean downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public boolean isDownloadPause() {
        return downloadPause;
    }

    public void setDownloadPause(boolean downloadPause) {
        this.downloadPause = downloadPause;
    }
}
