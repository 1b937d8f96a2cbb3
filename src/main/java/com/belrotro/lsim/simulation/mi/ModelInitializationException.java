package com.belrotro.lsim.simulation.mi;

/**
 * Thrown when a model cannot be initialized from its initialization event log.
 */
public class ModelInitializationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with the reason.
	 */
	public ModelInitializationException(String message) {
		// Unchecked, so it can leave initialize without being declared there.
		super(message);
	}
}
