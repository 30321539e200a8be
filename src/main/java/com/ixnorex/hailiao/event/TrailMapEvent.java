/*
 * Immutable message with a trail-list kind code and an optional keyword; when it is built with
 * only the code, getMsg returns null.
 */
package com.ixnorex.hailiao.event;

/**
 * 轨迹列表的Event
 * what区分种类(0 本地轨迹, 1 网络轨迹), msg为搜索关键字(可为空)
 */
public class TrailMapEvent {
	private String msg;
	private int what;

	public TrailMapEvent(int what) {
		this.what = what;
	}

	public TrailMapEvent(String msg, int what) {
		this.msg = msg;
		this.what = what;
	}

	public String getMsg() {
		return msg;
	}

	public int getWhat() {
		return what;
	}
}
