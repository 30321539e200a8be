/*
 * Holds a network-side contact record for afinal storage, with name, phone, country code, owner
 * admin, avartar and psName, plus transient display fields. setName recomputes sortLetter each
 * time it runs, so a later setName overwrites any value given to setSortLetter.
 */
package com.ixnorex.hailiao.entity;

import com.ixnorex.hailiao.util.CharacterParser;

import java.io.Serializable;
import java.util.Locale;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

public class ContactNet implements Serializable {

    @Id
    private long id;
    private String name;
    private String phone;
    private String countryCode;

    @Transient
    private boolean isStrange = false;
    private String admin;
    private String sortLetter;
    @Transient
    private ShowIndex showIndex;
    private String avartar;
    private String psName;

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

    public String getPsName() {
        return psName;
    }

    public void setPsName(String psName) {
        this.psName = psName;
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
     * The sort letter is the first character of getSelling's result, upper-cased in the English
     * locale; anything other than a single A to Z letter, such as "7" or an empty result, becomes
     * "#", so this method only assigns one of 27 values.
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
