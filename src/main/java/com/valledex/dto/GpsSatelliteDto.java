/*
 * Serializable tally of satellites: a total plus counts in four signal-strength bands. Each count
 * is an int that defaults to 0 and is read or written directly.
 */
package com.valledex.dto;

import java.io.Serializable;

public class GpsSatelliteDto implements Serializable{
    /**
     * 卫星总数量
     */
    private int allSatelliteNumber;
    /**
     * 信号弱卫星数量
     */
    private int weakSnrSatelliteNumber;
    /**
     * 信号一般的卫星数量
     */
    private int normalSnrSatelliteNumber;
    /**
     * 信号强的卫星数量
     */
    private int strongSnrSatelliteNumber;
    /**
     * 信号最佳的卫星数量
     */
    private int bestSnrallSatelliteNumber;

    public int getAllSatelliteNumber() {
        // Nothing ties the total to the band counts. A caller may store a total that differs from
        // weak plus normal plus strong plus best, and no setter rejects negative values.
        return allSatelliteNumber;
    }

    public void setAllSatelliteNumber(int allSatelliteNumber) {
        this.allSatelliteNumber = allSatelliteNumber;
    }

    public int getWeakSnrSatelliteNumber() {
        return weakSnrSatelliteNumber;
    }

    public void setWeakSnrSatelliteNumber(int weakSnrSatelliteNumber) {
        this.weakSnrSatelliteNumber = weakSnrSatelliteNumber;
    }

    public int getNormalSnrSatelliteNumber() {
        return normalSnrSatelliteNumber;
    }

    public void setNormalSnrSatelliteNumber(int normalSnrSatelliteNumber) {
        this.normalSnrSatelliteNumber = normalSnrSatelliteNumber;
    }

    public int getStrongSnrSatelliteNumber() {
        return strongSnrSatelliteNumber;
    }

    public void setStrongSnrSatelliteNumber(int strongSnrSatelliteNumber) {
        this.strongSnrSatelliteNumber = strongSnrSatelliteNumber;
    }

    public int getBestSnrallSatelliteNumber() {
        // The accessor names keep the field's spelling, so bean tools expose this property as
        // bestSnrallSatelliteNumber.
        return bestSnrallSatelliteNumber;
    }

    public void setBestSnrallSatelliteNumber(int bestSnrallSatelliteNumber) {
        this.bestSnrallSatelliteNumber = bestSnrallSatelliteNumber;
    }
}
