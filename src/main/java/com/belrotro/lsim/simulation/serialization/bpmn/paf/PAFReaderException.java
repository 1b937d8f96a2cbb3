package com.belrotro.lsim.simulation.serialization.bpmn.paf;

/**
 * Unchecked exception wrapping a failure met while reading or applying BPSim parameters, such as a
 * name clash or an expression that does not compile.
 */
public class PAFReaderException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * The exception is unchecked, so it can pass out of the post-load commands' execute, which
	 * declares only NameAlreadyExistException.
	 */
	public PAFReaderException(Throwable cause) {
		super(cause);
	}

	public PAFReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
