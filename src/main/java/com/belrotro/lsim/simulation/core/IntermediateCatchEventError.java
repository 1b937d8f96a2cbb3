package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Error event attached to an activity: it catches the errors thrown within the activity whose
 * code matches its fault name (any error when it has none); the activity is interrupted and its
 * token continues on this event's flow.
 */
public class IntermediateCatchEventError extends IntermediateCatchEventBase {

	private String faultName;

	public IntermediateCatchEventError(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "boundaryEvent:errorEventDefinition";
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
	 * Returns the error code caught; empty for any error.
	 */
	public String getErrorCode() {
		// Same as getFaultName but never null.
		return faultName != null ? faultName : "";
	}

	/**
	 * An error was thrown to this event for the token.
	 */
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// An error thrown to this event is the occurrence itself; no token waits here.
		trigger(token);
	}

	/**
	 * An error always interrupts.
	 */
	@Override
	public boolean isInterrupting() {
		return true;
	}

	@Override
	Token interruptHost(ElementEventListener listener, EventTrigger trigger, Token token) {
		return listener.onErrorEvent(trigger, token);
	}
}
