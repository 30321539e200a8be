/*
 * Holds the application configuration: page addresses, recharge and banner lists, SOS options and
 * device help links. shop, act, ucenter and trace have getters but no setters here, so this class
 * never changes them after they are filled. Two getters append the current user token from
 * UserManager to the stored link. getHelpDocUrl chooses one link from deviceInstructions based on
 * the machine type reported by ServerManager.
 */
package com.ixnorex.hailiao.dto;

import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.home.bean.Moudle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationConfigurationDTO implements Serializable {
    private String shop;
    private String act;
    private String ucenter;
    private String trace;
    /**
     * Starts as an empty list rather than null, and no accessor in this class exposes it.
     */
    private List<String> images = new ArrayList<>();
    private List<ApplicationRechargeDto> recharge;
    private List<ApplicationBannerDto> banner;
    private ApplicationSosDto sosConfig;
    private String traceLocationLink;
    /**
     * Holds only the start of the recharge link; the getter adds the token each time it is read.
     */
    private String lsatphoneRechargeHtml;
    private String lsatphoneBindingHtml;
    private String rescueIntroductionHtml;
    private String teamLocationLink;
    private ApplicationDeviceHelpDto deviceInstructions;

    public String getTrace() {
        return trace;
    }

    public String getAct() {
        return act;
    }

    public String getShop() {
        return shop;
    }

    public String getUcenter() {
        return ucenter;
    }

    /**
     * MACHINE_SATELLITE_PHONE selects 欧星, MACHINE_SATELLITE_IRIDIUM selects 铱星, anything else
     * 北斗卫星; throws NullPointerException if deviceInstructions was never set.
     */
    public String getHelpDocUrl() {
        return ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_PHONE ? deviceInstructions.get欧星() : ServerManager.getInstance().getMachineType() == Moudle.MACHINE_SATELLITE_IRIDIUM ? deviceInstructions.get铱星() : deviceInstructions.get北斗卫星();
    }

    public List<ApplicationRechargeDto> getRecharge() {
        return recharge;
    }

    public void setRecharge(List<ApplicationRechargeDto> recharge) {
        this.recharge = recharge;
    }

    public List<ApplicationBannerDto> getBanner() {
        return banner;
    }

    public void setBanner(List<ApplicationBannerDto> banner) {
        this.banner = banner;
    }

    public String getTraceLocationLink() {
        return traceLocationLink;
    }

    public void setTraceLocationLink(String traceLocationLink) {
        this.traceLocationLink = traceLocationLink;
    }

    public String getTeamLocationLink() {
        return teamLocationLink;
    }

    public void setTeamLocationLink(String teamLocationLink) {
        this.teamLocationLink = teamLocationLink;
    }

    public ApplicationSosDto getSosConfig() {
        return sosConfig;
    }

    public void setSosConfig(ApplicationSosDto sosConfig) {
        this.sosConfig = sosConfig;
    }

    public String getLsatphoneRechargeHtml() {
        // Joins the token to the stored value on every call, so a stored "page?t=" with token
        // "abc" gives "page?t=abc". If the field is null, the result begins with the text null.
        return lsatphoneRechargeHtml + UserManager.getInstance().getToken();
    }

    public void setLsatphoneRechargeHtml(String lsatphoneRechargeHtml) {
        this.lsatphoneRechargeHtml = lsatphoneRechargeHtml;
    }

    public String getRescueIntroductionHtml() {
        // Builds its result the same way as the recharge link: the stored prefix followed by the
        // current token.
        return rescueIntroductionHtml + UserManager.getInstance().getToken();
    }

    public void setRescueIntroductionHtml(String rescueIntroductionHtml) {
        this.rescueIntroductionHtml = rescueIntroductionHtml;
    }

    public ApplicationDeviceHelpDto getDeviceInstructions() {
        return deviceInstructions;
    }

    public void setDeviceInstructions(ApplicationDeviceHelpDto deviceInstructions) {
        this.deviceInstructions = deviceInstructions;
    }

    public String getLsatphoneBindingHtml() {
        // Returns the binding link exactly as stored, without the token that the recharge and
        // rescue links receive.
        return lsatphoneBindingHtml;
    }

    public void setLsatphoneBindingHtml(String lsatphoneBindingHtml) {
        this.lsatphoneBindingHtml = lsatphoneBindingHtml;
    }


}
