package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * The resource usage periods of a token in a task, in the order they were opened.
 */
public class ResourceUsagePeriods {
	private ArrayList periods = new ArrayList();

	ResourceUsagePeriods() {
	}

	/**
	 * Appends a new, not yet started period and returns it.
	 */
	ResourceUsagePeriod addPeriod() {
		ResourceUsagePeriod period = new ResourceUsagePeriod();
		periods.add(period);
		return period;
	}

	void removePeriod(ResourceUsagePeriod period) {
		// Removal is by identity, since ResourceUsagePeriod does not override equals. Only the
		// first match is removed, and an unknown period is ignored.
		periods.remove(period);
	}

	/**
	 * Returns the period at the given position, the first at 0.
	 */
	public ResourceUsagePeriod get(int index) {
		return (ResourceUsagePeriod) periods.get(index);
	}

	/**
	 * Returns the number of periods held.
	 */
	public int size() {
		return periods.size();
	}
}
