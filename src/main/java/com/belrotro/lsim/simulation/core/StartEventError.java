package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Error start event of an event sub-process: the sub-process starts when an error whose code
 * matches the fault name (any error when it has none) is thrown in the enclosing process.
 */
public class StartEventError extends TriggeredStartEvent {

	/**
	 * Null means any error is caught. The constructor leaves it null, so a new event catches every
	 * error until a fault name is set.
	 */
	private String faultName;

	public StartEventError(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:errorEventDefinition";
	}

	/**
	 * Returns the error code caught, or null for any error.
	 */
	public String getFaultName() {
		return faultName;
	}

	public void setFaultName(String value) {
		faultName = value;
	}

	/**
	 * Same as getFaultName.
	 */
	String getErrorCode() {
		return faultName;
	}
}
