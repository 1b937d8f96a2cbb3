package com.belrotro.lsim.simulation.random;

/**
 * A stream of pseudo-random numbers uniformly distributed in [0, 1).
 */
public interface INumberStream {

	/** Returns the next number of the stream, in [0, 1). */
	double next();
}
