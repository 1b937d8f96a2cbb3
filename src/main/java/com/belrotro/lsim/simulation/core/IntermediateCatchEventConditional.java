package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.HashMap;

/**
 * Conditional catch event: a waiting token continues once the rule holds for it. The rule is
 * checked when the token starts waiting and then again every "time" period, if one is set.
 */
public class IntermediateCatchEventConditional extends IntermediateCatchEventBase {

	private Expression rule;
	private Expression time;
	/** Token to the entity scheduled to check the rule again for it. */
	private HashMap checks = new HashMap();

	public IntermediateCatchEventConditional(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
		rule = new Expression(this, "rule");
		time = new Expression(this, "time");
	}

	@Override
	public String getBpmnTypeName() {
		return getIncomingSequenceFlows().size() > 0 ? "intermediateCatchEvent:conditionalEventDefinition"
				: "boundaryEvent:conditionalEventDefinition";
	}

	/**
	 * Returns the condition the event waits for.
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
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		// The rule is checked at once, so a rule that already holds releases the token without any
		// delay.
		check(token);
	}

	@Override
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		super.start(token);
		check(token);
		return false;
	}

	@Override
	protected void stop(Token token) {
		super.stop(token);
		cancelCheck(token);
	}

	@Override
	void trigger(Token token) throws InvalidSequenceFlowException {
		// The pending recheck is cancelled first so it cannot run again for a token that has left.
		cancelCheck(token);
		super.trigger(token);
	}

	/**
	 * Triggers for the token if the rule holds, otherwise checks again after the period.
	 */
	private void check(final Token token) throws InvalidSequenceFlowException {
		// An empty rule never holds; with no period set either, the token is only released by
		// other means.
		if (!rule.isEmpty() && rule.evaluateBoolean(token)) {
			trigger(token);
		} else if (!time.isEmpty()) {
			Entity entity = new Entity(getModel()) {
				@Override
				protected void activate() throws InvalidSequenceFlowException {
					checks.remove(token);
					check(token);
				}
			};
			checks.put(token, entity);
			// At most one recheck is pending per token, since each one removes itself from the map
			// before checking again.
			entity.schedule(time.evaluateDouble(token), this, time.getName());
		}
	}

	private void cancelCheck(Token token) {
		Entity entity = (Entity) checks.remove(token);
		if (entity != null) {
			entity.deschedule();
		}
	}

	@Override
	protected void reset() {
		super.reset();
		checks.clear();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		IntermediateCatchEventConditional result = (IntermediateCatchEventConditional) super.clone(container, name);
		// An element already in the container comes back from the base clone with its own map and
		// is left as it is; only a fresh copy still shares this map.
		if (result.checks == checks) {
			result.checks = new HashMap();
			result.rule = (Expression) rule.clone(result);
			result.time = (Expression) time.clone(result);
		}
		return result;
	}

	@Override
	Token interruptHost(ElementEventListener listener, EventTrigger trigger, Token token) {
		return listener.onRuleEvent(trigger, token);
	}
}
