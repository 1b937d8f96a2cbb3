package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * An ISO 8601 date and time such as "2010-09-28T08:00:00", read as written (any offset in the
 * text is kept out of the fields). Months are zero-based, as in java.util.Calendar.
 */
public class ISO8601DateTime {
	private String text;
	private DateTime dateTime;

	/**
	 * @param text the ISO 8601 date, with or without a time
	 * @throws IllegalArgumentException if the text is not an ISO 8601 date
	 */
	public ISO8601DateTime(String text) {
		this.text = text.trim();
		// Keeping the parsed offset leaves the hour and the other fields as written; converting to
		// the default zone would shift them.
		this.dateTime = ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(this.text);
	}

	/** The date (in the default time zone) at the given simulation time of the model. */
	public static ISO8601DateTime fromSimulationTime(Model model, double time) {
		// Simulation time times milliseconds per unit, rounded, is added to the calendar's time:
		// 1.5 with a unit of 3600000 ms is 5400000 ms later.
		long millis = model.getCalendar().getTimeInMillis() + Math.round(time * TimeSpan.unitMillis(model));
		// The text has no zone or milliseconds, so the result holds local wall-clock fields and
		// drops sub-second time.
		return new ISO8601DateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis)));
	}

	public int getYear() {
		return dateTime.getYear();
	}

	/** The month, 0 for January. */
	public int getMonth() {
		return dateTime.getMonthOfYear() - 1;
	}

	public int getDay() {
		return dateTime.getDayOfMonth();
	}

	public int getHour() {
		return dateTime.getHourOfDay();
	}

	public int getMinute() {
		return dateTime.getMinuteOfHour();
	}

	public int getSecond() {
		return dateTime.getSecondOfMinute();
	}

	/** A calendar of the default time zone holding these fields. */
	public Calendar toCalendar() {
		// GregorianCalendar months are zero-based like getMonth, and the fields are placed in the
		// default zone.
		Calendar calendar = new GregorianCalendar(getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
		calendar.set(Calendar.MILLISECOND, dateTime.getMillisOfSecond());
		return calendar;
	}

	@Override
	public String toString() {
		return text;
	}
}
