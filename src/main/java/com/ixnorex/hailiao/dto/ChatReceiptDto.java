/*
 * Bundles a UserMessage with the server card number, balance and message count that accompany a
 * chat receipt.
 */
package com.ixnorex.hailiao.dto;

import com.ixnorex.hailiao.entity.UserMessage;

import java.io.Serializable;

public class ChatReceiptDto implements Serializable {
    private UserMessage userMessage;
    /**
     * Starts non-null, so callers reading it before a set get a string, not null.
     */
    private String serverCardNumber = "";
    /**
     * Defaults to 0, as does smsNum, until the setters run.
     */
    private float balance = 0;
    private int smsNum;

    public UserMessage getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(UserMessage userMessage) {
        this.userMessage = userMessage;
    }

    public String getServerCardNumber() {
        return serverCardNumber;
    }

    public void setServerCardNumber(String serverCardNumber) {
        this.serverCardNumber = serverCardNumber;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }


    public int getSmsNum() {
        return smsNum;
    }

    public void setSmsNum(int smsNum) {
        this.smsNum = smsNum;
    }
}
