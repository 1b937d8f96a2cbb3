package com.belrotro.lsim.simulation.random;

import com.belrotro.lsim.simulation.core.SequenceFlow;

/**
 * A deterministic number stream for routing by probability: over one cycle of n numbers it hands
 * out the midpoints (k + 0.5) / n of [0, 1) in an interleaved order, so that each probability p
 * in the set is hit exactly p * n times per cycle. n is the smallest count (up to 10000) that
 * makes every p * n whole. After each full cycle the stream wraps and starts again.
 */
public class SequenceNumberStream implements INumberStream {
	private static final int MAX_CYCLE = 10000;
	private int cycle;
	private int stride;
	private int position;
	private long wrapCount;
	private boolean hasWrapped;

	/**
	 * @param flows the sequence flows whose condition values are the probabilities
	 */
	public SequenceNumberStream(Object[] flows) {
		this(probabilities(flows));
	}

	/**
	 * @param probabilities the probabilities the cycle must reproduce
	 */
	public SequenceNumberStream(double[] probabilities) {
		cycle = MAX_CYCLE;
		// The smallest whole cycle is used: {0.25, 0.75} gives 4 and {0.3, 0.7} gives 10; if none
		// fits by 10000, the cycle stays 10000.
		for (int n = 1; n <= MAX_CYCLE; n++) {
			boolean whole = true;
			for (int i = 0; i < probabilities.length && whole; i++) {
				double v = probabilities[i] * n;
				// The tolerance absorbs float error, since 0.3 * 10 is not exactly 3.
				whole = Math.abs(v - Math.rint(v)) < 1e-6;
			}
			if (whole) {
				cycle = n;
				break;
			}
		}
		// A step near the golden section that shares no divisor with the cycle visits every slot
		// once per cycle while spreading consecutive numbers over [0, 1).
		stride = Math.max(1, (int) Math.round(cycle * 0.6180339887));
		// For cycle 10, the stride starts at 6, which shares the divisor 2 with 10, so 7 is used.
		while (gcd(stride, cycle) != 1) {
			stride++;
		}
	}

	private static double[] probabilities(Object[] flows) {
		double[] result = new double[flows.length];
		for (int i = 0; i < flows.length; i++) {
			// Every element must be a SequenceFlow whose condition evaluates to a number.
			result[i] = ((SequenceFlow) flows[i]).getCondition().evaluateDouble();
		}
		return result;
	}

	private static int gcd(int a, int b) {
		return b == 0 ? a : gcd(b, a % b);
	}

	@Override
	public double next() {
		// With cycle 4 and stride 3, the values are 0.125, 0.875, 0.625 and 0.375, then they
		// repeat.
		double value = (((long) position * stride) % cycle + 0.5) / cycle;
		position++;
		// This is reset on every call, so it is true only for the call that ended a cycle.
		hasWrapped = position == cycle;
		if (hasWrapped) {
			position = 0;
			wrapCount++;
		}
		return value;
	}

	/** The number of full cycles completed. */
	public long getWrapCount() {
		return wrapCount;
	}

	/** True when the last call to next completed a cycle. */
	public boolean getHasWrapped() {
		return hasWrapped;
	}
}
