package com.belrotro.lsim.simulation.exceptions;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Raised when an event cannot be placed on the simulation's event calendar, for example at an
 * invalid time. The element and the property that gave the time may be attached.
 */
public class InvalidSimulationEventException extends RuntimeException
{
	private Element element;
	private String propertyName;

	/**
	 * Creates an exception for the element and property that gave the event.
	 * @param message the description of the error
	 * @param element the owning element, or null
	 * @param propertyName the name of the property that gave the event's time
	 */
	public InvalidSimulationEventException(String message, Element element, String propertyName)
	{
		// Unchecked, so callers need not declare it. Both the element and the property name may be
		// null.
		super(message);
		this.element = element;
		this.propertyName = propertyName;
	}

	/**
	 * Returns the owning element, or null.
	 * @return Element
	 */
	public Element getElement()
	{
		return element;
	}

	/**
	 * Returns the name of the property that gave the event's time, or null.
	 * @return String
	 */
	public String getPropertyName()
	{
		return propertyName;
	}
}
