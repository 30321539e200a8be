/*
 * Immutable holder of one integer kind code that tells listeners which order list to refresh.
 */
package com.ixnorex.hailiao.event;

/**
 * 订单刷新的Event
 * what区分种类(0 保险订单, 1 商城订单/售后)
 */
public class InsureEvent {
	private int what;

	public InsureEvent(int what) {
		this.what = what;
	}

	public int getWhat() {
		return what;
	}
}
