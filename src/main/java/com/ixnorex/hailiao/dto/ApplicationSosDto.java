/*
 * Carries the SOS option lists as three lists of AccidentDto: accident, level and sea_accident.
 * Each list is paired with its own title string, named with the same prefix plus _title. The
 * accessors keep the snake_case field names. All six fields start as null until their setters run.
 */
package com.ixnorex.hailiao.dto;

import java.util.List;

public class ApplicationSosDto extends Entity {
    /**
     * Shown under accident_title; level goes with level_title and sea_accident with
     * sea_accident_title in the same way.
     */
    private List<AccidentDto> accident;
    private String accident_title;
    private List<AccidentDto> level;
    private String level_title;
    private List<AccidentDto> sea_accident;
    private String sea_accident_title;

    public List<AccidentDto> getAccident() {
        return accident;
    }

    public void setAccident(List<AccidentDto> accident) {
        this.accident = accident;
    }

    public List<AccidentDto> getLevel() {
        return level;
    }

    public void setLevel(List<AccidentDto> level) {
        this.level = level;
    }

    public String getAccident_title() {
        return accident_title;
    }

    public void setAccident_title(String accident_title) {
        this.accident_title = accident_title;
    }

    public String getLevel_title() {
        return level_title;
    }

    public void setLevel_title(String level_title) {
        this.level_title = level_title;
    }

    public String getSea_accident_title() {
        return sea_accident_title;
    }

    public void setSea_accident_title(String sea_accident_title) {
        this.sea_accident_title = sea_accident_title;
    }

    public List<AccidentDto> getSea_accident() {
        return sea_accident;
    }

    public void setSea_accident(List<AccidentDto> sea_accident) {
        this.sea_accident = sea_accident;
    }
}
