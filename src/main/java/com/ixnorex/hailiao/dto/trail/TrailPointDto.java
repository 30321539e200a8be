/*
 * Holds one sampled point of a trail. It is created empty for Gson and setters, or filled from a
 * Beidou fix by the copying constructor, and then saved inside JSON lists.
 */
package com.ixnorex.hailiao.dto.trail;

import com.valledex.dto.CardLocationDto;

/**
 * 轨迹上的一个点 (stored as a Gson JSON list in TrailMap.trailPoints and Contact.trailPoints).
 * createdTime is the point's time as "yyMMddHHmmss" (CardLocationDto.getTimeHex()).
 */
public class TrailPointDto {
    private double latitude;
    private double longitude;
    /**
     * Boxed so a point can lack an altitude. By default Gson writes nothing for a null field, and
     * unboxing a null getAltitude into a double throws NullPointerException.
     */
    private Double altitude;
    private double speed;
    private double direction;
    private String createdTime;

    /**
     * Lets Gson and hand-written code start from an empty point and then set its fields.
     */
    public TrailPointDto() {
    }

    /**
     * Copies the position, speed, direction and time of a Beidou fix.
     */
    public TrailPointDto(CardLocationDto cardLocationDto) {
        // A null cardLocationDto throws NullPointerException on this first read. The time is
        // copied as the getTimeHex string and is not converted.
        this.latitude = cardLocationDto.getLatitude();
        this.longitude = cardLocationDto.getLongitude();
        this.altitude = cardLocationDto.getAltitude();
        this.speed = cardLocationDto.getSpeed();
        this.direction = cardLocationDto.getDirection();
        this.createdTime = cardLocationDto.getTimeHex();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
