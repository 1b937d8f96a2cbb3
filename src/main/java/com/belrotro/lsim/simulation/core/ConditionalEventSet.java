package com.belrotro.lsim.simulation.core;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The conditional events the executive cycles through on each pass, in the order they were last
 * added; an event is held once however often it is added, and adding it again moves it to the
 * end, so the set follows the order of the queue it is copied from.
 */
class ConditionalEventSet {

	private final LinkedHashSet events = new LinkedHashSet();

	/** Adds an event at the end, moving it there if it is already held. */
	void add(ConditionalEvent event) {
		// Removing first is what moves a held event to the end; LinkedHashSet.add on its own keeps
		// the old position.
		events.remove(event);
		events.add(event);
	}

	/** Returns an iterator that supports remove. */
	Iterator iterator() {
		// Adding to the set while iterating makes the iterator fail fast on its next step.
		return events.iterator();
	}

	/** Drops every event. */
	void clear() {
		events.clear();
	}
}
