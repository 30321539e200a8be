/*
 * Holds one recorded track for storage through afinal's sqlite mapping and for Java serialization:
 * its endpoints and their names, times, distance, altitude and speed figures, backup and display
 * flags, and checkpoint and point data kept as strings. The point sequence is compressed on the
 * way in and expanded on the way out. setTrailPoints compresses any text containing "longitude",
 * and getUncompressedPoints expands any non-empty text lacking it, so both raw JSON and already
 * compressed text round-trip. The checkpoint name and coordinate strings are stored exactly as
 * set, and only their getUncompressed readers run StrZipUtil.uncompress.
 */
package com.ixnorex.hailiao.entity.trail;

import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.StrZipUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 存储轨迹详细信息
 */
public class TrailMap implements Serializable {
    /**
     * Transient keeps the serialization constant out of the afinal table columns.
     */
    @Transient
    private static final long serialVersionUID = -2171174229902964260L;
    /**
     * Local primary key for the afinal table, separate from trailCount.
     */
    @Id
    private long id;
    private String trailStartTime;//开始记录的时间
    private String trailEndTime;//该轨迹最后那个点的时间
    private String trailTitle;//轨迹的名字
    private String trailStartName;//轨迹在开始记录的地方拥有的名字
    private String trailEndName;//轨迹在最后一个点拥有的名字
    private double trailDistance;//距离
    private String trailTotalTime;//持续时间
    private String ownerId;//记录用户adHocID

    private double altitude_diff_up;//爬升高度
    private double altitude_diff_down;//下降高度
    private double altitude_highest;//最高海拔
    private double altitude_lowest;//最低海拔
    private double speed_max;//最高速度
    private double speed_averenge;//平均速度

    private String locationId;//地点id，常用地点管理
    private String screenshot;//轨迹截图
    private double firstLatitude;//第一个点的纬度
    private double lastLatitude;//最后一个点的纬度
    private double firstLonitude;//第一个点的经度
    private double lastLonitude;//最后一个点的经度
    private boolean isBackuped;//是否备份到服务器
    private boolean isFromNet;//从网络得到的对象，就是那种没有点数据的 只有描述的对象
    private int trailCount;//服务器的自定义轨迹id
    private boolean isInterrupted;//轨迹是否被中断
    private String interruptTime;//轨迹中断开始的时刻
    /**
     * Display flag, persisted like the other fields since it is not marked Transient.
     */
    private boolean isChosenToShow;//轨迹是否被选中显示
    private String pointNameList;//轨迹上检录的名称
    private String pointLatlngList;//轨迹上检录的经纬度
    /**
     * Held in compressed form whenever setTrailPoints received text containing "longitude";
     * otherwise held exactly as passed, including null and empty.
     */
    private String trailPoints;//轨迹上的点序列

    public String getTrailTitle() {
        return trailTitle;
    }

    public void setTrailTitle(String trailTitle) {
        this.trailTitle = trailTitle;
    }

    public String getTrailStartName() {
        return trailStartName;
    }

    public void setTrailStartName(String trailStartName) {
        this.trailStartName = trailStartName;
    }

    public String getTrailEndName() {
        return trailEndName;
    }

    public void setTrailEndName(String trailEndName) {
        this.trailEndName = trailEndName;
    }


    public String getTrailStartTime() {
        return trailStartTime;
    }

    public void setTrailStartTime(String trailStartTime) {
        this.trailStartTime = trailStartTime;
    }

    public String getTrailEndTime() {
        return trailEndTime;
    }

    public void setTrailEndTime(String trailEndTime) {
        this.trailEndTime = trailEndTime;
    }

    public double getTrailDistance() {
        return this.trailDistance;
    }

    public void setTrailDistance(double trailDistance) {
        this.trailDistance = trailDistance;
    }

    public boolean isBackuped() {
        return isBackuped;
    }

    public void setIsBackuped(boolean isBackuped) {
        this.isBackuped = isBackuped;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTrailTotalTime() {
        return trailTotalTime;
    }

    public void setTrailTotalTime(String trailTotalTime) {
        this.trailTotalTime = trailTotalTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Returns the stored form, which may be compressed; use getUncompressedPoints for the point
     * text.
     */
    public String getTrailPoints() {
        return this.trailPoints;
    }

    /**
     * Text containing "longitude" is taken to be raw point JSON and returned unchanged, and null
     * and empty are also returned unchanged. Anything else is assumed to be compressed and is
     * expanded. If expanding throws IOException, the failure is reported to Bugly and the log, and
     * the stored text is returned as is. Example: after setTrailPoints with a JSON array,
     * trailPoints holds the compressed string, so this call expands it back.
     */
    public String getUncompressedPoints() {
        if (trailPoints != null && !trailPoints.contains("longitude") && !trailPoints.equals(""))
            //不是原始的json格式
            try {
                return StrZipUtil.uncompress(trailPoints);//解压缩
            } catch (IOException e) {
                CrashReport.postCatchedException(e);
                LogUtils.e("解压缩轨迹失败");
                e.printStackTrace();
            }
        return trailPoints;
    }

    /**
     * Only text containing "longitude" is compressed, so passing a string that is already
     * compressed stores it unchanged instead of compressing it twice. If compress throws
     * IOException, the error is reported and logged, and trailPoints keeps its previous value
     * rather than the new text.
     */
    public void setTrailPoints(String trailPoints) {
        if (trailPoints != null && trailPoints.contains("longitude"))
            try {
                this.trailPoints = StrZipUtil.compress(trailPoints);//压缩
            } catch (IOException e) {
                CrashReport.postCatchedException(e);
                LogUtils.e("解压缩轨迹异常");
                e.printStackTrace();
            }
        else
            this.trailPoints = trailPoints;
    }

    public double getAltitude_diff_up() {
        return altitude_diff_up;
    }

    public void setAltitude_diff_up(double altitude_diff_up) {
        this.altitude_diff_up = altitude_diff_up;
    }

    public double getAltitude_diff_down() {
        return altitude_diff_down;
    }

    public void setAltitude_diff_down(double altitude_diff_down) {
        this.altitude_diff_down = altitude_diff_down;
    }

    public double getAltitude_highest() {
        return altitude_highest;
    }

    public void setAltitude_highest(double altitude_highest) {
        this.altitude_highest = altitude_highest;
    }

    public double getAltitude_lowest() {
        return altitude_lowest;
    }

    public void setAltitude_lowest(double altitude_lowest) {
        this.altitude_lowest = altitude_lowest;
    }

    public double getSpeed_max() {
        return speed_max;
    }

    public void setSpeed_max(double speed_max) {
        this.speed_max = speed_max;
    }

    public double getSpeed_averenge() {
        return speed_averenge;
    }

    public void setSpeed_averenge(double speed_averenge) {
        this.speed_averenge = speed_averenge;
    }


    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public double getFirstLatitude() {
        return firstLatitude;
    }

    public void setFirstLatitude(double firstLatitude) {
        this.firstLatitude = firstLatitude;
    }

    public double getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(double lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public double getFirstLonitude() {
        return firstLonitude;
    }

    public void setFirstLonitude(double firstLonitude) {
        this.firstLonitude = firstLonitude;
    }

    public double getLastLonitude() {
        return lastLonitude;
    }

    public void setLastLonitude(double lastLonitude) {
        this.lastLonitude = lastLonitude;
    }

    public boolean isFromNet() {
        return isFromNet;
    }

    public void setIsFromNet(boolean isFromNet) {
        this.isFromNet = isFromNet;
    }

    public int getTrailCount() {
        return trailCount;
    }

    public void setTrailCount(int trailCount) {
        this.trailCount = trailCount;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

    public String getInterruptTime() {
        return interruptTime;
    }

    public void setInterruptTime(String interruptTime) {
        this.interruptTime = interruptTime;
    }

    public boolean isChosenToShow() {
        return isChosenToShow;
    }

    public void setChosenToShow(boolean chosenToShow) {
        isChosenToShow = chosenToShow;
    }

    /**
     * Returns the stored form; getUncompressedPointLatlngs gives the expanded text.
     */
    public String getPointLatlngList() {
        return pointLatlngList;
    }

    /**
     * Unlike getUncompressedPoints, there is no "longitude" or empty-string check, so any non-null
     * value is passed to uncompress. On IOException the stack trace is printed, nothing is
     * reported, and the stored value is returned; null returns null.
     */
    public String getUncompressedPointNames() {
        if (pointNameList != null) {
            try {
                return StrZipUtil.uncompress(pointNameList);//解压缩
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pointNameList;
    }

    /**
     * Same handling as getUncompressedPointNames, applied to the checkpoint coordinate string.
     */
    public String getUncompressedPointLatlngs() {
        if (pointLatlngList != null) {
            try {
                return StrZipUtil.uncompress(pointLatlngList);//解压缩
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pointLatlngList;
    }

    /**
     * Stores the value as given; nothing here compresses it, so whatever form the caller passes is
     * what the getUncompressed reader receives.
     */
    public void setPointLatlngList(String pointLatlngList) {
        this.pointLatlngList = pointLatlngList;
    }

    public String getPointNameList() {
        return pointNameList;
    }

    /**
     * Also stored as given; see getUncompressedPointNames for how it is read.
     */
    public void setPointNameList(String pointNameList) {
        this.pointNameList = pointNameList;
    }
}
