/*
 * Five send outcomes; get() searches CardBindResult constants, not these, and returns the one
 * whose name equals value, else null.
 */
package com.ixnorex.hailiao.constant;

import com.ixnorex.hailiao.dto.cardbind.CardBindResult;

public enum SendSafeType {

	SUCCESS, FAIL_NOBALANCE, FAIL_NOCONTACT, FAIL_UNKNOWN, FAIL_OVERTIME;

	public static CardBindResult get(String value) {
		CardBindResult result = null;
		for (CardBindResult item : CardBindResult.values())
			if (item.toString().equals(value)) {
				result = item;
				break;
			}
		return result;
	}
}
