package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.HashMap;

/**
 * Conditional start event of an event sub-process: for each enclosing token it was started for,
 * the rule is checked then, and again every "time" period if one is set; the sub-process starts
 * once the rule holds.
 */
public class StartEventConditional extends TriggeredStartEvent {

	private Expression rule;
	private Expression time;
	/** Token to the entity scheduled to check the rule again for it. */
	private HashMap checks = new HashMap();

	public StartEventConditional(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		rule = new Expression(this, "rule");
		time = new Expression(this, "time");
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:conditionalEventDefinition";
	}

	/**
	 * Returns the condition that starts the process.
	 */
	public Expression getRule() {
		return rule;
	}

	/**
	 * Returns the period between two checks of the rule.
	 */
	public Expression getTime() {
		return time;
	}

	@Override
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		super.start(token);
		check(token);
		// Reports false whether or not the rule already held, so the caller never treats the token
		// as taken by this event.
		return false;
	}

	@Override
	protected void stop(Token token) {
		super.stop(token);
		// A token with no pending check, because the rule held or no period is set, leaves nothing
		// to deschedule.
		Entity entity = (Entity) checks.remove(token);
		if (entity != null) {
			entity.deschedule();
		}
	}

	/**
	 * Triggers for the token if the rule holds, otherwise checks again after the period.
	 */
	private void check(final Token token) throws InvalidSequenceFlowException {
		// An empty rule never triggers. If the time is also empty, the token is not checked again.
		if (!rule.isEmpty() && rule.evaluateBoolean(token)) {
			trigger(token);
		} else if (!time.isEmpty()) {
			Entity entity = new Entity(getModel()) {
				@Override
				protected void activate() throws InvalidSequenceFlowException {
					// The entry is removed before checking again, because check may put a new
					// entity for the same token.
					checks.remove(token);
					check(token);
				}
			};
			checks.put(token, entity);
			entity.schedule(time.evaluateDouble(token), this, time.getName());
		}
	}

	@Override
	protected void reset() {
		super.reset();
		checks.clear();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		StartEventConditional result = (StartEventConditional) super.clone(container, name);
		// The clone gets its own empty map and its own expressions bound to itself, so checks
		// pending for the original stay with the original.
		result.checks = new HashMap();
		result.rule = (Expression) rule.clone(result);
		result.time = (Expression) time.clone(result);
		return result;
	}
}
