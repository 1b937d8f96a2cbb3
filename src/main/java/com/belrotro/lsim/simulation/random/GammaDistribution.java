/*
 * Draws gamma values of any scale by multiplying a unit-scale gamma of the given shape, which the
 * base class draws from the model's number stream.
 */
package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The gamma distribution of a given shape and scale.
 */
public class GammaDistribution extends SampleDistribution {
	private double shape;
	private double scale;

	public GammaDistribution(Element element, double shape, double scale) {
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
		// Scaling the unit-scale draw gives the scale; for example, shape 2 and scale 3 give a
		// mean of 2 * 3 = 6.
		return scale * nextGamma(shape);
	}
}
