/*
 * Wraps android.util.Log so that every call passes through one DEBUG switch; setting DEBUG to
 * false silences all five methods at once.
 */
package com.valledex.util;

import android.util.Log;

public class DebugLogs {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final boolean DEBUG = true;
	// ===========================================================
	// Fields
	// ===========================================================

	private static final String log = "DEBUG";

	// ===========================================================
	// Methods
	// ===========================================================

	public static void log(String logString) {
		// log() always writes at error level under the fixed tag "DEBUG", while the tagged methods
		// below keep the level their names state.
		if (DEBUG) {
			Log.e(log, logString);
		}
	}

	public static void d(String tag, String logString) {
		if (DEBUG) {
			Log.d(tag, logString);
		}
	}
	
	public static void i(String tag, String logString) {
		if(DEBUG) {
			Log.i(tag, logString);
		}
	}
	
	public static void w(String tag, String logString) {
		if(DEBUG) {
			Log.w(tag, logString);
		}
	}
	
	public static void e(String tag, String str) {
		if(DEBUG) {
			Log.e(tag, str);
		}
	}
}
