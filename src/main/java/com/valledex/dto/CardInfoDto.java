package com.valledex.dto;

import com.valledex.constant.CardType;

import java.io.Serializable;

/**
 * 北斗卡信息：卡号、卡类型（等级）与发送频度（秒）
 */
public class CardInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 卡号 **/
    private String cardNumber;
    /** 卡类型 **/
    private CardType cardType;
    /** 发送频度 **/
    private Integer sendFreq;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public Integer getSendFreq() {
        return sendFreq;
    }

    public void setSendFreq(Integer sendFreq) {
        this.sendFreq = sendFreq;
    }
}
