package com.belrotro.lsim.simulation.random;

/**
 * A whole-number value of a user defined distribution with its weight.
 */
public class UserDistributionIntegerEntry {
	private long value;
	private double weight;

	public UserDistributionIntegerEntry(long value, double weight) {
		this.value = value;
		this.weight = weight;
	}

	/**
	 * valueAt widens this long to a double, which is exact only up to 2^53.
	 */
	public long getValue() {
		return value;
	}

	public double getWeight() {
		return weight;
	}
}
