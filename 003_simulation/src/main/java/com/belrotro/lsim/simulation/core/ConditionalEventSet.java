package com.belrotro.lsim.simulation.core;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The conditional events the executive cycles through on each pass, in the order they were
 * added; an event is held once however often it is added.
 */
class ConditionalEventSet {

	private final LinkedHashSet events = new LinkedHashSet();

	/** Adds an event unless it is already held. */
	void add(ConditionalEvent event) {
		events.add(event);
	}

	/** Returns an iterator that supports remove. */
	Iterator iterator() {
		return events.iterator();
	}

	/** Drops every event. */
	void clear() {
		events.clear();
	}
}
