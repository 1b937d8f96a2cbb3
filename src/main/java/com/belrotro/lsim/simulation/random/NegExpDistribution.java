/*
 * Draws negative exponential values by stretching a unit-mean exponential draw from the base
 * class.
 */
package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The negative exponential distribution of a given mean.
 */
public class NegExpDistribution extends SampleDistribution {
	private double mean;

	public NegExpDistribution(Element element, double mean) {
		super(element);
		this.mean = mean;
	}

	public double getMean() {
		return mean;
	}

	@Override
	public double sample() {
		// For example, mean 4 turns a unit draw of 0.5 into 2.
		return mean * nextExponential();
	}
}
