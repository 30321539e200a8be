/*
 * Data carrier for a downloaded track summary: endpoint names, distance, time, speed, altitude and
 * climb figures, the point count and the track points, all held as strings. The title accessors
 * read and write traceName, so the displayed title and the trace name are one field.
 */
package com.ixnorex.hailiao.dto.trail;

import com.ixnorex.hailiao.dto.Entity;

public class TrailTransferDownLoadDTO extends Entity {

    /**
     * Separate from traceId; the trace id accessors read and write traceId, not this field.
     */
    private String id;

    private String startName;

    private String endName;

    /**
     * Numeric metrics are stored as text, so callers must parse them before doing arithmetic and
     * must handle a null or non-numeric value.
     */
    private String totalMetres;

    private String totalTime;

    private String traceId;

    private String username;

    /**
     * Times are kept as strings in whatever form the source sent, and no check is made that the
     * start comes before the end.
     */
    private String startTime;

    private String endTime;

    private String averageSpeed;

    private String fastSpeed;

    private String highestAltitude;

    private String lowestAltitude;

    private String totalUp;

    private String totalDown;

    private String totalTracePointCount;

    /**
     * The track points arrive as one string rather than a list, and any splitting or parsing is
     * left to the caller.
     */
    private String traceList;

    private String traceName;

    /**
     * There is no getTraceName; the title accessors are the only way to reach traceName.
     */
    public String getTitle() {
        return traceName;
    }

    public void setTitle(String title) {
        this.traceName = title;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public String getTotalMetres() {
        return totalMetres;
    }

    public void setTotalMetres(String totalMetres) {
        this.totalMetres = totalMetres;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * The parameter is named id, but the value is stored in traceId.
     */
    public void setTraceId(String id) {
        this.traceId = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getFastSpeed() {
        return fastSpeed;
    }

    public void setFastSpeed(String fastSpeed) {
        this.fastSpeed = fastSpeed;
    }

    public String getHighestAltitude() {
        return highestAltitude;
    }

    public void setHighestAltitude(String highestAltitude) {
        this.highestAltitude = highestAltitude;
    }

    public String getLowestAltitude() {
        return lowestAltitude;
    }

    public void setLowestAltitude(String lowestAltitude) {
        this.lowestAltitude = lowestAltitude;
    }

    public String getTotalUp() {
        return totalUp;
    }

    public void setTotalUp(String totalUp) {
        this.totalUp = totalUp;
    }

    public String getTotalDown() {
        return totalDown;
    }

    public void setTotalDown(String totalDown) {
        this.totalDown = totalDown;
    }

    public String getTotalTracePointCount() {
        return totalTracePointCount;
    }

    public void setTotalTracePointCount(String totalTracePointCount) {
        this.totalTracePointCount = totalTracePointCount;
    }

    public String getTraceList() {
        return traceList;
    }

    public void setTraceList(String traceList) {
        this.traceList = traceList;
    }

}
