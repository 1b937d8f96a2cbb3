package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Model;

/**
 * A length of time held in milliseconds, split into days, hours, minutes, seconds and
 * milliseconds, and converted to and from the model's simulation time unit.
 */
public class TimeSpan implements Cloneable {
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private long milliseconds;

	public TimeSpan(int hours, int minutes, int seconds) {
		this(0, hours, minutes, seconds, 0);
	}

	public TimeSpan(int days, int hours, int minutes, int seconds) {
		this(days, hours, minutes, seconds, 0);
	}

	public TimeSpan(int days, int hours, int minutes, int seconds, long milliseconds) {
		// The int arguments are widened to long by the long constants, so large spans do not
		// overflow: 30 days is 2,592,000,000 ms, which is past the int range. Negative parts are
		// accepted as given and are not normalized.
		this.milliseconds = days * DAY + hours * HOUR + minutes * MINUTE + seconds * SECOND + milliseconds;
	}

	private TimeSpan(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	public static TimeSpan FromMilliseconds(long milliseconds) {
		return new TimeSpan(milliseconds);
	}

	public static TimeSpan FromSeconds(double seconds) {
		// Rounds to the nearest millisecond, so FromMinutes(0.5) holds 30,000 ms.
		return new TimeSpan(Math.round(seconds * SECOND));
	}

	public static TimeSpan FromMinutes(double minutes) {
		return new TimeSpan(Math.round(minutes * MINUTE));
	}

	public static TimeSpan FromHours(double hours) {
		return new TimeSpan(Math.round(hours * HOUR));
	}

	public static TimeSpan FromDays(double days) {
		return new TimeSpan(Math.round(days * DAY));
	}

	/** The span of the given amount of the model's simulation time. */
	public static TimeSpan FromTime(Model model, double time) {
		return new TimeSpan(Math.round(time * unitMillis(model)));
	}

	/** The whole days. */
	public int getDays() {
		return (int) (milliseconds / DAY);
	}

	/** The hours part, 0 to 23. */
	public int getHours() {
		// The 0-to-23 range holds for spans that are not negative. For a negative span, % keeps
		// the sign of the dividend, so -90 minutes gives hours -1 and minutes -30.
		return (int) (milliseconds % DAY / HOUR);
	}

	/** The minutes part, 0 to 59. */
	public int getMinutes() {
		return (int) (milliseconds % HOUR / MINUTE);
	}

	/** The seconds part, 0 to 59. */
	public int getSeconds() {
		return (int) (milliseconds % MINUTE / SECOND);
	}

	/** The milliseconds part, 0 to 999. */
	public long getMilliseconds() {
		return milliseconds % SECOND;
	}

	public double getTotalMilliseconds() {
		return milliseconds;
	}

	/** The span in the model's simulation time unit. */
	public double toSimulationTime(Model model) {
		// unitMillis returns a double, so the division keeps fractions: 90 minutes in a model
		// counting in hours gives 1.5.
		return milliseconds / unitMillis(model);
	}

	/**
	 * Milliseconds in one unit of the model's simulation time (ModelOptions time units: 1 ms,
	 * 2 s, 3 min, 4 h, 5 days); a model without a unit counts in hours.
	 */
	static double unitMillis(Model model) {
		switch (model.getModelOptions().getTimeUnits()) {
			case 1:
				return 1;
			case 2:
				return SECOND;
			case 3:
				return MINUTE;
			case 5:
				return DAY;
			default:
				return HOUR;
		}
	}

	/** The model's current date in milliseconds: its calendar start plus the time run so far. */
	static long nowMillis(Model model) {
		// A model without a calendar counts dates from 0 ms.
		long start = (model.getCalendar() != null) ? model.getCalendar().getTimeInMillis() : 0;
		// For example, a current time of 2.5 in a model counting in hours adds 9,000,000 ms to the
		// start.
		return start + Math.round(model.getCurrentTime() * unitMillis(model));
	}

	/** The simulation time from the model's start date to the given date. */
	static double sinceStart(Model model, long dateMillis) {
		long start = (model.getCalendar() != null) ? model.getCalendar().getTimeInMillis() : 0;
		return (dateMillis - start) / unitMillis(model);
	}

	/** The simulation time from the model's current date to the given date (negative if past). */
	static double timeUntil(Model model, long dateMillis) {
		return (dateMillis - nowMillis(model)) / unitMillis(model);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The only field is a long, so the shallow copy from Object.clone is a full copy.
		return super.clone();
	}

	@Override
	public String toString() {
		// 1 day, 2 h, 3 min, 4 s and 5 ms prints as "1.02:03:04.005".
		return String.format("%d.%02d:%02d:%02d.%03d", getDays(), getHours(), getMinutes(), getSeconds(), getMilliseconds());
	}
}
