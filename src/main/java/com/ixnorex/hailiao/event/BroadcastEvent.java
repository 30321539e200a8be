/*
 * Immutable message object carrying an event kind code and, optionally, a text description; the
 * one-argument constructor leaves msg null.
 */
package com.ixnorex.hailiao.event;

/**
 * 广播的Event
 * what区分种类(0 网络恢复, 1 强制下线, 2 token失效), msg为附带的描述
 */
public class BroadcastEvent {
	private String msg;
	private int what;

	public BroadcastEvent(int what) {
		this.what = what;
	}

	public BroadcastEvent(String msg, int what) {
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
