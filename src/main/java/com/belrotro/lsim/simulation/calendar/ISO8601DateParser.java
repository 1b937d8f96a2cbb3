package com.belrotro.lsim.simulation.calendar;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads and writes calendars as ISO 8601 text with the time zone offset, for example
 * "2008-01-01T09:00:00.000+01:00".
 */
public class ISO8601DateParser {

	/**
	 * @throws IllegalArgumentException if the text is not an ISO 8601 date
	 */
	public static Calendar parse(String text) {
		// withOffsetParsed keeps the text's offset as the calendar's zone instead of converting to
		// the default zone.
		return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text.trim()).toGregorianCalendar();
	}

	public static String toString(Calendar calendar) {
		// Printed with milliseconds and the calendar's offset.
		return new DateTime(calendar).toString();
	}
}
