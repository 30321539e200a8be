/*
 * Three levels, each with a Chinese label that str returns for display.
 */
package com.ixnorex.hailiao.constant;

/**
 * 北斗信号能否发送的等级.
 */
public enum BdSignalType {
	BDSIGNAL_GOOD("信号良好"), BDSIGNAL_WEAK("信号弱"), BDSIGNAL_BAD("信号差");

	private String _str;

	BdSignalType(String str) {
		_str = str;
	}

	public String str() {
		return _str;
	}
}
