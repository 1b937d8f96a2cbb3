package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.HashMap;

/**
 * The timer of a timer event. A timer scheduled for a token (or for no token, to create tokens)
 * fires after the time expression; it fires only with the probability the owner resolves from the
 * probability expression. A non-interrupting boundary timer then starts again, up to the trigger
 * count expression times per token.
 */
class TimerTrigger implements Cloneable {

	/** Gives the timer access to the event that owns it. */
	interface OwnerProxy {
		/** Returns the owning event. */
		Symbol getOwner();

		/** Returns true if a trigger time is set. */
		boolean hasTriggerTime();

		/** Fires the event for the token (null for a creation tick). */
		boolean fire(Token token) throws InvalidSequenceFlowException;

		/** Returns true if the timer may fire several times for one token. */
		boolean isNonInterruptingBoundary();

		/** Returns the probability of firing, given the configured one. */
		double resolveProbability(double percentage);

		/** Returns the number of times the timer has fired for the token. */
		int getTokenCount(Token token);
	}

	/** An owner proxy that counts the firings per token; subclasses give the rest. */
	abstract static class OwnerProxyBase implements OwnerProxy {
		private TimerTrigger trigger;

		void setTrigger(TimerTrigger trigger) {
			this.trigger = trigger;
		}

		@Override
		public int getTokenCount(Token token) {
			// The HashMap allows a null key, so the creation timer is counted under null. A proxy
			// not yet linked to a trigger reports 0.
			Integer count = trigger != null ? (Integer)trigger.counts.get(token) : null;
			return count != null ? count.intValue() : 0;
		}
	}

	private OwnerProxy owner;
	private Expression timeExpression;
	private Expression probabilityExpression;
	private Expression triggerCountExpression;
	/** Token (or null) to its pending TimerEntity. */
	private HashMap timers = new HashMap();
	/** Token (or null) to the Integer number of firings. */
	private HashMap counts = new HashMap();

	/**
	 * @param owner the proxy of the owning event
	 * @param name the name of the time expression
	 */
	TimerTrigger(OwnerProxy owner, String name) {
		// This links the proxy back first, so getTokenCount on the proxy reads this trigger's
		// counts.
		setOwner(owner);
		Symbol symbol = owner.getOwner();
		timeExpression = new Expression(symbol, name);
		// The default is 100 percent, so the timer always fires when due.
		probabilityExpression = new Expression(symbol, "probability", 100);
		triggerCountExpression = new Expression(symbol, "triggerCount");
	}

	private void setOwner(OwnerProxy owner) {
		this.owner = owner;
		if (owner instanceof OwnerProxyBase) {
			((OwnerProxyBase)owner).setTrigger(this);
		}
	}

	/** Returns the expression of the time until the timer fires. */
	Expression getTimeExpression() {
		return timeExpression;
	}

	/** Returns the probability (percent) that the timer fires when due. */
	Expression getProbabilityExpression() {
		return probabilityExpression;
	}

	/** Returns the maximum number of firings per token; empty means one. */
	Expression getTriggerCountExpression() {
		return triggerCountExpression;
	}

	/** Drops every pending timer and count. */
	void initialize() {
		timers.clear();
		counts.clear();
	}

	/**
	 * Starts the timer for the token (null for a creation tick).
	 */
	void scheduleTimer(Token token) {
		// With no trigger time no entity is made, so isDue stays false for the token.
		if (!owner.hasTriggerTime()) {
			return;
		}
		double delay = timeExpression.evaluateDouble(token);
		TimerEntity entity = new TimerEntity(owner.getOwner().getModel(), token);
		// Creation ticks keep the entity's default priority. Only token timers get the
		// intermediate timer priority.
		if (token != null) {
			entity.setSchedulePriority(EntityPriority.IntermediateTimerPriority);
		}
		// A second schedule for the same token replaces the map entry but leaves the earlier
		// entity pending. That entity then does nothing on expiry, because it is no longer the
		// mapped one.
		timers.put(token, entity);
		// A negative delay fires at once. For example -5 is scheduled as 0.
		entity.schedule(delay < 0 ? 0 : delay, owner.getOwner(), timeExpression.getName());
	}

	/**
	 * Stops the timer of the token (null for the creation timer).
	 */
	void cancelTimer(Token token) {
		TimerEntity entity = (TimerEntity)timers.remove(token);
		if (entity != null) {
			entity.deschedule();
		}
		// Counts are dropped with the timer, so a later schedule counts firings from zero again.
		counts.remove(token);
	}

	/** Returns true while a timer is pending for the token. */
	boolean isDue(Token token) {
		return timers.containsKey(token);
	}

	/** Returns the time since the token's timer was started, or 0. */
	double getDelay(Token token) {
		TimerEntity entity = (TimerEntity)timers.get(token);
		// Elapsed time, not time remaining. For example, started at 10 and now 14 gives 4.
		return entity != null ? owner.getOwner().getModel().getCurrentTime() - entity.startTime : 0;
	}

	/**
	 * Called when the token's timer runs out: fires the owner if the probability allows, and
	 * starts the timer again for a non-interrupting boundary event below its trigger count.
	 */
	private void expire(TimerEntity entity) throws InvalidSequenceFlowException {
		Token token = entity.token;
		// Skips an entity that was cancelled or replaced after it was scheduled.
		if (timers.get(token) != entity) {
			return;
		}
		double probability = owner.resolveProbability(probabilityExpression.isEmpty() ? 100
				: probabilityExpression.evaluateDouble(token));
		// Values above 1 are read as percent and values of 1 or less as a fraction. For example 30
		// becomes 0.3, and 1 means always.
		if (probability > 1) {
			probability /= 100;
		}
		// At certain firing no random number is drawn, so the number stream only advances for
		// uncertain firings.
		boolean fires = probability >= 1
				|| probabilityExpression.getNumberStream().next() < probability;
		if (fires) {
			int count = owner.getTokenCount(token);
			// An owner count of Integer.MIN_VALUE means the firing is not counted.
			if (count != Integer.MIN_VALUE) {
				counts.put(token, new Integer(count + 1));
			}
			owner.fire(token);
		}
		// fire may have cancelled or rescheduled this token's timer. In that case the new state is
		// left alone.
		if (timers.get(token) != entity) {
			return;
		}
		// Removed before the optional restart, so isDue is false when the timer does not restart.
		timers.remove(token);
		// The creation timer (null token) never restarts here.
		if (owner.isNonInterruptingBoundary() && token != null) {
			// The cast truncates, so 2.7 allows 2 firings. A draw that did not fire leaves the
			// count unchanged, so the timer restarts until the limit is reached.
			long limit = triggerCountExpression.isEmpty() ? 1 : (long)triggerCountExpression.evaluateDouble(token);
			if (owner.getTokenCount(token) < limit) {
				scheduleTimer(token);
			}
		}
	}

	/**
	 * Returns a copy for another owner, with no pending timers.
	 */
	Object cloneFor(OwnerProxy newOwner) throws CloneNotSupportedException {
		// super.clone is shallow. Every mutable field is replaced below so the copy shares no maps
		// or expressions with this trigger.
		TimerTrigger copy = (TimerTrigger)super.clone();
		// The new proxy must be linked to the copy, or its getTokenCount would read this trigger's
		// counts.
		copy.setOwner(newOwner);
		Symbol symbol = newOwner.getOwner();
		copy.timeExpression = (Expression)timeExpression.clone(symbol);
		copy.probabilityExpression = (Expression)probabilityExpression.clone(symbol);
		copy.triggerCountExpression = (Expression)triggerCountExpression.clone(symbol);
		copy.timers = new HashMap();
		copy.counts = new HashMap();
		return copy;
	}

	/** The scheduled expiry of one timer. */
	private class TimerEntity extends Entity {
		private final Token token;
		private final double startTime;

		TimerEntity(Model model, Token token) {
			super(model);
			this.token = token;
			this.startTime = model.getCurrentTime();
		}

		@Override
		protected void activate() throws InvalidSequenceFlowException {
			expire(this);
		}
	}
}
