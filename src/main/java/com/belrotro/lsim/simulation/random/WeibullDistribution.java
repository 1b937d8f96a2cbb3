/*
 * Samples a Weibull distribution whose shape and scale are fixed when it is built.
 */
package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The Weibull distribution of a given shape and scale.
 */
public class WeibullDistribution extends SampleDistribution {
	private double shape;
	private double scale;

	public WeibullDistribution(Element element, double shape, double scale) {
		super(element);
		this.shape = shape;
		this.scale = scale;
	}

	public double getShape() {
		return shape;
	}

	public double getScale() {
		return scale;
	}

	@Override
	public double sample() {
		// Raises an exponential draw to the power 1/shape and then scales it: shape 2, scale 3 and
		// a draw of 4 give 3 * 2 = 6.
		return scale * Math.pow(nextExponential(), 1 / shape);
	}
}
