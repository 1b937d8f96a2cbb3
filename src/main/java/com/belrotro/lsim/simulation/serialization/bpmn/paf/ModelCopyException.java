package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Thrown when the model of an experiment cannot be copied for a replication.
 */
public class ModelCopyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with the reason.
	 */
	public ModelCopyException(String message) {
		// Unchecked, so a failed copy propagates without throws clauses.
		super(message);
	}
}
