package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

/**
 * Bounds for int values.
 * 
 *
 */
class IntBounds {
	
	/**
	 * The min value allowed for the int values.
	 */
	static final int MIN = 0;
	
	/**
	 * The max value allowed for the int values.
	 */
	static final int MAX = Integer.MAX_VALUE;
}
