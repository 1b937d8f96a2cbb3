package com.belrotro.lsim.simulation.exceptions;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Raised when a token cannot move along the sequence flows of an element.
 */
public class InvalidSequenceFlowException extends SimulationException
{
	private Element element;

	/**
	 * Creates an exception with a message.
	 * @param element the element whose flows are invalid
	 * @param message the description of the error
	 */
	public InvalidSequenceFlowException(Element element, String message)
	{
		super(message);
		// The element is stored as given and returned by getElement.
		this.element = element;
	}

	/**
	 * Creates an exception that wraps its cause.
	 * @param element the element whose flows are invalid
	 * @param cause the error raised while the token moved
	 */
	public InvalidSequenceFlowException(Element element, Throwable cause)
	{
		super(cause);
		// getMessage comes from the cause, as Throwable builds it.
		this.element = element;
	}

	/**
	 * Returns the element whose flows are invalid.
	 * @return Element
	 */
	public Element getElement()
	{
		return element;
	}
}
