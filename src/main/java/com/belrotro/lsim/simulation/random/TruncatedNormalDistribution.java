package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The normal distribution of a given mean and standard deviation cut to [min, max]: values
 * outside the range are drawn again.
 */
public class TruncatedNormalDistribution extends NormalDistribution {
	private double min;
	private double max;

	public TruncatedNormalDistribution(Element element, double mean, double stdDev, double min, double max) {
		super(element, mean, stdDev);
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	@Override
	public double sample() {
		double value;
		// The loop ends only once a draw lands in [min, max], so that range must be reachable;
		// each retry costs a new normal draw.
		do {
			value = super.sample();
		} while (value < min || value > max);
		return value;
	}
}
