package com.belrotro.lsim.simulation.exceptions;

/**
 * Raised when an element name is missing, malformed or names no element of the model.
 */
public class InvalidElementNameException extends RuntimeException
{
	/**
	 * Creates an exception with a message.
	 * @param message the description of the error, or the name that was not found
	 */
	public InvalidElementNameException(String message)
	{
		// Unchecked, unlike SimulationException, so callers need not declare it.
		super(message);
	}
}
