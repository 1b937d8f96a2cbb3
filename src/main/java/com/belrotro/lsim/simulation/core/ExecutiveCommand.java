package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.SimulationException;

/**
 * A command the executive runs once the conditional events have settled, such as a statistics
 * reset asked for while events were running.
 */
interface ExecutiveCommand {

	/**
	 * Runs the command.
	 * @return true when the command is done and can be dropped
	 */
	boolean execute() throws SimulationException;

	/** Returns the time the command was issued for. */
	double getTime();

	/** Releases what the command holds. */
	void dispose();
}
