package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Escalation start event of an event sub-process: the sub-process starts when an escalation
 * whose code matches (any escalation when it has no code) is thrown in the enclosing process.
 */
public class StartEventEscalation extends TriggeredStartEvent {

	private String escalationCode;

	public StartEventEscalation(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:escalationEventDefinition";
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
		// Null becomes the empty string so callers comparing codes need no null check, while
		// getEscalationCode still returns null.
		return escalationCode != null ? escalationCode : "";
	}

	/**
	 * Same as escalationCodeOrEmpty.
	 */
	String getEscalationRef() {
		return escalationCodeOrEmpty();
	}

	/**
	 * An escalation event threw an escalation caught here, for the token.
	 */
	void startEscalation(Token token) throws InvalidSequenceFlowException {
		// The code is not compared here; this triggers for the token whatever it is.
		trigger(token);
	}
}
