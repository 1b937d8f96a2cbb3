package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Ends the path by throwing an error, named by its fault name, to the nearest enclosing handler:
 * an error catch event attached to an enclosing sub-process or an error start event of an event
 * sub-process.
 */
public class EndEventError extends EndEvent {

	private String faultName;

	public EndEventError(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "endEvent:errorEventDefinition";
	}

	/**
	 * Returns the error code thrown, or null.
	 */
	public String getFaultName() {
		return faultName;
	}

	public void setFaultName(String value) {
		faultName = value;
	}

	/**
	 * Throws the error; a token whose process a handler interrupted is left to that handler, and a
	 * token no handler caught ends here as usual.
	 */
	@Override
	protected void finaliseToken(Token token) throws InvalidSequenceFlowException {
		// A null fault name is thrown as the empty string, so throwError is never given null.
		getProcess().throwError(token, faultName != null ? faultName : "", this);
		// Checked after the throw: a pending token now belongs to the handler and is neither
		// passed on nor removed here.
		if (!token.isPending()) {
			super.finaliseToken(token);
		}
	}
}
