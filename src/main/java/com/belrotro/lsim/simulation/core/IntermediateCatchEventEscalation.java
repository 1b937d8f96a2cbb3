package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Escalation event attached to a sub-process: it catches the escalations thrown within it whose
 * code matches its escalation code (any escalation when it has none); the token continues on this
 * event's flow, interrupting the sub-process or not.
 */
public class IntermediateCatchEventEscalation extends IntermediateEventEscalation {

	private String escalationCode;

	public IntermediateCatchEventEscalation(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "boundaryEvent:escalationEventDefinition";
	}

	/**
	 * Returns the escalation code caught, or null for any escalation.
	 */
	public String getEscalationCode() {
		return escalationCode;
	}

	public void setEscalationCode(String value) {
		escalationCode = value;
	}

	String escalationCodeOrEmpty() {
		// Null, meaning any escalation, is given as empty.
		return escalationCode != null ? escalationCode : "";
	}

	/**
	 * Returns the escalation code caught; empty for any escalation.
	 */
	String getEscalationRef() {
		return escalationCodeOrEmpty();
	}

	/**
	 * An escalation thrown by an escalation event reached this catcher for the token.
	 */
	void catchEscalation(Token token) throws InvalidSequenceFlowException {
		// Escalations from an event and from the process both end in trigger, so they continue the
		// same way.
		trigger(token);
	}

	/**
	 * An escalation thrown by the process reached this catcher for the token.
	 */
	void handleEscalation(Token token) throws InvalidSequenceFlowException {
		catchEscalation(token);
	}
}
