/*
 * Immutable holder of one connection-state description string, set once in the constructor.
 */
package com.ixnorex.hailiao.event;

/**
 * 设备状态的Event
 * msg为当前连接状态的描述(CommunicationStates.str())
 */
public class DeviceEvent {
	private String msg;

	public DeviceEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
