/*
 * Turns an ISO 8601 recurring interval string such as R5/P1D into a repeat count, an optional
 * start date and a duration, then hands out simulation-time delays one at a time. The constructor
 * and resetRepetitions both go through parseInterval. It classifies the text by splitting on the
 * slash, reduces every date-time form to a start date plus a plain duration, and reads the count
 * from the leading R item. next returns the delay to the first occurrence after the model's
 * calendar time when a start date exists, then one duration per call, and -1 once the count is
 * used up.
 */
package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Model;

import java.text.MessageFormat;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class ISO8601RecurringInterval implements Cloneable
{
	private static final String SEPARATOR = "/";
	
	private Model model;
	/**
	 * Null for the R/duration form; otherwise the first occurrence, given directly or derived from
	 * the end date.
	 */
	private DateTime startDate;
	/**
	 * -1 means no count was given and occurrences never run out; a positive value is decremented
	 * by each delay handed out, and 0 makes next return -1.
	 */
	private long repetitionsRemaining = -1L;
	/**
	 * Set by the first next call that finds a start date, so alignment to the calendar happens
	 * once.
	 */
	private boolean started = false;
	
	/**
	 * Spacing between occurrences, built from the duration text that normalizeInterval returns.
	 */
	private ISO8601Duration duration;
	/**
	 * Kept as passed in, so resetRepetitions can reparse it and toString can return it unchanged.
	 */
	private String intervalText;
	
	public ISO8601RecurringInterval(Model model, String interval)
	{
		this.model = model;
		this.parseInterval(interval);
	}
	
	/**
	 * Sets the count back to the parsed count, or to unbounded when no count was given.
	 */
	public void resetRepetitions()
	{
		// The count is cleared first because parseDurationOnly only writes it when digits follow
		// R, so R/P1D goes back to unbounded rather than keeping a stale count; reparsing also
		// recomputes the start date and duration.
		this.repetitionsRemaining = -1;
		this.parseInterval(this.intervalText);
	}
	
	private void parseInterval(String interval)
	{
		this.intervalText = interval;
		String effectiveInterval = this.normalizeInterval(interval);
		this.duration = new ISO8601Duration(effectiveInterval);
	}
	
	private enum IntervalFormat
	{
		InvalidFormat,		// not a recognized recurring interval
		DateTimeDateTime,	// R/${DateTime START DATE}/${DATETIME END DATE}
		DateTimeDuration,	// R/${DateTime START DATE}/${Duration}
		DurationDateTime,	// R/${Duration}/${DateTime END DATE}
		DurationOnly		// R/${Duration}
	}

	private String normalizeInterval(String interval)
	{
		String validInterval = "";

		// detectFormat itself throws for null, fewer than two items or a first item not starting
		// with R; this switch throws for the rest it rejects, such as a two-item form without P,
		// two durations, or more than three items.
		IntervalFormat format = this.detectFormat(interval);

		switch (format)
		{
		case InvalidFormat:
			String message = MessageFormat.format("An invalid ISO8601 recurring interval string has been found. It cannot be empty or null, and must start with \"Rn/\". String: \"{0}\".", interval);
			throw new IllegalArgumentException(message);

		case DateTimeDateTime:
			validInterval = this.parseDateTimeDateTime(interval);
			break;

		case DateTimeDuration:
			validInterval = this.parseDateTimeDuration(interval);
			break;

		case DurationDateTime:
			validInterval = this.parseDurationDateTime(interval);
			break;

		case DurationOnly:
			validInterval = this.parseDurationOnly(interval);
			break;
		}
		
		return validInterval;
	}
	
	private IntervalFormat detectFormat(String interval)
	{
		IntervalFormat format = IntervalFormat.InvalidFormat;
		// Null becomes the empty string, so split yields a single item and the length check
		// rejects it.
		String text = (interval == null) ? "" : interval;
		String[] items = text.split(SEPARATOR);
		if (items.length < 2 || !items[0].startsWith("R") || interval == null)
		{
			String message = MessageFormat.format("An invalid ISO8601 recurring interval string has been found. It cannot be empty or null, and must start with \"Rn/\". String: \"{0}\".", interval);
			throw new IllegalArgumentException(message);			
		}
		
		// Any item containing P is taken as a duration and any other as a date-time; for example
		// R/P1D/end is DurationDateTime and R3/start/end is DateTimeDateTime.
		if(items.length == 2)
		{
			if (items[1].contains("P"))
			{
				format = IntervalFormat.DurationOnly;
			}
			else
			{
				format = IntervalFormat.InvalidFormat;
			}
		}
		else if(items.length == 3)
		{
			if(items[1].contains("P"))
			{
				if(items[2].contains("P"))
				{
					format = IntervalFormat.InvalidFormat;
				}
				else
				{
					format = IntervalFormat.DurationDateTime;
				}
			}
			else if(items[2].contains("P"))
			{
				format = IntervalFormat.DateTimeDuration;
			}
			else
			{
				format = IntervalFormat.DateTimeDateTime;
			}
		}
		
		return format;
	}
	
	private String parseDurationOnly(String interval)
	{
		String normalizedInterval = interval;
		String[] items = interval.split(SEPARATOR);
		if (items[0].length() > 1)
		{
			// The digits after R become the count, so R5/P1D gives 5; a bare R leaves the count as
			// it was, and non-numeric text throws NumberFormatException.
			this.repetitionsRemaining = Long.parseLong(items[0].substring(1, items[0].length()));
		}
		
		// Only the duration text is returned; the count has already been stored as a side effect.
		normalizedInterval = new ISO8601Duration(items[1]).toString();
		
		return normalizedInterval;
	}
	
	private String parseDateTimeDuration(String interval)
	{
		String[] items = interval.split(SEPARATOR);
		ISO8601DateTime startDateTime = new ISO8601DateTime(items[1]);
		// One is added to the month because Joda's DateTime takes months 1 to 12; milliseconds are
		// fixed at zero.
		this.startDate = new DateTime(startDateTime.getYear(), startDateTime.getMonth() + 1, startDateTime.getDay(), startDateTime.getHour(), startDateTime.getMinute(), startDateTime.getSecond(), 0);
		// The count and duration are reassembled as R.../duration so the count is parsed exactly
		// as in the plain form.
		return this.parseDurationOnly(items[0] + "/" + items[2]);
	}
	
	private String parseDurationDateTime(String interval)
	{
		String[] items = interval.split(SEPARATOR);
		ISO8601Duration duration = new ISO8601Duration(items[1]);
		ISO8601DateTime endDateTime = new ISO8601DateTime(items[2]);
		this.applyDuration(duration, endDateTime);
		return this.parseDurationOnly(items[0] + "/" + items[1]);
	}
	
	private void applyDuration(ISO8601Duration duration, ISO8601DateTime endDateTime)
	{
		// The start is the end minus one duration, taken field by field from years down to
		// seconds; an end at 10:00 with P1DT2H gives a start at 08:00 on the previous day.
		this.startDate = new DateTime(endDateTime.getYear(), endDateTime.getMonth() + 1, endDateTime.getDay(), endDateTime.getHour(), endDateTime.getMinute(), endDateTime.getSecond(), 0);
		this.startDate = this.startDate.minusYears((int)duration.getYears())
									   .minusMonths((int)duration.getMonths())
									   .minusDays((int)duration.getDays())
									   .minusHours((int)duration.getHours())
									   .minusMinutes((int)duration.getMinutes())
									   .minusSeconds((int)duration.getSeconds());
	}
	
	public DateTime getStartDate()
	{
		return this.startDate;
	}
	
	private String parseDateTimeDateTime(String interval)
	{
		String[] items = interval.split(SEPARATOR);
		ISO8601DateTime start = new ISO8601DateTime(items[1]);
		ISO8601DateTime end = new ISO8601DateTime(items[2]);
		DateTime endDate = new DateTime(end.getYear(), end.getMonth() + 1, end.getDay(), end.getHour(), end.getMinute(), end.getSecond(), 0);
		DateTime startDate = new DateTime(start.getYear(), start.getMonth() + 1, start.getDay(), start.getHour(), start.getMinute(), start.getSecond(), 0);
		this.startDate = startDate;
		// yearMonthDayTime has no weeks field, so weeks fold into days: a gap of 1 month, 9 days
		// and 3 hours gives months 1, days 9, hours 3, and milliseconds are dropped below.
		Period diff = new Period(startDate.getMillis(), endDate.getMillis(), PeriodType.yearMonthDayTime());
		ISO8601Duration duration = new ISO8601Duration(diff.getYears(), diff.getMonths(), diff.getDays(), diff.getHours(), diff.getMinutes(), diff.getSeconds());
		return this.parseDurationOnly(items[0] + "/" + duration.toString());
	}
	
	public double next()
	{
		double nextTime = 0;
		// Only the first call consults the start date; after that, or when there is none, each
		// call returns one whole duration.
		if (!this.started && this.startDate != null)
		{
			this.started = true;
			nextTime = this.nextAfterCurrentTime();
		}
		else if (this.repetitionsRemaining == 0)
		{
			nextTime = -1;
		}
		else if (this.repetitionsRemaining > 0)
		{
			// With R2/P1D and no start date, calls return one day, one day, then -1.
			this.repetitionsRemaining--;
			nextTime = this.duration.toSimulationTime(this.model);
		}
		else
		{
			nextTime = this.duration.toSimulationTime(this.model);
		}
		return nextTime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
    {
		// Object.clone makes a shallow copy: model, duration and start date are shared references,
		// while the count and started flag are copied by value, so the two copies count down
		// separately.
		return (ISO8601RecurringInterval) super.clone();
    }


	private double nextAfterCurrentTime()
	{
		double nextTime = 0;
		if (this.startDate != null)
		{
			// The current moment comes from the model's calendar, so the first delay depends on
			// where that calendar stands.
			long currentTimeMillis = this.model.getCalendar().getTimeInMillis();
			DateTime now = new DateTime(currentTimeMillis);
			
			DateTime next = this.startDate;
			// Whole durations are added only while the occurrence lies before now, so a start
			// date at or after now is itself the first occurrence.
			while (next.isBefore(now))
			{
				next = next.plusYears((int)this.duration.getYears())
						.plusMonths((int)this.duration.getMonths())
						.plusDays((int)this.duration.getDays())
						.plusHours((int)this.duration.getHours())
						.plusMinutes((int)this.duration.getMinutes())
						.plusSeconds((int)this.duration.getSeconds());
			}
			
			// With a start at 08:00, PT1H and a calendar time of 10:30, the loop steps to 09:00,
			// 10:00 and 11:00, giving a first delay of 30 minutes converted through TimeSpan into
			// model time.
			Duration diff = new Duration(now, next);
			TimeSpan nextSpan = TimeSpan.FromMilliseconds(diff.getMillis());
			// The first occurrence uses up one repetition like later ones, so R2 with a start date
			// still yields two delays before -1.
			if (this.repetitionsRemaining == 0)
			{
				nextTime = -1;
			}
			else if (this.repetitionsRemaining > 0)
			{
				this.repetitionsRemaining--;
				nextTime = nextSpan.toSimulationTime(this.model);
			}
			else
			{
				nextTime = nextSpan.toSimulationTime(this.model);
			}
		}
		
		return nextTime;
	}
	
	@Override
	public String toString()
	{
		return this.intervalText;
	}
}
