/*
 * Holds a single integer request code named after the detail activity.
 */
package com.ixnorex.hailiao.constant;

public class RequestCodes {

	public final static int DetailActivity = 100;
}
