package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The lognormal distribution given by its own mean and standard deviation (not those of the
 * underlying normal).
 */
public class LogNormalDistribution extends SampleDistribution {
	private double mean;
	private double stdDev;

	public LogNormalDistribution(Element element, double mean, double stdDev) {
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
		// Derives the underlying normal from the target moments. Example: mean 10 and stdDev 10
		// give variance ln 2 and mu = ln 10 - (ln 2) / 2. Mean must be positive.
		double variance = Math.log(1 + (stdDev * stdDev) / (mean * mean));
		double mu = Math.log(mean) - variance / 2;
		return Math.exp(mu + Math.sqrt(variance) * nextNormal());
	}
}
