package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A task that sends a message: when the work on a token is done, a message goes out through each
 * outgoing message flow and the token completes.
 */
public class SendTask extends Task {

	public SendTask(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		// Type name written for this element in BPMN output.
		return "sendTask";
	}

	@Override
	void workDone(Token token) throws InvalidSequenceFlowException {
		// Messages go out before the token is finished, so they leave at the same simulation time
		// and before the token moves on.
		sendMessages(token);
		finishToken(token);
	}
}
