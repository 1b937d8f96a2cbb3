package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * A user defined distribution of decimal values that returns one of its values, each with a chance in proportion to its weight.
 */
public class UserDistributionDoubleDiscrete extends UserDistribution {

	public UserDistributionDoubleDiscrete(Element element) {
		super(element, false);
	}

	@Override
	public void add(UserDistributionDoubleEntry entry) {
		// Duplicate values stay separate entries, so their weights add up to that value's chance.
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
