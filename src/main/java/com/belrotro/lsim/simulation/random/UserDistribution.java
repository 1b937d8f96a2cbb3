package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

import java.util.ArrayList;

/**
 * Shared part of the user defined distributions: a list of values with weights. A discrete one
 * returns a value with a chance in proportion to its weight; a continuous one reads each weight
 * as the share of the range from its value up to the next entry's value, and the last entry
 * only closes the range unless it has a weight of its own.
 */
abstract class UserDistribution extends SampleDistribution {
	protected ArrayList entries = new ArrayList();
	private boolean continuous;

	UserDistribution(Element element, boolean continuous) {
		super(element);
		this.continuous = continuous;
	}

	/** The number of entries. */
	public int size() {
		return entries.size();
	}

	abstract double valueAt(int index);

	abstract double weightAt(int index);

	@Override
	public double sample() {
		// Weights are summed on every call, so entries added between samples count at once.
		double total = 0;
		for (int i = 0; i < size(); i++) {
			total += weightAt(i);
		}
		// One uniform picks the entry and, for a continuous distribution, the place within it.
		double target = nextUniform() * total;
		for (int i = 0; i < size(); i++) {
			double weight = weightAt(i);
			// The last entry takes any remainder left by float rounding, so a target never falls
			// through.
			if (target < weight || i == size() - 1) {
				if (!continuous || i == size() - 1) {
					return valueAt(i);
				}
				// Entries (0, weight 1), (10, weight 3) and (20) give a total of 4; target 2
				// passes entry 0 and lands 1/3 into [10, 20], giving 13.33.
				return valueAt(i) + (target / weight) * (valueAt(i + 1) - valueAt(i));
			}
			target -= weight;
		}
		// This is reached only with no entries, so an empty distribution samples 0.
		return 0;
	}
}
