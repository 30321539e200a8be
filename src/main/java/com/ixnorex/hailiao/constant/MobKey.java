/*
 * Three keys naming the register, forgotten-password and reset-password flows.
 */
package com.ixnorex.hailiao.constant;

public enum MobKey {
	MOBKEY_REGISTER, MOBKEY_FORGETPWD, MOBKEY_RESETPWD
}
