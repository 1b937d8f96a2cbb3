package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Ends the path by throwing an escalation, named by its escalation code, to the nearest
 * enclosing handler: an escalation catch event attached to an enclosing sub-process or an
 * escalation start event of an event sub-process.
 */
public class EndEventEscalation extends EndEvent {

	private String escalationCode;

	public EndEventEscalation(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "endEvent:escalationEventDefinition";
	}

	/**
	 * Returns the escalation code thrown, or null.
	 */
	public String getEscalationCode() {
		return escalationCode;
	}

	public void setEscalationCode(String value) {
		escalationCode = value;
	}

	/**
	 * Throws the escalation; a token whose process an interrupting handler interrupted is left to
	 * that handler, and a token no such handler caught ends here as usual.
	 */
	@Override
	protected void finaliseToken(Token token) throws InvalidSequenceFlowException {
		// A null escalation code is thrown as the empty string rather than null.
		getProcess().throwEscalation(token, escalationCode != null ? escalationCode : "", this);
		// A token still pending after the throw is left to the handler that took it; otherwise it
		// is finalised as at a plain end event.
		if (!token.isPending()) {
			super.finaliseToken(token);
		}
	}
}
