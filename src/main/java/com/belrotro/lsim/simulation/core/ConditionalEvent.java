package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * A request that waits in the executive's conditional event set until its guard holds, such as a
 * token's request for resources. On each pass the executive evaluates the guard of every enabled
 * event and operates those whose guard holds; operated (or withdrawn) events are completed and
 * leave the set.
 */
abstract class ConditionalEvent {

	/**
	 * ConditionalEventQueue sets this on add and clears it on remove. Both isCompleted and
	 * evaluateGuard read it.
	 */
	private boolean queued;

	/** Returns true if the event takes part in the passes. */
	abstract boolean isEnabled();

	/** Returns the entity waiting on the event. */
	abstract Entity getEntity();

	/** Returns the scheduler that queues the event. */
	abstract ExecutiveScheduler getHandler();

	/** Returns the container the executive adds the event to and removes it from. */
	ExecutiveScheduler getContainer() {
		return getHandler();
	}

	void setQueued(boolean queued) {
		this.queued = queued;
	}

	/**
	 * Tries to satisfy the event: returns true if it was served.
	 */
	boolean evaluateGuard() throws SimulationException {
		// An event that is not queued is never allocated, because tryAllocate is not called for
		// it.
		return queued && tryAllocate();
	}

	/**
	 * Completes a served event: it leaves its scheduler and its waiting token is reactivated at
	 * its location.
	 */
	void operate() throws SimulationException {
		// The event leaves its scheduler first. With ConditionalEventQueue, it is therefore
		// already completed when the token is reactivated.
		getContainer().remove(this);
		Entity entity = getEntity();
		if (entity instanceof Token) {
			Token token = (Token)entity;
			// Tokens with no location, and entities that are not tokens, are not reactivated.
			if (token.getLocation() != null) {
				token.getLocation().reactivateToken(token);
			}
		}
	}

	/** Returns true if the event holds a commitment that must be looked at again at once. */
	boolean isCommitted() {
		return false;
	}

	/** Returns true once the event was operated or withdrawn. */
	boolean isCompleted() {
		return !queued;
	}

	/** Returns the rank of the event; higher ranks are served first. */
	abstract long getPriority2();

	/** Returns the number of cycles the event may hold what it obtains. */
	long getCycleLimit() {
		// The default is Integer.MAX_VALUE widened to long, not Long.MAX_VALUE.
		return Integer.MAX_VALUE;
	}

	/** Tries to obtain what the event waits for; returns true on success. */
	abstract boolean tryAllocate() throws SimulationException;

	/** Returns true if the last attempt succeeded. */
	abstract boolean isSucceeded();

	/** Returns true if the event blocks lower ranked events while it waits. */
	boolean isBlocking() {
		return false;
	}

	/** Gives up the event: it leaves its scheduler. */
	void releaseAll() {
		// With ConditionalEventQueue, removing a completed event does nothing, so a second release
		// changes nothing.
		if (getContainer() != null) {
			getContainer().remove(this);
		}
	}
}
