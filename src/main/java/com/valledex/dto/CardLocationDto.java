package com.valledex.dto;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 北斗位置：经纬度（十进制度）、高程、速度、方向、定位时间与发送卡号。
 * setLatitude/setLongitude 把上报时加过偏移的负值（纬度 180+、经度 360+，见
 * HailiaoMethod.transLocation）还原为带符号的度；NoTrans 版本原样保存。
 */
public class CardLocationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double longitude = 0.0;
    private Double latitude = 0.0;
    private Double altitude = 0.0;
    private Double speed = 0.0;
    private Double direction = 0.0;
    /** 定位时间，6字节 BCD yyMMddHHmmss **/
    private String timeHex;
    private Calendar createdTime = Calendar.getInstance();
    private String fromCardNumber;
    /** 水平精度（米） **/
    private float horizonAccracy;
    /** 垂直精度（米） **/
    private float verticalAccracy;
    /** 纬度方向 N/S **/
    private String directionLa;
    /** 经度方向 E/W **/
    private String directionLo;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = untrans(longitude, 180);
    }

    public void setLongitudeNoTrans(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * 2.1 定位的经度文本 dddmm.mmmm（可带 "-"）
     */
    public void setLongitude_21(String longitude) {
        this.longitude = degreeMinuteToDegree(longitude);
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = untrans(latitude, 90);
    }

    public void setLatitudeNoTrans(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * 2.1 定位的纬度文本 ddmm.mmmm（可带 "-"）
     */
    public void setLatitude_21(String latitude) {
        this.latitude = degreeMinuteToDegree(latitude);
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public Double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public String getTimeHex() {
        return timeHex;
    }

    public void setTimeHex(String timeHex) {
        this.timeHex = timeHex;
    }

    public Calendar getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Calendar createdTime) {
        this.createdTime = createdTime;
    }

    public String getFromCardNumber() {
        return fromCardNumber;
    }

    public void setFromCardNumber(String fromCardNumber) {
        this.fromCardNumber = fromCardNumber;
    }

    public float getHorizonAccracy() {
        return horizonAccracy;
    }

    public void setHorizonAccracy(int horizonAccracy) {
        this.horizonAccracy = horizonAccracy;
    }

    public float getVerticalAccracy() {
        return verticalAccracy;
    }

    public void setVerticalAccracy(int verticalAccracy) {
        this.verticalAccracy = verticalAccracy;
    }

    public String getDirectionLa() {
        return directionLa;
    }

    /**
     * 南纬时纬度取负
     */
    public void setDirectionLa(String directionLa) {
        this.directionLa = directionLa;
        if ("S".equals(directionLa) && latitude != null && latitude > 0) {
            latitude = -latitude;
        }
    }

    public String getDirectionLo() {
        return directionLo;
    }

    /**
     * 西经时经度取负
     */
    public void setDirectionLo(String directionLo) {
        this.directionLo = directionLo;
        if ("W".equals(directionLo) && longitude != null && longitude > 0) {
            longitude = -longitude;
        }
    }

    /**
     * 还原 transLocation 的偏移：整数部分减去 2*limit，小数部分取负
     */
    private static Double untrans(Double value, int limit) {
        if (value == null || value <= limit) {
            return value;
        }
        int intPart = (int) value.doubleValue();
        return (intPart - 2 * limit) - (value - intPart);
    }

    private static Double degreeMinuteToDegree(String text) {
        String s = text.trim();
        boolean negative = s.startsWith("-");
        if (negative) {
            s = s.substring(1);
        }
        double v = Double.parseDouble(s);
        int degree = (int) (v / 100);
        double result = degree + (v - degree * 100) / 60.0;
        return negative ? -result : result;
    }
}
