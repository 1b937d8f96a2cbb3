package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Model;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISOPeriodFormat;

/**
 * An ISO 8601 duration such as "P1DT8H". Years and months have no fixed length, so the duration
 * is turned into simulation time from the model's current date.
 */
public class ISO8601Duration {
	private Period period;

	/**
	 * @param text the ISO 8601 duration
	 * @throws IllegalArgumentException if the text is not an ISO 8601 duration
	 */
	public ISO8601Duration(String text) {
		this.period = ISOPeriodFormat.standard().parsePeriod(text.trim());
	}

	public ISO8601Duration(int years, int months, int days, int hours, int minutes, int seconds) {
		// The Period arguments run years, months, weeks, days, hours, minutes, seconds, millis;
		// weeks and millis stay zero.
		this.period = new Period(years, months, 0, days, hours, minutes, seconds, 0);
	}

	public int getYears() {
		return period.getYears();
	}

	public int getMonths() {
		return period.getMonths();
	}

	/** The days, weeks included. */
	public int getDays() {
		// For example, P2W3D gives 17.
		return period.getWeeks() * 7 + period.getDays();
	}

	public int getHours() {
		return period.getHours();
	}

	public int getMinutes() {
		return period.getMinutes();
	}

	public int getSeconds() {
		return period.getSeconds();
	}

	/** The duration in the model's time unit, counted from the model's current date. */
	public double toSimulationTime(Model model) {
		DateTime now = new DateTime(TimeSpan.nowMillis(model));
		// This is a difference of instants in the default zone. P1M from 31 January ends on the
		// last day of February, and P1D across a daylight saving change is 23 or 25 hours.
		return (now.plus(period).getMillis() - now.getMillis()) / TimeSpan.unitMillis(model);
	}

	@Override
	public String toString() {
		return ISOPeriodFormat.standard().print(period);
	}
}
