package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * The interruption periods of a token in one task cycle, in the order they were opened.
 */
public class InterruptionPeriods {
	private ArrayList periods = new ArrayList();

	InterruptionPeriods() {
	}

	/**
	 * Appends a new, not yet started period and returns it.
	 */
	InterruptionPeriod addPeriod() {
		InterruptionPeriod period = new InterruptionPeriod();
		periods.add(period);
		return period;
	}

	void removePeriod(InterruptionPeriod period) {
		// Matched by identity, since InterruptionPeriod does not override equals; an unknown
		// period leaves the list unchanged.
		periods.remove(period);
	}

	/**
	 * Returns the period at the given position, the first at 0.
	 */
	public InterruptionPeriod get(int index) {
		// Throws IndexOutOfBoundsException outside 0 to size() - 1.
		return (InterruptionPeriod) periods.get(index);
	}

	/**
	 * Returns the number of periods held.
	 */
	public int size() {
		return periods.size();
	}
}
