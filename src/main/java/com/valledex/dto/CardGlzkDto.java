/*
 * Serializable holder of ten numbered int counters, a card number and two int signal values. Each
 * counter and signal starts at 0 and is read or written through its own getter and setter, with no
 * range checks.
 */
package com.valledex.dto;

import java.io.Serializable;

public class CardGlzkDto implements Serializable{

    /**
     * 频度频次
     */
    private  int bs1=0;
    /**
     * bs2 to bs10 have no comment of their own. Each is an independent int with the same 0
     * default, and its setter accepts any value, negative ones included.
     */
    private  int bs2=0;
    private  int bs3=0;
    private  int bs4=0;
    private  int bs5=0;
    private  int bs6=0;
    private  int bs7=0;
    private  int bs8=0;
    private  int bs9=0;
    private  int bs10=0;
    /**
     * cardNumber is the only reference field, so it alone can be null; it stays null until
     * setCardNumber runs.
     */
    private  String cardNumber;
    /**
     * Both signals default to 0 when no setter is called, so reading 0 cannot tell an unset value
     * from a stored 0.
     */
    private  int respondSignal = 0;
    private  int jetlagSignal = 0;

    public int getBs1() {
        return bs1;
    }

    public void setBs1(int bs1) {
        this.bs1 = bs1;
    }

    public int getBs2() {
        return bs2;
    }

    public void setBs2(int bs2) {
        this.bs2 = bs2;
    }

    public int getBs3() {
        return bs3;
    }

    public void setBs3(int bs3) {
        this.bs3 = bs3;
    }

    public int getBs4() {
        return bs4;
    }

    public void setBs4(int bs4) {
        this.bs4 = bs4;
    }

    public int getBs5() {
        return bs5;
    }

    public void setBs5(int bs5) {
        this.bs5 = bs5;
    }

    public int getBs6() {
        return bs6;
    }

    public void setBs6(int bs6) {
        this.bs6 = bs6;
    }

    /**
     * Without a declared serialVersionUID, the derived one changes whenever fields change, and
     * older serialized copies then stop loading.
     */
    public void setBs7(int bs7) {
        this.bs7 = bs7;
    }

    public void setBs8(int bs8) {
        this.bs8 = bs8;
    }

    public void setBs9(int bs9) {
        this.bs9 = bs9;
    }

    public void setBs10(int bs10) {
        this.bs10 = bs10;
    }

    public int getBs7() {
        return bs7;
    }

    public int getBs8() {
        return bs8;
    }

    public int getBs9() {
        return bs9;
    }

    public int getBs10() {
        return bs10;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getRespondSignal() {
        return respondSignal;
    }

    public void setRespondSignal(int respondSignal) {
        this.respondSignal = respondSignal;
    }

    public int getJetlagSignal() {
        return jetlagSignal;
    }

    public void setJetlagSignal(int jetlagSignal) {
        this.jetlagSignal = jetlagSignal;
    }
}
