package com.belrotro.lsim.simulation.random;

/**
 * A value of a user defined distribution with its weight.
 */
public class UserDistributionDoubleEntry {
	private double value;
	private double weight;

	/**
	 * Weights are relative: only each weight's share of the total matters.
	 */
	public UserDistributionDoubleEntry(double value, double weight) {
		this.value = value;
		this.weight = weight;
	}

	public double getValue() {
		return value;
	}

	public double getWeight() {
		return weight;
	}
}
