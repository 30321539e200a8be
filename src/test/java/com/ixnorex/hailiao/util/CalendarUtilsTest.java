/*
 * Checks the CalendarUtils conversions: parsing and formatting send times, the millisecond round
 * trip, durations and UTC parsing.
 */
package com.ixnorex.hailiao.util;

import com.valledex.util.CommonMethod;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The time conversions behind the chat (offline-message sync) and trail (import, totals, export) screens. */
public class CalendarUtilsTest {

    @Test
    public void convertsMessageAndTrailTimes() {
        // chat: a message's "yyMMddHHmmss" send time as the server's "yyyy-MM-dd HH:mm:ss"
        assertEquals("2024-01-02 08:30:05", CommonMethod.CalendarToString(
                CalendarUtils.StringToCalendar("240102083005", "yyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss"));
        // An empty time gives null rather than an exception.
        assertNull(CalendarUtils.StringToCalendar("", "yyMMddHHmmss"));

        // trail import stores a point's time as "yyMMddHHmmss"; totals read it back with "20" prefixed
        Date date = new Date(1704184205000L);
        String timeHex = CalendarUtils.calendarToMsgTime(date);
        // Prefixing "20" turns the two-digit year into the four-digit one that getTime's pattern
        // expects, so the millis come back unchanged.
        assertEquals(date.getTime(), CalendarUtils.getTime("20" + timeHex, "yyyyMMddHHmmss"));
        // trail duration shown as x小时x分x秒
        assertEquals("1小时2分5秒", CalendarUtils.CompareTimeforDuration("2024-01-02 08:00:00", "2024-01-02 09:02:05"));
        // trail export reads stored times as UTC
        assertEquals(1704184205000L, CalendarUtils.stringToDateUTC("20240102083005", "yyyyMMddHHmmss").getTime());
    }
}
