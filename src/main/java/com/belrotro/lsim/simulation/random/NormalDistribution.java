/*
 * Draws normal values by shifting and scaling a standard normal from the base class's Box-Muller
 * transform; the truncated variant repeats this sample until it falls in range.
 */
package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The normal distribution of a given mean and standard deviation.
 */
public class NormalDistribution extends SampleDistribution {
	private double mean;
	private double stdDev;

	public NormalDistribution(Element element, double mean, double stdDev) {
		super(element);
		this.mean = mean;
		this.stdDev = stdDev;
	}

	public double getMean() {
		return mean;
	}

	public double getStdDev() {
		return stdDev;
	}

	@Override
	public double sample() {
		// For example, mean 10, deviation 2 and a standard draw of -1.5 give 10 - 3 = 7.
		return mean + stdDev * nextNormal();
	}
}
