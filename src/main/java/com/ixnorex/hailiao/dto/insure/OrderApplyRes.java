/*
 * Response to a payment application, carrying the policy application number and the transaction
 * serial number, both as opaque strings.
 */
package com.ixnorex.hailiao.dto.insure;

/**
 * 申请支付
 */
public class OrderApplyRes {
	private String insureNum;//投保单号
	private String transNo;//交易流水号
	public String getInsureNum() {
		return insureNum;
	}
	public void setInsureNum(String insureNum) {
		this.insureNum = insureNum;
	}
	public String getTransNo() {
		return transNo;
	}
	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}
	
}
