package com.belrotro.lsim.simulation.exceptions;

/**
 * Raised when an expression or a statement of the model cannot be compiled.
 */
public class ScriptCompileException extends SimulationException
{
	/**
	 * Creates an exception with a message.
	 * @param message the description of the compile error
	 */
	public ScriptCompileException(String message)
	{
		// Checked, through SimulationException.
		super(message);
	}
}
