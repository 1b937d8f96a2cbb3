package com.belrotro.lsim.simulation.serialization;

/**
 * Raised when the model file holds data that cannot be read back (unknown type names, invalid
 * codes); unchecked, so the readers can throw it from any depth.
 */
class SerializationException extends RuntimeException {
	/**
	 * Fixed, so serialized forms stay readable; the class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;

	SerializationException(String message) {
		super(message);
	}

	SerializationException(Throwable cause) {
		super(cause);
	}

	SerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
