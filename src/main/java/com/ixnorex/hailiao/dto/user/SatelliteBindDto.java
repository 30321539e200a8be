/*
 * Request data for binding a satellite phone: the phone number, a bound flag and a PIN.
 */
package com.ixnorex.hailiao.dto.user;

import com.ixnorex.hailiao.dto.Entity;

/**
 * <p> 绑定卫星电话 </p>
 */
public class SatelliteBindDto extends Entity {


    private String satellitePhoneNumber;

    private boolean isBinded;

    /**
     * Kept as a string, so leading zeros survive.
     */
    private String pin;

    public String getSatellitePhoneNumber() {
        return satellitePhoneNumber;
    }

    public void setSatellitePhoneNumber(String satellitePhoneNumber) {
        this.satellitePhoneNumber = satellitePhoneNumber;
    }

    /**
     * Bean-style accessor names make the property "binded"; the field is false until it is set.
     */
    public boolean isBinded() {
        return isBinded;
    }

    public void setBinded(boolean binded) {
        isBinded = binded;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
