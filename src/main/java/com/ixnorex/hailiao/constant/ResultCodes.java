/*
 * Holds two integer result codes, 100 and 1000.
 */
package com.ixnorex.hailiao.constant;

public class ResultCodes {
	public final static int Ok = 100;
	public final static int Ok_fromChat = 1000;
}
