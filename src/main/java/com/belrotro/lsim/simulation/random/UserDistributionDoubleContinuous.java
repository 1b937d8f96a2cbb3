package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * A user defined distribution of decimal values that returns values spread over the ranges between its entries, each range weighted by its first entry.
 */
public class UserDistributionDoubleContinuous extends UserDistribution {

	public UserDistributionDoubleContinuous(Element element) {
		super(element, true);
	}

	@Override
	public void add(UserDistributionDoubleEntry entry) {
		// Entries keep the order they are added in and are not sorted, so values must be added
		// rising for each range to run upward.
		entries.add(entry);
	}

	public UserDistributionDoubleEntry get(int index) {
		return (UserDistributionDoubleEntry) entries.get(index);
	}

	@Override
	double valueAt(int index) {
		return get(index).getValue();
	}

	@Override
	double weightAt(int index) {
		return get(index).getWeight();
	}
}
