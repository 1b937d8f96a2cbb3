package com.belrotro.lsim.simulation.statistics;

import com.belrotro.lsim.simulation.exceptions.OutOfBoundsException;

/**
 * The chi-square distribution with a given number of degrees of freedom, used for the critical
 * values of the chi-square goodness-of-fit test.
 */
public class ChiSqrDistribution {
	private static final double EPSILON = 1e-15;
	private static final double TINY = 1e-300;
	private static final int MAX_ITERATIONS = 1000;

	private int degreesOfFreedom;

	public ChiSqrDistribution(int degreesOfFreedom) {
		this.degreesOfFreedom = degreesOfFreedom;
	}

	/**
	 * Returns the probability that a value of the distribution is at most x.
	 */
	private double cumulative(double x) {
		if (degreesOfFreedom <= 0) {
			// With no degrees of freedom all probability lies at 0, so the function steps from 0
			// to 1 there.
			return x >= 0 ? 1.0 : 0.0;
		}
		// A chi-square value with k degrees of freedom at x is P(k/2, x/2). For k = 2 and x = 2
		// that is P(1, 1) = 1 - e^-1, about 0.632.
		return regularizedGammaP(degreesOfFreedom / 2.0, x / 2.0);
	}

	/**
	 * Returns the quantile of the distribution: the value x whose cumulative probability is p. With
	 * no degrees of freedom all the probability lies at 0.
	 * @param p the cumulative probability, from 0 to 1
	 * @return the quantile
	 * @throws OutOfBoundsException if p lies outside 0 to 1
	 */
	public double inverse(double p) throws OutOfBoundsException {
		// Written as a negation so that NaN also fails the test and throws.
		if (!(p >= 0.0 && p <= 1.0)) {
			throw new OutOfBoundsException("The probability " + p + " is not between 0 and 1.");
		}
		if (degreesOfFreedom <= 0 || p == 0.0) {
			return 0.0;
		}
		if (p == 1.0) {
			return Double.POSITIVE_INFINITY;
		}
		// bracket the quantile, then halve the bracket until it is as narrow as a double allows
		double low = 0.0;
		double high = Math.max(1.0, degreesOfFreedom);
		// The cumulative probability rises with x and p is below 1 here, so doubling reaches a
		// bracket with cumulative(high) >= p.
		while (cumulative(high) < p) {
			low = high;
			high *= 2;
		}
		// Stops once the bracket is narrower than 1e-15 of its upper end, or after 1000 halvings.
		for (int i = 0; i < MAX_ITERATIONS && high - low > EPSILON * high; i++) {
			double middle = (low + high) / 2;
			if (cumulative(middle) < p) {
				low = middle;
			} else {
				high = middle;
			}
		}
		return (low + high) / 2;
	}

	/*
	 * The regularized lower incomplete gamma function P(a, x): a power series below a + 1, a
	 * continued fraction for its complement above.
	 */
	private static double regularizedGammaP(double a, double x) {
		if (x <= 0) {
			return 0.0;
		}
		double logPrefix = -x + a * Math.log(x) - logGamma(a);
		// The series converges quickly below a + 1 and the continued fraction above it, so each is
		// used where it is cheaper.
		if (x < a + 1) {
			double term = 1.0 / a;
			double sum = term;
			for (int n = 1; n < MAX_ITERATIONS && Math.abs(term) > Math.abs(sum) * EPSILON; n++) {
				term *= x / (a + n);
				sum += term;
			}
			return sum * Math.exp(logPrefix);
		}
		// modified Lentz evaluation of the continued fraction for Q(a, x)
		double b = x + 1 - a;
		// TINY stands in for zero divisors and denominators in the Lentz steps, so no division by
		// zero can occur.
		double c = 1.0 / TINY;
		double d = 1.0 / b;
		double h = d;
		for (int i = 1; i < MAX_ITERATIONS; i++) {
			double an = -i * (i - a);
			b += 2;
			d = an * d + b;
			if (Math.abs(d) < TINY) {
				d = TINY;
			}
			c = b + an / c;
			if (Math.abs(c) < TINY) {
				c = TINY;
			}
			d = 1.0 / d;
			double delta = d * c;
			h *= delta;
			if (Math.abs(delta - 1.0) < EPSILON) {
				break;
			}
		}
		return 1.0 - Math.exp(logPrefix) * h;
	}

	/*
	 * The logarithm of the gamma function, by the Lanczos approximation (g = 7, nine terms).
	 */
	private static double logGamma(double x) {
		final double[] coefficients = { 0.99999999999980993, 676.5203681218851, -1259.1392167224028,
				771.32342877765313, -176.61502916214059, 12.507343278686905, -0.13857109526572012,
				9.9843695780195716e-6, 1.5056327351493116e-7 };
		double sum = coefficients[0];
		for (int i = 1; i < coefficients.length; i++) {
			sum += coefficients[i] / (x - 1 + i);
		}
		// t = x + 6.5, that is (x - 1) + g + 0.5 with g = 7.
		double t = x - 1 + 7.5;
		return 0.5 * Math.log(2 * Math.PI) + (x - 0.5) * Math.log(t) - t + Math.log(sum);
	}
}
