package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * Usage totals, one per resource, in the order the resources were first used.
 */
public class ResourceUsages {
	private ArrayList usages = new ArrayList();

	ResourceUsages() {
	}

	/**
	 * Adds usage time to the resource's total, creating the total on first use.
	 */
	void addUsage(Resource resource, double time) {
		ResourceUsage usage = null;
		// This is a linear search by identity that stops at the first match. The list therefore
		// holds at most one total per resource object, in first-use order.
		for (int i = 0; usage == null && i < size(); i++) {
			if (get(i).getResource() == resource) {
				usage = get(i);
			}
		}
		if (usage == null) {
			usage = new ResourceUsage(resource);
			usages.add(usage);
		}
		usage.addUsage(time);
	}

	/**
	 * Returns the usage total at the given position, the first at 0.
	 */
	public ResourceUsage get(int index) {
		return (ResourceUsage) usages.get(index);
	}

	/**
	 * Returns the number of resources used.
	 */
	public int size() {
		return usages.size();
	}
}
