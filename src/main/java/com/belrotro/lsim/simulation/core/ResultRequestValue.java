package com.belrotro.lsim.simulation.core;

/**
 * One value recorded by a result request, with the simulation time it was taken at.
 */
public class ResultRequestValue {

	private double time;
	private double value;

	/**
	 * Both values are set only here; the class has no setters, so a recorded value never changes
	 * afterwards.
	 */
	public ResultRequestValue(double time, double value) {
		this.time = time;
		this.value = value;
	}

	/** Returns the simulation time the value was taken at. */
	public double getTime() {
		return this.time;
	}

	/** Returns the value. */
	public double getValue() {
		return this.value;
	}
}
