package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The number of successes in a number of trials that each succeed with a given probability.
 */
public class BinomialDistribution extends SampleDistribution {
	private double probabilitySuccess;
	private int trials;

	public BinomialDistribution(Element element, double probabilitySuccess, int trials) {
		super(element);
		this.probabilitySuccess = probabilitySuccess;
		this.trials = trials;
	}

	public double getProbabilitySuccess() {
		return probabilitySuccess;
	}

	public int getTrials() {
		return trials;
	}

	@Override
	public double sample() {
		int successes = 0;
		// Makes exactly trials draws per sample and returns 0 when trials is not positive.
		// Example: 10 trials at 0.3 average 3.
		for (int i = 0; i < trials; i++) {
			if (nextUniform() < probabilitySuccess) {
				successes++;
			}
		}
		return successes;
	}
}
