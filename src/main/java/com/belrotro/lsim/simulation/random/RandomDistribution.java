/*
 * Hands out the base class's uniform draws unchanged, one per sample, from the model's number
 * stream.
 */
package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Uniform random numbers in [0, 1).
 */
public class RandomDistribution extends SampleDistribution {

	public RandomDistribution(Element element) {
		super(element);
	}

	@Override
	public double sample() {
		return nextUniform();
	}
}
