package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.calendar.CodeISO8601RecurringIntervalExpression;
import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.random.INumberStream;

import java.util.HashMap;

/**
 * The BPSim trigger settings of a catch or start event: the time after which the event occurs by
 * itself for a waiting token (interTriggerTime), the probability that it then does, and how many
 * times it may occur for one token (interTriggerMax, once when empty). Subclasses say what the event
 * does when it occurs.
 */
abstract class InterTrigger {
	private final Element owner;
	private Expression time;
	private Expression probability;
	private Expression triggerCount;
	/** Token to the entity scheduled to trigger for it. */
	private HashMap pending = new HashMap();
	/** Token to the number of times the event occurred for it. */
	private HashMap occurred = new HashMap();
	private INumberStream stream;

	InterTrigger(Element owner) {
		this.owner = owner;
		// the names are the model file's tags; a timer start event's timer is its "time"
		time = new Expression(owner, owner instanceof StartEventTimer ? "time" : "interTriggerTime");
		probability = new Expression(owner, "interTriggerProbability");
		triggerCount = new Expression(owner, "interTriggerMax");
	}

	/**
	 * The event occurs for the token.
	 */
	abstract void fire(Token token) throws InvalidSequenceFlowException;

	Expression getTime() {
		return time;
	}

	Expression getProbability() {
		return probability;
	}

	Expression getTriggerCount() {
		return triggerCount;
	}

	/**
	 * Schedules the event for the token after the inter-trigger time, unless no time is set, the
	 * token already has one scheduled, or its trigger count is used up.
	 */
	void schedule(final Token token) {
		// A token that already has an occurrence pending is skipped, so at most one entity waits
		// per token.
		if (time.isEmpty() || pending.containsKey(token) || !mayOccur(token)) {
			return;
		}
		double delay = time.evaluateDouble(token);
		// A time cycle whose repetitions are used up gives -1: the event occurs no more.
		if (delay == -1 && time.getCodeExpression() instanceof CodeISO8601RecurringIntervalExpression) {
			return;
		}
		Entity entity = new Entity(owner.getModel()) {
			@Override
			protected void activate() throws InvalidSequenceFlowException {
				// Removed before firing so that fire, or a later schedule call, can schedule the
				// token again.
				pending.remove(token);
				// The event occurs only if the draw falls under the probability; an empty
				// probability means it always does.
				if (probability.isEmpty() || nextSample() < probability.evaluateDouble(token)) {
					Integer count = (Integer) occurred.get(token);
					// Counted only when the draw passes, and before fire runs, so mayOccur already
					// sees this occurrence.
					occurred.put(token, new Integer(count != null ? count.intValue() + 1 : 1));
					fire(token);
				}
			}
		};
		pending.put(token, entity);
		entity.schedule(delay, owner, time.getName());
	}

	private double nextSample() {
		// Created on the first draw, so a trigger whose probability is empty never takes a stream
		// from the model.
		if (stream == null) {
			stream = owner.getModel().createRandomNumberStream();
		}
		return stream.next();
	}

	/**
	 * Whether the event may still occur for the token.
	 */
	boolean mayOccur(Token token) {
		Integer count = (Integer) occurred.get(token);
		// The count is compared with a double: a max of 2.5 lets the event occur three times, and
		// a max of 0 still lets it occur once, since an uncounted token always passes.
		double max = triggerCount.isEmpty() ? 1 : triggerCount.evaluateDouble(token);
		return count == null || count.intValue() < max;
	}

	/**
	 * Cancels the event scheduled for the token, and forgets the token.
	 */
	void cancel(Token token) {
		Entity entity = (Entity) pending.remove(token);
		if (entity != null) {
			entity.deschedule();
		}
		// The count goes too, so a token scheduled again later starts counting from zero.
		occurred.remove(token);
	}

	/**
	 * Forgets all tokens, for a new run.
	 */
	void clear() {
		pending.clear();
		occurred.clear();
	}

	/**
	 * Takes copies of the other trigger's settings, owned by this trigger's element.
	 */
	void copySettings(InterTrigger other) throws CloneNotSupportedException {
		time = (Expression) other.time.clone(owner);
		probability = (Expression) other.probability.clone(owner);
		triggerCount = (Expression) other.triggerCount.clone(owner);
	}
}
