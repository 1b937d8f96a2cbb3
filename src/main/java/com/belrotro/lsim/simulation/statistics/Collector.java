package com.belrotro.lsim.simulation.statistics;

/**
 * Base of the statistics collectors: counts the observations and keeps their minimum and maximum
 * until the statistics are reset.
 */
public class Collector {
	private long numberOfObservations;
	private double min;
	private double max;

	/**
	 * Records one observation.
	 */
	public void update(double value) {
		// The first observation sets both bounds. Otherwise the 0 held before it would stay the
		// minimum of all-positive data or the maximum of all-negative data.
		if (numberOfObservations == 0 || value < min) {
			min = value;
		}
		if (numberOfObservations == 0 || value > max) {
			max = value;
		}
		numberOfObservations++;
	}

	public long getNumberOfObservations() {
		return numberOfObservations;
	}

	/**
	 * Returns the smallest observation, or 0 before the first one.
	 */
	public double getMin() {
		return min;
	}

	/**
	 * Returns the largest observation, or 0 before the first one.
	 */
	public double getMax() {
		return max;
	}

	/**
	 * Forgets all observations, for example after a warm-up period.
	 */
	public void resetStatistics() {
		numberOfObservations = 0;
		// Resetting returns the bounds to 0, the value reported before the first observation.
		min = 0;
		max = 0;
	}
}
