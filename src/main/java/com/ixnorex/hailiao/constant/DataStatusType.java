/*
 * Lists the delivery states of a sent message, from queued through sent to success or a specific
 * failure, each with a Chinese status label returned by str().
 */
package com.ixnorex.hailiao.constant;

/**
 * 消息的发送状态枚举.
 */
public enum DataStatusType {

	/**
	 * Declaration order here is not used by getFromString, which tests its own fixed order.
	 */
	QUEUE("等待发送 "), SENT("已发送，等待回执"), SUCCESS("成功 "), FAIL_TIMEOUT(
			"超时失败"), FAIL_NOBALANCE("余额不足"), FAIL_NOWECHAT("未绑定微信"), FAIL_NOHLUSER(
			"未注册为海聊用户"), FAIL_UNKNOW("未知错误"), FAIL_SYSTEMERROR("系统维护"), FAIL_NOTVIP(
			"未开通会员"), FAIL_DATAERROR("群发数据异常"), 
			FAIL_ENTERPRISESYSTEMEXPIRE("发送失败， 企业版系统已过期"), FAIL_ENTERPRISEDEVICEEXPIRE("发送失败，该企业版设备已过期"), FAIL_ENTERPRISEDEVICEERROR("发送失败，当前企业版系统无权限访问该设备"),
			FAIL_WEIBONOTAUTH("微博分享失败，请重新授权");

	/**
	 * Display text only; lookups never compare against it.
	 */
	private String _str;

	DataStatusType(String str) {
		_str = str;
	}

	public String str() {
		return _str;
	}

	/**
	 * Matches value against each constant's enum name as produced by toString(), so "FAIL_NOTVIP"
	 * gives FAIL_NOTVIP while the Chinese label gives null; a null value throws
	 * NullPointerException.
	 */
	public static DataStatusType getFromString(String value) {
		return value.equals(SENT.toString()) ? SENT : value
				.equals(SUCCESS.toString()) ? SUCCESS : value
				.equals(FAIL_TIMEOUT.toString()) ? FAIL_TIMEOUT : value
				.equals(QUEUE.toString()) ? QUEUE : value
				.equals(FAIL_NOBALANCE.toString()) ? FAIL_NOBALANCE : value
				.equals(FAIL_NOWECHAT.toString()) ? FAIL_NOWECHAT : value
				.equals(FAIL_NOHLUSER.toString()) ? FAIL_NOHLUSER : value
				.equals(FAIL_UNKNOW.toString()) ? FAIL_UNKNOW : value
				.equals(FAIL_SYSTEMERROR.toString()) ? FAIL_SYSTEMERROR : value
				.equals(FAIL_NOTVIP.toString()) ? FAIL_NOTVIP : value
				.equals(FAIL_DATAERROR.toString()) ? FAIL_DATAERROR : value.equals(FAIL_ENTERPRISESYSTEMEXPIRE.toString()) ? FAIL_ENTERPRISESYSTEMEXPIRE : value.equals(FAIL_ENTERPRISEDEVICEEXPIRE.toString()) ? FAIL_ENTERPRISEDEVICEEXPIRE :
					value.equals(FAIL_ENTERPRISEDEVICEERROR.toString()) ? FAIL_ENTERPRISEDEVICEERROR :
						value.equals(FAIL_WEIBONOTAUTH.toString()) ? FAIL_WEIBONOTAUTH : null;
	}
}
