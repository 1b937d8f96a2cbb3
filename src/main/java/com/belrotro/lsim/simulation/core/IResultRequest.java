package com.belrotro.lsim.simulation.core;

import java.util.ArrayList;

/**
 * A result requested for a simulation run; held by the {@link ResultsElement}, which updates it
 * at its scheduled times or at the end of the run.
 */
public interface IResultRequest {

	/**
	 * Returns the name the request is looked up by.
	 */
	String getName();

	/**
	 * Returns the values recorded so far, as {@link ResultRequestValue} items.
	 */
	ArrayList getValues();

	/**
	 * Records the current value.
	 */
	void update();

	/**
	 * Resets the statistics the value is read from.
	 */
	void resetStatistics();

	/**
	 * Drops the recorded values.
	 */
	void reset();
}
