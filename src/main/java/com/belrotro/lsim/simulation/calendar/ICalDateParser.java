/*
 * Picks the pattern by length, so anything longer than eight characters is read as a date with a
 * time.
 */
package com.belrotro.lsim.simulation.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads iCalendar (RFC 5545) dates: "20080101", "20080101T090000" in the default time zone, or
 * "20080101T090000Z" in UTC.
 */
public class ICalDateParser {

	public static Calendar parse(String text) throws ParseException {
		String value = text.trim();
		String pattern = value.length() > 8 ? "yyyyMMdd'T'HHmmss" : "yyyyMMdd";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		// A trailing Z sets UTC and is stripped, since the pattern has no zone letter.
		if (value.endsWith("Z")) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			value = value.substring(0, value.length() - 1);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(value));
		return calendar;
	}
}
