package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * Provides access to the Executive
 */
public final class ExecutiveProxy {

	/**
	 * Execute the conditional event set on an executive
	 * @param executive
	 * @throws SimulationException
	 */
	public static void processConditionalEventSet(Executive executive) throws SimulationException {
		// Runs the protected conditional processing from outside the package, repeating until no
		// more events fire.
		executive.processConditionalEventSet();
	}

}
