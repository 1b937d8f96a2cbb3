package com.belrotro.lsim.simulation.core;

/**
 * The source of a token routed through an element host, usually the event that caught it. Tokens
 * from a primary source are handled by the host element's listener; others pass through.
 */
interface ActivitySource {

	/**
	 * Returns true when the source acts for the host element itself.
	 */
	boolean isPrimary();
}
