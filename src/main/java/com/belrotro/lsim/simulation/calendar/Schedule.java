package com.belrotro.lsim.simulation.calendar;

import java.util.ArrayList;

/**
 * An ordered list of calendar events.
 */
public class Schedule implements Cloneable {
	/**
	 * Entries may be null (clone keeps null slots as null), so every reader of an entry checks for
	 * null first.
	 */
	private ArrayList events = new ArrayList();

	public void add(CalendarEvent event) {
		events.add(event);
	}

	public CalendarEvent get(int index) {
		return (CalendarEvent) events.get(index);
	}

	public int size() {
		return events.size();
	}

	/** True when an event has a start time offset, so its starts can differ from unit to unit. */
	public boolean hasFlexitime() {
		for (int i = 0; i < size(); i++) {
			// Null entries are skipped, and an empty schedule gives false.
			if (get(i) != null && !get(i).getStartTimeOffset().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** A copy holding copies of the events. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Schedule copy = (Schedule) super.clone();
		// The copy needs its own list; otherwise it would share this schedule's list, because
		// Object.clone copies the field reference.
		copy.events = new ArrayList();
		for (int i = 0; i < size(); i++) {
			copy.add(get(i) == null ? null : (CalendarEvent) get(i).clone());
		}
		return copy;
	}
}
