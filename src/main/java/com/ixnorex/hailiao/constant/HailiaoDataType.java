package com.ixnorex.hailiao.constant;

/**
 * 海聊服务器通信数据类型.
 */
public enum HailiaoDataType {
	USERMESSAGE, // 海聊用户间的消息对象
	USERMESSAGE_RECEIPT, // Massage回执
	LOGIN_RECEIPT, // 登陆回执
	CHANGENAME_RECEIPT, // 修改昵称回执
	SUGGESTION_RECEIPT, // 意见反馈回执
	CHANGESOS_RECEIPT,
	CHANGELOCATION_RECEIPT, // 位置共享
	REGISTER_RECEIT, // 海聊注册回执
	GETUNREADMESSAGE_RECEIPT, // 拉去离线消息回执
	USERMESSAGE_UNREAD, // 离线消息
	MASS_RECEIPT, // 群发消息回执
	CARDBIND_RECEIPT, // 绑定用户数据回执
	SAFE_CONTACT_CHANGE_RECEIPT, // 用户安全接收者变化的回执
	SOS_CONTACT_CHANGE_RECEIPT,  //用户SOS接收者变化的回执
	SAFE_RECEIPT, // 安全信号回执
	UNBIND_RECEIPT, // 取消绑定回执
	SET_EMAIL_RECEIPT, // 绑定用户邮箱
	TEAM_BUILD_RECEIPT, // 新建组队
	TEAM_JOIN_RECEIPT, // 队员加入
	TEAM_QUIT_RECEIPT, // 队员退出
	TEAM_SHARE_RECEIPT, // 组队共享
	USERMESSAGE_VOICE, // 语音消息
	SOS_SAFE_CONTACT_CHANGE_RECEIPT, // sos以及安全信号 收信人一次性设置
	NEW_LOGIN_RECEIPT; // 新的登陆协议回执

	/**
	 * Looks up by constant name; null or unknown values give null instead of throwing like
	 * valueOf.
	 */
	public static HailiaoDataType get(String value) {
		HailiaoDataType result = null;
		for (HailiaoDataType item : HailiaoDataType.values())
			if (item.toString().equals(value)) {
				result = item;
				break;
			}
		return result;
	}
}
