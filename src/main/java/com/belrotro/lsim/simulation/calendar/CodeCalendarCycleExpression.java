/*
 * Gives the simulation time until the next start of a cycle whose starts lie at the start date
 * plus whole multiples of the cycle length.
 */
package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.Calendar;

/**
 * A cycle that repeats every cycle length from a start date: the simulation time from now to
 * the next cycle start.
 */
public class CodeCalendarCycleExpression extends CodeExpression {
	private Calendar start;
	private TimeSpan cycle;

	public CodeCalendarCycleExpression(Calendar start, TimeSpan cycle) {
		this.start = start;
		this.cycle = cycle;
	}

	public Calendar getStart() {
		return start;
	}

	public TimeSpan getCycle() {
		return cycle;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		long length = (long) cycle.getTotalMilliseconds();
		long elapsed = TimeSpan.nowMillis(context.getModel()) - start.getTimeInMillis();
		// Rounds the elapsed time up to whole cycles: with a 60000 ms cycle and 90000 ms elapsed,
		// (90000 + 59999) / 60000 = 2 puts the next start 120000 ms after the start date, while
		// any time at or before the start date gives the start date itself.
		long next = start.getTimeInMillis() + (elapsed <= 0 ? 0 : ((elapsed + length - 1) / length) * length);
		return CodeExpressionResult.create(TimeSpan.timeUntil(context.getModel(), next));
	}

	@Override
	public String toString() {
		return ISO8601DateParser.toString(start) + "/" + cycle;
	}
}
