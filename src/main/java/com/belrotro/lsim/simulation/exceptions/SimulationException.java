package com.belrotro.lsim.simulation.exceptions;

/**
 * Base of the checked exceptions raised while a model is built or run.
 */
public class SimulationException extends Exception
{
	/**
	 * Creates an exception with a message.
	 * @param message the description of the error
	 */
	public SimulationException(String message)
	{
		// Checked, so every method that lets it pass must declare it.
		super(message);
	}

	/**
	 * Creates an exception that wraps its cause.
	 * @param cause the error that stopped the simulation
	 */
	public SimulationException(Throwable cause)
	{
		// Without a message, getMessage is taken from the cause's toString, as Throwable does.
		super(cause);
	}
}
