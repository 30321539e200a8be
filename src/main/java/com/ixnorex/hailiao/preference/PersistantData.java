/*
 * Stores two values through SharedPreferencesUtils: a boolean flag for skipping the message-resend
 * reminder, and a growing text log under the offlineLog key. getInstance lazily creates a single
 * shared instance under the class lock.
 */
package com.ixnorex.hailiao.preference;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;

public class PersistantData {

	private static final String REMIND_MSG_RESEND_SKIP = "remindMsgResendSkip";

	private static final String OFFLINE_LOG = "offlineLog";

	private static PersistantData mpersistantData;
	public synchronized static PersistantData getInstance() {
		if (mpersistantData == null) {
			mpersistantData = new PersistantData();
		}

		return mpersistantData;
	}

	// 提示是否继续通信
	public boolean remindSkipMsgResend() {
		return SharedPreferencesUtils.getBoolean(REMIND_MSG_RESEND_SKIP);
	}

	public void setSkipRemindMsgResend(boolean remindMsgResend) {
		SharedPreferencesUtils.put(REMIND_MSG_RESEND_SKIP, remindMsgResend);
	}

	public void clearOfflineLog() {
		SharedPreferencesUtils.put(OFFLINE_LOG, "");
	}
	public void setOfflineLog(String log) {

		// Reads the whole stored log and writes it back with one entry appended. The entry is a
		// newline, the CalendarToString(null, null) text, "-", the user phone from MainApp, ":"
		// and then the log text, so even the first entry after clearOfflineLog starts with a
		// newline.
		SharedPreferencesUtils.put(OFFLINE_LOG, getOfflineLog()+"\n"+CommonMethod.CalendarToString(null, null)+"-"+MainApp.getInstance().getUserPhone()+":"+log);
	}

	public String getOfflineLog() {
		return SharedPreferencesUtils.getString(OFFLINE_LOG);
	}
}
