package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The beta distribution on [0, 1] with shape parameters shape (alpha) and scale (beta), drawn as
 * X / (X + Y) of two gamma values.
 */
public class BetaDistribution extends SampleDistribution {
	private double shape;
	private double scale;

	public BetaDistribution(Element element, double shape, double scale) {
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
		double x = nextGamma(shape);
		// The scale field is the second shape parameter, not a multiplier. x is drawn first, which
		// fixes the order the stream is used in.
		return x / (x + nextGamma(scale));
	}
}
