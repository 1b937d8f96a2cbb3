package com.belrotro.lsim.simulation.core;

/**
 * How strictly a model is executed: Strict follows the model as drawn, Relaxed lets incomplete
 * elements (such as a timer event without a time) pass tokens straight on.
 */
public enum ModelExecutionConformance {
	Strict,
	/**
	 * New ModelOptions start with Relaxed.
	 */
	Relaxed
}
