package com.belrotro.lsim.simulation.exceptions;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Raised when an element is added to a container that already holds an element of the same name.
 */
public class NameAlreadyExistException extends SimulationException
{
	private Element element;

	/**
	 * Creates an exception for an element whose name is taken.
	 * @param element the element that could not be added
	 * @param message the description of the error
	 */
	public NameAlreadyExistException(Element element, String message)
	{
		// Checked, through SimulationException, so element constructors must declare it.
		super(message);
		this.element = element;
	}

	/**
	 * Returns the element that could not be added.
	 * @return Element
	 */
	public Element getElement()
	{
		return element;
	}
}
