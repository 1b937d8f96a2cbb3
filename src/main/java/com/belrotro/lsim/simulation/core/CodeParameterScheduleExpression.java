package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.ParameterCalendarEvent;
import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * A parameter whose value follows a schedule: the value of the active parameter calendar event
 * of highest priority (the first listed on a tie), or the default expression outside them.
 */
public class CodeParameterScheduleExpression extends CodeExpression {
	private Model model;
	private Schedule schedule;
	private CodeExpression expression;

	public CodeParameterScheduleExpression(Model model, Schedule schedule, CodeExpression expression) {
		this.model = model;
		this.schedule = schedule;
		this.expression = expression;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		ParameterCalendarEvent active = null;
		for (int i = 0; i < schedule.size(); i++) {
			CalendarEvent event = schedule.get(i);
			// Only events with an expression count; strictly greater priority keeps the first
			// listed on a tie, and isActive is checked only for a would-be winner.
			if (event instanceof ParameterCalendarEvent && ((ParameterCalendarEvent) event).getExpression() != null
					&& (active == null || event.getPriority() > active.getPriority()) && event.isActive()) {
				active = (ParameterCalendarEvent) event;
			}
		}
		CodeExpression value = (active != null) ? active.getExpression() : expression;
		// With no active event and no default expression the value is 0.0.
		return (value != null) ? value.evaluate(context) : CodeExpressionResult.create(0.0);
	}

	@Override
	public String toString() {
		// Shows only the default expression, not the schedule.
		return String.valueOf(expression);
	}
}
