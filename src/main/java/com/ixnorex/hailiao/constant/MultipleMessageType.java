/*
 * Conversation kinds, each with a Chinese label and a numeric code from 0 to 4 in declaration
 * order.
 */
package com.ixnorex.hailiao.constant;

public enum MultipleMessageType {
	MESSAGE_SINGLE("单聊", 0), 
	MESSAGE_MASS("群聊", 1), MESSAGE_LOCATION("位置共享", 2), MESSAGE_SYSTEM(
			"系统消息", 3), MESSAGE_ASSISTANT("小助手消息", 4);

	private String _str;
	private int _value;

	MultipleMessageType(String str, int value) {
		_str = str;
		_value = value;
	}

	public String str() {
		return _str;
	}

	public int value() {
		return _value;
	}

	/**
	 * Calls equals on each constant's name, so a null value returns null rather than throwing;
	 * unknown names also return null.
	 */
	public static MultipleMessageType getFromString(String value) {

		return MESSAGE_SINGLE.toString().equals(value) ? MESSAGE_SINGLE
				: MESSAGE_MASS.toString().equals(value) ? MESSAGE_MASS 
						: MESSAGE_LOCATION.toString().equals(value) ? MESSAGE_LOCATION
								: MESSAGE_SYSTEM.toString().equals(value) ? MESSAGE_SYSTEM
										: MESSAGE_ASSISTANT.toString().equals(value) ? MESSAGE_ASSISTANT : null;
	}
}
