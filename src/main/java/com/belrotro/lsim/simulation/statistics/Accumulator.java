package com.belrotro.lsim.simulation.statistics;

import com.belrotro.lsim.simulation.core.Model;

/**
 * Collects time-weighted statistics of a level that changes over simulation time, such as the
 * number of tokens in a task. Each update gives the level in force since the previous update up to
 * this moment, so a caller samples the level before it changes it. The sum total is the area under
 * the level over time, and the mean divides it by the time span since the last reset.
 */
public class Accumulator extends Collector {
	private Model model;
	private double lastTime;
	private double startTime;
	private double sumTotal;

	/**
	 * @param model the model whose executive gives the current time
	 */
	public Accumulator(Model model) {
		this.model = model;
		// The first period starts at the model's current time when the accumulator is created, not
		// at time zero.
		this.startTime = model.getCurrentTime();
		this.lastTime = this.startTime;
	}

	/**
	 * Closes the period since the last update at the given level, the level in force up to now.
	 */
	@Override
	public void update(double value) {
		// The base class records the level as an observation for the count, minimum and maximum.
		super.update(value);

		double now = model.getCurrentTime();
		// Level 3 held from time 10 to time 14 adds 3 * 4 = 12 to the area.
		sumTotal += value * (now - lastTime);
		lastTime = now;
	}

	/**
	 * Returns the area under the level from the last reset to the last update.
	 */
	public double getSumTotal() {
		return sumTotal;
	}

	/**
	 * Returns the time from the last reset to the last update.
	 */
	public double getTimeSpan() {
		return lastTime - startTime;
	}

	/**
	 * Returns the time-weighted mean level, or 0 over an empty time span.
	 */
	public double getMean() {
		double span = getTimeSpan();
		// Before time has advanced the span is 0, and this avoids a division by zero.
		return span > 0 ? sumTotal / span : 0;
	}

	/**
	 * Starts a new period of observation now.
	 */
	@Override
	public void resetStatistics() {
		super.resetStatistics();

		sumTotal = 0;
		startTime = model.getCurrentTime();
		lastTime = startTime;
	}
}
