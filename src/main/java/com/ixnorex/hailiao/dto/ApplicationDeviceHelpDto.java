/*
 * Holds one help-document link for each device kind, in fields 欧星, 北斗卫星 and 铱星, which
 * ApplicationConfigurationDTO.getHelpDocUrl chooses between.
 */
package com.ixnorex.hailiao.dto;

public class ApplicationDeviceHelpDto extends Entity {

    private int id;

    private String 欧星;

    private String 北斗卫星;

    private String 铱星;

    public int getId() {
        return id;
    }

    /**
     * Takes a String and parses it, so a null or non-numeric id throws NumberFormatException.
     */
    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public String get欧星() {
        return 欧星;
    }

    public void set欧星(String 欧星) {
        this.欧星 = 欧星;
    }

    public String get北斗卫星() {
        return 北斗卫星;
    }

    public void set北斗卫星(String 北斗卫星) {
        this.北斗卫星 = 北斗卫星;
    }

    public String get铱星() {
        return 铱星;
    }

    public void set铱星(String 铱星) {
        this.铱星 = 铱星;
    }
}
