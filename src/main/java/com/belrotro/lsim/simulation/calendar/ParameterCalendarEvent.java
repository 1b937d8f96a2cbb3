package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;

import java.util.Date;

/**
 * A calendar event that gives a parameter its value during its windows.
 */
public class ParameterCalendarEvent extends CalendarEvent {
	/**
	 * Held and returned unevaluated; this class never evaluates it.
	 */
	private CodeExpression expression;

	/**
	 * Here the window is given by its end date; the other constructors give it as a TimeSpan.
	 */
	public ParameterCalendarEvent(Model model, Date startDate, Date endDate, CodeExpression expression) {
		super(model, startDate, endDate);
		this.expression = expression;
	}

	public ParameterCalendarEvent(Model model, Date startDate, TimeSpan duration, CodeExpression expression) {
		super(model, startDate, duration);
		this.expression = expression;
	}

	public ParameterCalendarEvent(Model model, Date startDate, TimeSpan duration, RecurrenceRule recurrenceRule, CodeExpression expression) {
		super(model, startDate, duration, recurrenceRule);
		this.expression = expression;
	}

	/** The parameter's value while the event is active. */
	public CodeExpression getExpression() {
		return expression;
	}
}
