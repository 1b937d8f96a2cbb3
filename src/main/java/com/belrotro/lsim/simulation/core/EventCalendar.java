package com.belrotro.lsim.simulation.core;

import java.util.TreeSet;

/**
 * The future events of a simulation run, in activation order (see {@link SimEvent}). Events of
 * the engine's own scheduled actions (such as the stop and time-changed events) are counted as
 * committed: they alone do not keep a run going.
 */
class EventCalendar {

	private final TreeSet events = new TreeSet();
	private long nextSequence;
	private int commitCount;

	/** Adds an event. */
	void add(SimEvent se) {
		// The counter is never reset, not even by clear, so each event gets a number no earlier
		// one had.
		se.setSequence(nextSequence++);
		Entity e = se.getEntity();
		// Whether an event is committed is fixed at insertion by its entity's type and is not
		// recomputed.
		se.setCommitted(e instanceof ScheduledAction);
		// The count changes only if the set really changed, so a rejected add or the removal of an
		// absent event leaves it right.
		if (events.add(se) && se.isCommitted()) {
			commitCount++;
		}
	}

	/** Removes an event; nothing happens if it is not in the calendar. */
	void remove(SimEvent se) {
		if (events.remove(se) && se.isCommitted()) {
			commitCount--;
		}
	}

	/** Returns the next event without removing it, or null if the calendar is empty. */
	SimEvent peek() {
		return events.isEmpty() ? null : (SimEvent)events.first();
	}

	/** Removes and returns the next event, or null if the calendar is empty. */
	SimEvent removeFirst() {
		SimEvent se = peek();
		if (se != null) {
			// Removed through remove so the committed count stays in step.
			remove(se);
		}
		return se;
	}

	/** Returns the number of events. */
	int getCount() {
		return events.size();
	}

	/** Returns the number of committed (background) events. */
	int getCommitCount() {
		return commitCount;
	}

	/** Removes every event, releasing their entities. */
	void clear() {
		// The events are copied before the set is cleared so their entities can still be released
		// afterwards.
		Object[] all = events.toArray();
		events.clear();
		commitCount = 0;
		for (int i = 0; i < all.length; i++) {
			((SimEvent)all[i]).clearEntity();
		}
	}
}
