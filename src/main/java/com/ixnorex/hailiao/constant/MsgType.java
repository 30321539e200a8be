/*
 * Classifies a message by its channel or origin, each with a Chinese label from str();
 * getFromString reverses toString().
 */
package com.ixnorex.hailiao.constant;

public enum MsgType {

	MSG_TOMOB("微信信息"), MSG_TOSYSTEM("北斗海聊团队"), MSG_TOBD("北斗信息"), MSG_TOSMS(
			"手机短信信息"), MSG_UNREADMSG("离线消息"), MSG_GETMSGFAIL("离线消息获取超时"),MSG_MAIL("网络信箱专属消息"),MSG_BD_TO_MAIL("北斗信箱信息"),MSG_TOEMAIL("邮件消息"),MSG_TOWEIBO("微博消息"),MSG_TOBROADCAST("天气小助手消息"),MSG_VOICE("语音消息");

	/**
	 * Set only in the constructor.
	 */
	private String _str;

	MsgType(String str) {
		_str = str;
	}

	public String str() {
		return _str;
	}

	/**
	 * Maps an enum name such as "MSG_TOBD" back to its constant by a fixed chain of comparisons;
	 * an unknown name gives null, and a null argument throws NullPointerException.
	 */
	public static MsgType getFromString(String value) {
		return value.equals(MSG_TOMOB.toString()) ? MSG_TOMOB : value
				.equals(MSG_TOSYSTEM.toString()) ? MSG_TOSYSTEM : value
				.equals(MSG_TOBD.toString()) ? MSG_TOBD : value
				.equals(MSG_TOSMS.toString()) ? MSG_TOSMS : value
				.equals(MSG_UNREADMSG.toString()) ? MSG_UNREADMSG : value
				.equals(MSG_GETMSGFAIL.toString()) ? MSG_GETMSGFAIL : value
				.equals(MSG_MAIL.toString()) ? MSG_MAIL : value
				.equals(MSG_BD_TO_MAIL.toString()) ? MSG_BD_TO_MAIL : value
				.equals(MSG_TOEMAIL.toString()) ? MSG_TOEMAIL : value.equals(MSG_TOWEIBO.toString()) ? MSG_TOWEIBO : value.equals(MSG_TOBROADCAST.toString()) ? MSG_TOBROADCAST : value.equals(MSG_VOICE.toString()) ? MSG_VOICE : null;
	}
}
