/*
 * Mutable serializable holder pairing a FkxxType value and a FkxxType21 value with four text
 * fields. Each accessor reads or writes one field directly, with no checks, so any field may be
 * null until its setter runs.
 */
package com.valledex.dto;

import com.valledex.constant.FkxxType;
import com.valledex.constant.FkxxType21;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or renaming a
 * field changes that value, and older serialized copies then fail to load.
 */
public class CardFkxxDto implements Serializable{
    private FkxxType fkxxType;
    private FkxxType21 fkxxType21;
    private String descrition;
    private String isFreqSet;
    /**
     * Kept as text rather than a number or flag. Nothing here parses or checks isFreqSet or
     * freqTime, so callers decide their format.
     */
    private String freqTime;
    private String content;

    public FkxxType getFkxxType() {
        return fkxxType;
    }

    public void setFkxxType(FkxxType fkxxType) {
        this.fkxxType = fkxxType;
    }

    public FkxxType21 getFkxxType21() {
        return fkxxType21;
    }

    public void setFkxxType21(FkxxType21 fkxxType21) {
        this.fkxxType21 = fkxxType21;
    }

    public String getDescrition() {
        return descrition;
    }

    public void setDescrition(String descrition) {
        this.descrition = descrition;
    }

    public String getIsFreqSet() {
        return isFreqSet;
    }

    public void setIsFreqSet(String isFreqSet) {
        this.isFreqSet = isFreqSet;
    }

    public String getFreqTime() {
        return freqTime;
    }

    public void setFreqTime(String freqTime) {
        this.freqTime = freqTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
