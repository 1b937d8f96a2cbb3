package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.scripting.ExpressionContext;
import com.belrotro.lsim.simulation.scripting.IFunction;

/**
 * Base of the random distributions: each draws from its own number stream, taken from the
 * model (seeded by Model.getNextRandomNumberSeed) the first time it samples, so a run with the
 * same seed repeats.
 */
public abstract class SampleDistribution implements IFunction {
	private Element element;
	private Model model;
	private INumberStream stream;

	/**
	 * @param element the owning element, which gives the model; may be null when the model is
	 *                set later
	 */
	protected SampleDistribution(Element element) {
		setElement(element);
	}

	public Element getElement() {
		return element;
	}

	/** Sets the owning element and takes its model. */
	public void setElement(Element element) {
		this.element = element;
		if (element != null) {
			this.model = element.getModel();
		}
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	/**
	 * Adds an entry to a user defined distribution; the other distributions take no entries.
	 */
	public void add(UserDistributionDoubleEntry entry) {
		throw new UnsupportedOperationException(getClass().getName() + " does not take entries.");
	}

	@Override
	public double evaluate(ExpressionContext context) {
		// The context is not used; every evaluation draws a fresh sample from this distribution's
		// own stream.
		return sample();
	}

	/** Draws the next value of the distribution. */
	public abstract double sample();

	/** The next uniform number in [0, 1) of this distribution's stream. */
	protected double nextUniform() {
		// The model must be set by the first draw; the stream is then kept, so later draws
		// continue it.
		if (stream == null) {
			stream = model.createRandomNumberStream();
		}
		return stream.next();
	}

	/** A standard normal value, by the Box-Muller transform of two uniforms. */
	protected double nextNormal() {
		// 1 - nextUniform() lies in (0, 1], so the logarithm never sees zero.
		double radius = Math.sqrt(-2 * Math.log(1 - nextUniform()));
		return radius * Math.cos(2 * Math.PI * nextUniform());
	}

	/** A gamma value of the given shape and scale 1 (Marsaglia and Tsang's method). */
	protected double nextGamma(double shape) {
		if (shape < 1) {
			// Shapes below 1 draw a value of shape + 1 and scale it by U^(1/shape), which keeps d
			// positive below; shape 0.5 gives gamma(1.5) times U squared.
			return nextGamma(shape + 1) * Math.pow(1 - nextUniform(), 1 / shape);
		}
		double d = shape - 1.0 / 3;
		double c = 1 / Math.sqrt(9 * d);
		while (true) {
			double x;
			double v;
			do {
				x = nextNormal();
				v = 1 + c * x;
			} while (v <= 0);
			v = v * v * v;
			if (Math.log(1 - nextUniform()) < 0.5 * x * x + d - d * v + d * Math.log(v)) {
				return d * v;
			}
		}
	}

	/** An exponential value of mean 1. */
	protected double nextExponential() {
		return -Math.log(1 - nextUniform());
	}
}
