package com.belrotro.lsim.simulation.calendar;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;

import java.util.Date;

/**
 * A recurrence rule as an expression: the simulation time from now to the rule's next
 * occurrence after now, or -1 when there is none. When asked to, a rule starting before the
 * model's start date is first moved to start at it.
 */
public class CodeRecurrenceRuleExpression extends CodeExpression {
	private RecurrenceRule recurrenceRule;
	private boolean syncStartTimeIfBeforeModelTime;

	public CodeRecurrenceRuleExpression(RecurrenceRule recurrenceRule, boolean syncStartTimeIfBeforeModelTime) {
		this.recurrenceRule = recurrenceRule;
		this.syncStartTimeIfBeforeModelTime = syncStartTimeIfBeforeModelTime;
	}

	public RecurrenceRule getRecurrenceRule() {
		return recurrenceRule;
	}

	public boolean syncStartTimeIfBeforeModelTime() {
		return syncStartTimeIfBeforeModelTime;
	}

	@Override
	protected CodeExpressionResult evaluate(ExpressionContext context) {
		Model model = context.getModel();
		long now = TimeSpan.nowMillis(model);
		Date start = model.getCalendar().getTime();
		// This changes the shared rule: a null or earlier start date is replaced by the calendar's
		// time and stays replaced for later evaluations and for other holders of the rule.
		if (syncStartTimeIfBeforeModelTime && (recurrenceRule.getStartDate() == null || recurrenceRule.getStartDate().before(start))) {
			recurrenceRule.setStartDate(start);
		}
		// getNextDate returns dates at or after its argument. Asking from now + 1 ms skips an
		// occurrence at now, which would otherwise give 0 on every evaluation.
		Date next = recurrenceRule.getNextDate(new Date(now + 1));
		return CodeExpressionResult.create(next == null ? -1.0 : TimeSpan.timeUntil(model, next.getTime()));
	}

	@Override
	public String toString() {
		return recurrenceRule.toString();
	}
}
