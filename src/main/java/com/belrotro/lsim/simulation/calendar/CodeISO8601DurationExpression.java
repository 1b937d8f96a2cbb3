package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * An ISO 8601 duration as an expression: its length in simulation time from the current date.
 */
public class CodeISO8601DurationExpression extends CodeExpression {
	private ISO8601Duration duration;

	public CodeISO8601DurationExpression(ISO8601Duration duration) {
		this.duration = duration;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// Computed on every evaluation because months and years have no fixed length: P1M from 1
		// February is 28 or 29 days, and from 1 March it is 31.
		return CodeExpressionResult.create(duration.toSimulationTime(context.getModel()));
	}

	@Override
	public String toString() {
		return duration.toString();
	}
}
