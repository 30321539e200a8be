/*
 * Holds one team and its members. Gson reads and writes it, so renaming a field changes the stored
 * JSON, and teams saved earlier lose that value.
 */
package com.ixnorex.hailiao.dto.team;

import com.ixnorex.hailiao.dto.Entity;

import java.util.List;

/**
 * 队伍: id、名称和成员 (Gson; kept in SharedPreferences by UserManager).
 */
public class TeamMembersDto extends Entity {
    private String teamId;
    private String teamName;
    private List<MembersDto> members;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public List<MembersDto> getMembers() {
        return members;
    }

    /**
     * Stores the list it is given rather than a copy, and the getter returns that same list.
     */
    public void setMembers(List<MembersDto> members) {
        this.members = members;
    }
}
