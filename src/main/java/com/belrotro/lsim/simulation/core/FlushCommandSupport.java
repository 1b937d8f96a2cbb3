package com.belrotro.lsim.simulation.core;

/**
 * Support for the commands the executive runs after each step of a run (see
 * Executive.addFlushCommand), such as writers that flush what they collected.
 */
final class FlushCommandSupport {

	/**
	 * Never instantiated: the class only holds the nested command interface.
	 */
	private FlushCommandSupport() {
	}

	/** A command run after each step of a run. */
	interface IFlushCommand {
		/** Runs the command. */
		void flush();
	}
}
