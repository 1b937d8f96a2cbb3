package com.belrotro.lsim.simulation.exceptions;

/**
 * Raised when a value lies outside the range that a calculation accepts.
 */
public class OutOfBoundsException extends SimulationException
{
	/**
	 * Creates an exception with a message.
	 * @param message the description of the value out of bounds
	 */
	public OutOfBoundsException(String message)
	{
		// Checked, through SimulationException.
		super(message);
	}
}
