/*
 * One amount, kept as a string as it arrives in the JSON.
 */
package com.ixnorex.hailiao.dto;

/**
 * 充值金额选项 (item of ApplicationConfigurationDTO.recharge, read with Gson).
 */
public class ApplicationRechargeDto extends Entity {
    /**
     * Not parsed into a number here.
     */
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
