/*
 * Describes one contact as a Serializable afinal record with identity, location history and team
 * fields. Setting the name also recomputes sortLetter, so callers that want their own letter must
 * call setSortLetter after setName. Location setters take doubles and store their text form, and
 * the matching getters return fixed fallbacks when nothing has been stored.
 */
package com.ixnorex.hailiao.entity;

import com.ixnorex.hailiao.util.CharacterParser;

import java.io.Serializable;
import java.util.Locale;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

public class Contact implements Serializable {

    @Id
    private long id;
    private String name;
    private String phone;
    private String admin;
    @Transient
    private boolean isStrange = false;
    private boolean isBackupedInMachine = false;
    private boolean isInShareLocationTeam;
    private String sortLetter;
    @Transient
    private ShowIndex showIndex;
    // 国家代号
    private String countryCode;
    private String emailAddress;
    private String lastLongitude;
    private String lastLatitude;
    private String lastAltitude;
    private String lastLocateTime;
    private String trailPoints;
    private String lastBleAddress;
    private boolean isShowAdd;
    private int teamIndex;
    private String avartar;

    public enum ShowIndex {
        NAME, PHONE;
    }

    public ShowIndex getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(ShowIndex showIndex) {
        this.showIndex = showIndex;
    }

    public boolean isStrange() {
        return isStrange;
    }

    public void setStrange(boolean isStrange) {
        this.isStrange = isStrange;
    }

    public String getAvartar() {
        return avartar;
    }

    public void setAvartar(String avartar) {
        this.avartar = avartar;
    }

    public boolean isBackupedInMachine() {
        return isBackupedInMachine;
    }

    public void setBackupedInMachine(boolean backupedInMachine) {
        isBackupedInMachine = backupedInMachine;
    }

    public String getLastBleAddress() {
        return lastBleAddress;
    }

    public void setLastBleAddress(String lastBleAddress) {
        this.lastBleAddress = lastBleAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isInShareLocationTeam() {
        return isInShareLocationTeam;
    }

    public void setInShareLocationTeam(boolean inShareLocationTeam) {
        isInShareLocationTeam = inShareLocationTeam;
    }

    public String getTrailPoints() {
        return trailPoints;
    }

    public void setTrailPoints(String trailPoints) {
        this.trailPoints = trailPoints;
    }

    public boolean isShowAdd() {
        return isShowAdd;
    }

    public void setShowAdd(boolean showAdd) {
        isShowAdd = showAdd;
    }

    public int getTeamIndex() {
        return teamIndex;
    }

    public void setTeamIndex(int teamIndex) {
        this.teamIndex = teamIndex;
    }

    /**
     * Falls back to "--" when no locate time has been stored, so callers get a non-null string.
     */
    public String getLastLocateTime() {
        return lastLocateTime == null ? "--" : lastLocateTime;
    }

    public void setLastLocateTime(String lastLocateTime) {
        this.lastLocateTime = lastLocateTime;
    }

    /**
     * A stored value comes from String.valueOf(double), so 121.5 becomes "121.5"; with nothing
     * stored the getter returns "0" instead of null, and the latitude and altitude accessors below
     * follow the same pattern.
     */
    public String getLastLongitude() {
        return lastLongitude == null ? "0" : lastLongitude;
    }

    /**
     * Takes a double but keeps text, so the getter returns exactly what String.valueOf produced,
     * including forms such as "1.0E-4" for very small values.
     */
    public void setLastLongitude(double lastLongitude) {
        this.lastLongitude = String.valueOf(lastLongitude);
    }

    public String getLastLatitude() {
        return lastLatitude == null ? "0" : lastLatitude;
    }

    public void setLastLatitude(double lastLatitude) {
        this.lastLatitude = String.valueOf(lastLatitude);
    }

    public String getLastAltitude() {
        return lastAltitude == null ? "0" : lastAltitude;
    }

    public void setLastAltitude(double lastAltitude) {
        this.lastAltitude = String.valueOf(lastAltitude);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * getSelling's result is cut to its first character and upper-cased with Locale.ENGLISH, so a
     * Turkish or similar default locale cannot change the mapping; only a single A to Z letter is
     * kept. For example, a result starting with "z" gives "Z", while one starting with a digit, or
     * an empty result, gives "#".
     */
    public void setName(String name) {
        this.name = name;
        // 设置首字母
        String selling = CharacterParser.getInstance().getSelling(name);
        String sortString = selling.isEmpty() ? "" : selling.substring(0, 1).toUpperCase(Locale.ENGLISH);
        if (sortString.matches("[A-Z]")) {
            sortLetter = sortString;
        } else {
            sortLetter = "#";
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
