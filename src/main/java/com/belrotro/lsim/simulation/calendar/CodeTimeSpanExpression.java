/*
 * Wraps a fixed time span where an expression is expected; each evaluation converts it with the
 * context's model, so the same span can give different numbers in models with different time
 * units.
 */
package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * A time span as an expression: its length in simulation time.
 */
public class CodeTimeSpanExpression extends CodeExpression {
	private TimeSpan timeSpan;

	public CodeTimeSpanExpression(TimeSpan timeSpan) {
		this.timeSpan = timeSpan;
	}

	public TimeSpan getTimeSpan() {
		return timeSpan;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		return CodeExpressionResult.create(timeSpan.toSimulationTime(context.getModel()));
	}

	@Override
	public String toString() {
		return timeSpan.toString();
	}
}
