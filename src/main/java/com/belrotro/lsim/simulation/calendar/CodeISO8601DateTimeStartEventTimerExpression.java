package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The time date of a timer start event: the simulation time from now until the date, or -1
 * (no further trigger) once the date is reached or past.
 */
public class CodeISO8601DateTimeStartEventTimerExpression extends CodeExpression {
	private ISO8601DateTime dateTime;

	public CodeISO8601DateTimeStartEventTimerExpression(ISO8601DateTime dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// toCalendar reads the written fields in the default time zone, so an offset in the date
		// text does not move the instant.
		double time = TimeSpan.timeUntil(context.getModel(), dateTime.toCalendar().getTimeInMillis());
		// A date exactly at now gives 0, which also maps to -1, so only a date still ahead
		// triggers.
		return CodeExpressionResult.create(time > 0 ? time : -1.0);
	}

	@Override
	public String toString() {
		return dateTime.toString();
	}
}
