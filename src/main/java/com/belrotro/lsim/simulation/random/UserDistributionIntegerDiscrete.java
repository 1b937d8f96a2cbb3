package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * A user defined distribution of whole numbers that returns one of its values, each with a chance in proportion to its weight.
 */
public class UserDistributionIntegerDiscrete extends UserDistribution {

	public UserDistributionIntegerDiscrete(Element element) {
		super(element, false);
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
}
