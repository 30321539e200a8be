/*
 * Enumerates Bluetooth and communication-link states, each holding a Chinese display label
 * returned by str().
 */
package com.ixnorex.hailiao.constant;

/**
 * 通讯状态.
 */
public enum CommunicationStates {

	NotConnectBle("蓝牙未连接"), Login_OverTime("建立通信链接超时"), Login_Success("建立通信链接成功"), Logining("正在建立通信链接"), Reconncet(
			"自动重连"), Communication_Bad("无信号"), Communication_Weak("信号弱"), Communicating(
			"进入正常聊天模式"), BleConnected("蓝牙已连接"), BleSearching("搜索蓝牙中");

	/**
	 * Fixed per constant at construction.
	 */
	private String _str;

	CommunicationStates(String str) {
		_str = str;
	}

	public String str() {
		return _str;
	}
}
