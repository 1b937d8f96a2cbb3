package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;

/**
 * The triangular distribution between a minimum and a maximum, peaking at the most likely value.
 */
public class TriangularDistribution extends SampleDistribution {
	private double min;
	private double mostLikely;
	private double max;

	public TriangularDistribution(Element element, double min, double mostLikely, double max) {
		super(element);
		this.min = min;
		this.mostLikely = mostLikely;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public double getMostLikely() {
		return mostLikely;
	}

	public double getMax() {
		return max;
	}

	@Override
	public double sample() {
		double u = nextUniform();
		double range = max - min;
		// Inverse of the distribution function, whose two pieces meet at the mode.
		if (u * range < mostLikely - min) {
			return min + Math.sqrt(u * range * (mostLikely - min));
		}
		return max - Math.sqrt((1 - u) * range * (max - mostLikely));
	}
}
