/*
 * Draws values spread evenly over the range by stretching one uniform draw from the base class.
 */
package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Values spread evenly between a minimum and a maximum.
 */
public class UniformDistribution extends SampleDistribution {
	private double min;
	private double max;

	public UniformDistribution(Element element, double min, double max) {
		super(element);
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
		// For example, min 2, max 6 and a draw of 0.25 give 2 + 0.25 * 4 = 3.
		return min + nextUniform() * (max - min);
	}
}
