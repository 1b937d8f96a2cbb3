package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * A user defined distribution of whole numbers that returns values spread over the ranges between its entries, each range weighted by its first entry.
 */
public class UserDistributionIntegerContinuous extends UserDistribution {

	public UserDistributionIntegerContinuous(Element element) {
		super(element, true);
	}

	/**
	 * This overload takes whole-number entries; the inherited add for decimal entries still
	 * throws.
	 */
	public void add(UserDistributionIntegerEntry entry) {
		entries.add(entry);
	}

	public UserDistributionIntegerEntry get(int index) {
		return (UserDistributionIntegerEntry) entries.get(index);
	}

	@Override
	double valueAt(int index) {
		return get(index).getValue();
	}

	@Override
	double weightAt(int index) {
		return get(index).getWeight();
	}

	/** Whole numbers: the continuous value rounded down. */
	@Override
	public double sample() {
		// This is a floor, not rounding: 13.9 gives 13 and -0.5 gives -1.
		return Math.floor(super.sample());
	}
}
