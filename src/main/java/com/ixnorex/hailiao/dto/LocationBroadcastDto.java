/*
 * Data holder extending Entity that carries a user id with a title and a description for a live
 * location. It has only a no-argument constructor and plain accessors, so all three fields stay
 * null until they are set.
 */
package com.ixnorex.hailiao.dto;

public class LocationBroadcastDto extends Entity {
    private String liveLocationDesc;
    private String liveLocationTitle;
    private String userid;

    public LocationBroadcastDto() {

    }

    public String getLiveLocationDesc() {
        return liveLocationDesc;
    }

    public void setLiveLocationDesc(String liveLocationDesc) {
        this.liveLocationDesc = liveLocationDesc;
    }

    public String getLiveLocationTitle() {
        return liveLocationTitle;
    }

    public void setLiveLocationTitle(String liveLocationTitle) {
        this.liveLocationTitle = liveLocationTitle;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


}
