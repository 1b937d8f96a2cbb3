package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A task that calls a service: as the work on a token starts, a request message goes out through
 * each outgoing message flow; after the task time the token waits for the reply through an
 * incoming message flow, and completes when the reply arrives. Without incoming message flows
 * no reply is awaited.
 */
public class ServiceTask extends Task {

	public ServiceTask(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "serviceTask";
	}

	@Override
	void startWork(Token token) throws InvalidSequenceFlowException {
		// The base start runs first, then the request goes out at the same simulation time.
		super.startWork(token);
		sendMessages(token);
	}

	@Override
	void workDone(Token token) throws InvalidSequenceFlowException {
		// With incoming message flows the token waits for a reply; without them it completes
		// straight after the task time.
		if (getIncomingMessageFlows().size() > 0)
			waitForMessage(token);
		else
			finishToken(token);
	}
}
