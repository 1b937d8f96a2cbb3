/*
 * Calendar event that also records whether statistics should be reset after a result update; only
 * the recurrence constructor sets that flag, the date-range one leaves it false.
 */
package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.Model;

import java.util.Date;

public class ResultRequestCalendarEvent extends CalendarEvent
{
	private boolean resetStatistics;
	
	public ResultRequestCalendarEvent(Model model, Date startDate, RecurrenceRule recurrenceRule, boolean resetStatistics)
	{
		// The null is cast to TimeSpan to select the private overload that takes a duration and
		// stores the flag.
		this(model, startDate, (TimeSpan)null, recurrenceRule, resetStatistics);

	}

	public ResultRequestCalendarEvent(Model model, Date startDate, Date endDate)
	{
		super(model, startDate, endDate);
	}
	
	private ResultRequestCalendarEvent(Model model, Date startDate, TimeSpan duration, RecurrenceRule recurrenceRule, boolean resetStatistics)
	{
		super(model, startDate, duration, recurrenceRule);
		this.resetStatistics = resetStatistics;
	}
	
	private ResultRequestCalendarEvent(Model model, Date start, TimeSpan duration)
	{
		super(model, start, duration);
	}
	
	public boolean resetStatisticsAfterUpdate()
	{
		return this.resetStatistics;
	}
}
