/*
 * Request line for a premium trial calculation: product code, quantity, unit price and a
 * start-to-end period.
 */
package com.ixnorex.hailiao.dto.insure;

/**
 * 试算请求行
 */
public class OrderTrial {	
	private String caseCode;	//险种
	/**
	 * Plain int, so a newly built object reads 0 until it is set.
	 */
	private int buyQuota;	//订单数量
	private double singlePrice; // 单位价格
	/**
	 * Dates are free-form strings; no format check and no start-before-end check is made here.
	 */
	private String endDate;	//保单、订单结束时间
	private String startDate; //保单、订单开始时间

	public String getCaseCode() {
		return caseCode;
	}

	public void setCaseCode(String caseCode) {
		this.caseCode = caseCode;
	}

	public int getBuyQuota() {
		return buyQuota;
	}

	public void setBuyQuota(int buyQuota) {
		this.buyQuota = buyQuota;
	}

	public double getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(double singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
