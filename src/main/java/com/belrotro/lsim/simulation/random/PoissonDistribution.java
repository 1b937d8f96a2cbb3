package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The Poisson distribution of a given mean: the number of unit-mean exponential gaps that fit
 * in the mean.
 */
public class PoissonDistribution extends SampleDistribution {
	private double mean;

	public PoissonDistribution(Element element, double mean) {
		super(element);
		this.mean = mean;
	}

	public double getMean() {
		return mean;
	}

	@Override
	public double sample() {
		long count = 0;
		// A mean of zero or less returns 0. Each sample costs count + 1 draws, about mean + 1 on
		// average.
		for (double time = nextExponential(); time < mean; time += nextExponential()) {
			count++;
		}
		return count;
	}
}
