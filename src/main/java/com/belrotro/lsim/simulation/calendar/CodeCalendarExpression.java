/*
 * Wraps a fixed calendar date as an expression; its text form is the date written back as ISO 8601
 * with its offset.
 */
package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.Calendar;

/**
 * A date as an expression: the simulation time from the model's start date to it.
 */
public class CodeCalendarExpression extends CodeExpression {
	private Calendar calendar;

	public CodeCalendarExpression(Calendar calendar) {
		this.calendar = calendar;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// getTimeInMillis gives the instant in epoch milliseconds, so the calendar's time zone is
		// already applied before conversion to simulation time.
		return CodeExpressionResult.create(TimeSpan.sinceStart(context.getModel(), calendar.getTimeInMillis()));
	}

	@Override
	public String toString() {
		return ISO8601DateParser.toString(calendar);
	}
}
