package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * An ISO 8601 date as an expression: the simulation time from the model's start date to it
 * (negative for a date before the start).
 */
public class CodeISO8601DateTimeExpression extends CodeExpression {
	private ISO8601DateTime dateTime;

	public CodeISO8601DateTimeExpression(ISO8601DateTime dateTime) {
		this.dateTime = dateTime;
	}

	public ISO8601DateTime getDateTime() {
		return dateTime;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// The date is converted to a Calendar on every evaluation and measured from the model's
		// start date, just as in CodeCalendarExpression.
		return CodeExpressionResult.create(TimeSpan.sinceStart(context.getModel(), dateTime.toCalendar().getTimeInMillis()));
	}

	@Override
	public String toString() {
		return dateTime.toString();
	}
}
