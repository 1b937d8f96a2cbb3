package com.belrotro.lsim.simulation.mi;

/**
 * Reads the events of an initialization log one by one.
 */
public interface InitializationReader {

	/**
	 * Returns the next event, or null at the end of the log.
	 */
	InitializationEvent read();

	/**
	 * Releases the log.
	 */
	void close();
}
