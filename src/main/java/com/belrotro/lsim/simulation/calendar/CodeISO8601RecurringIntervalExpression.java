package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

/**
 * The time cycle of a timer event: the simulation time until the interval's next occurrence,
 * or -1 once its repetitions are used up. The occurrences are kept in step with the run by a
 * recurring interval item registered with the owner's model.
 */
public class CodeISO8601RecurringIntervalExpression extends CodeExpression {
	private ISO8601RecurringInterval interval;
	private RecurringIntervalItem item;

	public CodeISO8601RecurringIntervalExpression(Element owner, ISO8601RecurringInterval interval) {
		this.interval = interval;
		// Building the item adds it to the model's initialize items with priority 0, so each
		// expression instance schedules its own occurrences.
		this.item = new RecurringIntervalItem(owner.getModel(), interval, 0);
	}

	public ISO8601RecurringInterval getInterval() {
		return interval;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		// Only reads the item's state, so evaluating does not advance the interval or use up
		// repetitions.
		return CodeExpressionResult.create(item.timeUntilNext());
	}

	@Override
	public String toString() {
		return interval.toString();
	}
}
