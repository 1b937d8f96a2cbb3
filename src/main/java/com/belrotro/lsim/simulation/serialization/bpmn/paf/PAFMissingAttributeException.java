package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Thrown when a BPSim parameter lacks an attribute it needs (or holds an unusable value), so its
 * value cannot be built. Unchecked: PAFParameters collects the messages of several and throws one.
 */
public class PAFMissingAttributeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message and no cause, because only messages are collected and combined.
	 */
	public PAFMissingAttributeException(String message) {
		super(message);
	}
}
