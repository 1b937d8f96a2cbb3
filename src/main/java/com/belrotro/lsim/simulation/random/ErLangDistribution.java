package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The Erlang distribution of a given mean: the sum of k exponential phases of mean mean / k.
 */
public class ErLangDistribution extends SampleDistribution {
	private double mean;
	private int k;

	public ErLangDistribution(Element element, double mean, int k) {
		super(element);
		this.mean = mean;
		this.k = k;
	}

	public double getMean() {
		return mean;
	}

	public int getK() {
		return k;
	}

	@Override
	public double sample() {
		double sum = 0;
		for (int i = 0; i < k; i++) {
			sum += nextExponential();
		}
		// Scales a sum of unit-mean draws: mean 6 with k 3 multiplies the sum by 2. A k of 0 gives
		// NaN.
		return sum * mean / k;
	}
}
