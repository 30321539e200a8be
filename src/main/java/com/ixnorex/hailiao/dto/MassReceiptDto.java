/*
 * Serializable data holder pairing a result flag with a team id, a UserMessage, and balance and
 * rest-number strings. Writing it with Java serialization also writes the UserMessage.
 */
package com.ixnorex.hailiao.dto;

import com.ixnorex.hailiao.entity.UserMessage;

import java.io.Serializable;

public class MassReceiptDto implements Serializable {

    /**
     * Balance and restNumber are kept as strings that callers must parse, and they stay null when
     * never set.
     */
    private String balance;
    private String teamId;
    private boolean result;
    private UserMessage userMessage;
    private String restNumber;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public UserMessage getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(UserMessage userMessage) {
        this.userMessage = userMessage;
    }

    public String getRestNumber() {
        return restNumber;
    }

    public void setRestNumber(String restNumber) {
        this.restNumber = restNumber;
    }
}
