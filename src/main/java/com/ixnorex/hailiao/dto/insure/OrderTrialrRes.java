/*
 * Trial calculation response: the computed premium as a double, together with its trial arguments.
 */
package com.ixnorex.hailiao.dto.insure;

/**
 * 试算响应行
 */
public class OrderTrialrRes {
	private double price;//保费
	private PriceArgs priceArgs;//试算参数
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public PriceArgs getPriceArgs() {
		return priceArgs;
	}
	public void setPriceArgs(PriceArgs priceArgs) {
		this.priceArgs = priceArgs;
	}
	
}
