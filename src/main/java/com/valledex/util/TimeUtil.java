/*
 * Formats a timestamp string as text relative to now: a day prefix chosen from the month and day
 * difference, followed by a period word and HH:mm taken from the hour; null input gives an empty
 * string.
 */
package com.valledex.util;

import java.util.Calendar;

public class TimeUtil {


	/**
	 * 生成相对当前时间的显示文本，如 "昨天 上午 09:31" 或 "MM月dd日 下午 16:01"
	 */
	public static String CompareTime(String beginStr) {
		String temp = "";

		if (beginStr == null) {
			return temp ;
		}
		Calendar beginCalendar = CommonMethod.StringToCalendar(beginStr);
		Calendar endCalendar = Calendar.getInstance();

		long month = endCalendar.get(Calendar.MONTH) - beginCalendar.get(Calendar.MONTH);
		long day = endCalendar.get(Calendar.DATE) - beginCalendar.get(Calendar.DATE);

		// Across a month boundary the day fields cannot be compared, so elapsed whole days decide.
		// For example, 31 Jan 22:00 seen at 1 Feb 08:00 is 10 hours, which is 0 days, so the
		// prefix is 昨天.
		if (month != 0) {
			if (((endCalendar.getTimeInMillis() - beginCalendar.getTimeInMillis()) / 1000 / 3600 / 24) < 2) {
				temp = CommonMethod.CalendarToString(beginCalendar, "昨天 ");
			} else {
				temp = CommonMethod.CalendarToString(beginCalendar, "MM月dd日 ");
			}
		} else if (day != 0) {
			if (day < 2) {
				temp = CommonMethod.CalendarToString(beginCalendar, "昨天 ");
			} else {
				temp = CommonMethod.CalendarToString(beginCalendar, "MM月dd日 ");
			}
		}

		// Hours 0–3 map to 凌晨, 4–11 to 上午 and 12–23 to 下午; for example, 16:01 yields "下午 16:01".
		int i = beginCalendar.get(Calendar.HOUR_OF_DAY);
		if (i >= 0 && i < 4) {
			temp += CommonMethod
					.CalendarToString(beginCalendar, "凌晨 HH:mm");
		} else if (i >= 4 && i < 12) {
			temp += CommonMethod.CalendarToString(beginCalendar,
					"上午 HH:mm");
		} else if (i >= 12 && i <= 24) {
			temp += CommonMethod.CalendarToString(beginCalendar,
					"下午 HH:mm");
		} else {
			temp += CommonMethod
					.CalendarToString(beginCalendar, "HH:mm");
		}

		return temp;
	}


}
