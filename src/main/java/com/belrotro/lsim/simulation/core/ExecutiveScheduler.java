package com.belrotro.lsim.simulation.core;

/**
 * Queues the conditional events (resource requests) of an executive.
 */
interface ExecutiveScheduler {

	/** Queues an event. */
	void add(ConditionalEvent event);

	/** Withdraws an event. */
	void remove(ConditionalEvent event);

	/** Withdraws a request; the same as {@link #remove(ConditionalEvent)}. */
	void removeRequest(ConditionalEvent event);
}
