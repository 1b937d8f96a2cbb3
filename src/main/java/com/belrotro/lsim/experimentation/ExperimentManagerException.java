package com.belrotro.lsim.experimentation;

/**
 * Thrown when an experiment cannot be loaded, run or reported.
 */
public class ExperimentManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with the reason.
	 */
	public ExperimentManagerException(String message) {
		super(message);
	}

	/**
	 * Wraps the failure that stopped the experiment.
	 */
	public ExperimentManagerException(Throwable cause) {
		// The failure is kept as the cause, and its toString() becomes this exception's message.
		super(cause);
	}
}
