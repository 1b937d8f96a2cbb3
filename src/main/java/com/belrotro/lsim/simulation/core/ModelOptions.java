package com.belrotro.lsim.simulation.core;

/**
 * The options of a model: its time unit and the settings the engine reads while running.
 */
public class ModelOptions {

	/**
	 * Tolerance used when comparing double values in expressions.
	 */
	private static final double DEFAULT_EQUALITY_EPSILON = 1e-9;

	/**
	 * Stored as given. setTimeUnits does not check that the value lies in 0 to 5.
	 */
	private int timeUnits;
	private boolean autoConfigureJunction;
	private long maxTokenArrivalReSampleCount;
	private ModelExecutionConformance executionConformance;

	/**
	 * Creates the options with no time unit, junction auto configuration on, at most 1000
	 * re-samples of a token arrival, and relaxed execution conformance.
	 */
	ModelOptions() {
		this.timeUnits = 0;
		this.autoConfigureJunction = true;
		// Upper bound on re-sampling one token arrival. The count is a long, so it can be set
		// above the int range.
		this.maxTokenArrivalReSampleCount = 1000;
		this.executionConformance = ModelExecutionConformance.Relaxed;
	}

	/**
	 * Returns the tolerance used when comparing double values.
	 */
	public static double getDefaultEqualityEpsilon() {
		// Static and fixed: every model compares doubles with the same tolerance, whatever its
		// options.
		return DEFAULT_EQUALITY_EPSILON;
	}

	/**
	 * Returns the time unit of one unit of simulation time: 0 none, 1 milliseconds, 2 seconds,
	 * 3 minutes, 4 hours, 5 days.
	 */
	public int getTimeUnits() {
		return this.timeUnits;
	}

	/**
	 * Sets the time unit of one unit of simulation time: 0 none, 1 milliseconds, 2 seconds,
	 * 3 minutes, 4 hours, 5 days.
	 */
	public void setTimeUnits(int value) {
		this.timeUnits = value;
	}

	/**
	 * Returns whether the flows of a split junction without conditions share the probability
	 * evenly.
	 */
	public boolean getAutoConfigureJunction() {
		// Starts true. No setter is shown, so only the constructor decides it.
		return this.autoConfigureJunction;
	}

	/**
	 * Returns how often a token arrival may be re-sampled before giving up.
	 */
	public long getMaxTokenArrivalReSampleCount() {
		return this.maxTokenArrivalReSampleCount;
	}

	/**
	 * Returns how strictly the model follows BPMN execution rules.
	 */
	public ModelExecutionConformance getExecutionConformance() {
		return this.executionConformance;
	}
}
