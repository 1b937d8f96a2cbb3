package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * A task that waits for a message: a token arriving waits until a message reaches the task
 * through an incoming message flow, then works like a {@link Task}. As an alternative of an
 * event-based gateway it takes the token at once when a message for the token's context is
 * already there.
 */
public class ReceiveTask extends Task {

	public ReceiveTask(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "receiveTask";
	}

	@Override
	void beginWork(Token token) throws InvalidSequenceFlowException {
		// The Task work is deferred, and the token waits until messageReceived starts it.
		waitForMessage(token);
	}

	/**
	 * With its message the token goes on to the resources and the work.
	 */
	@Override
	void messageReceived(Token token) throws InvalidSequenceFlowException {
		super.beginWork(token);
	}

	/**
	 * Taken at once by the host's token when a message for its context has already been delivered:
	 * the host gives up the token and the task receives it.
	 */
	@Override
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		// Returning false leaves the token with the host. True is returned once a snapshot is
		// found, even when the host gives back no token.
		if (getIncomingMessageFlows().size() == 0 || getHost() == null)
			return false;
		FlowSnapshot snapshot = token.getContext().getMessageRoute().findSnapshot(getIncomingMessageFlows());
		if (snapshot == null)
			return false;
		// The host may return null, and then nothing enters this task.
		Token taken = getHost().routeCancelToken(new EventTrigger(this), token);
		if (taken != null) {
			// The message's attributes are merged before the token enters, so the work sees them.
			taken.getAttributes().merge(snapshot.getAttributes());
			addToken(taken);
		}
		return true;
	}

	/**
	 * As an alternative of an event-based gateway, a message arriving takes the host's token for
	 * this task: the host gives the token up and it enters here, where the message waits for it.
	 */
	@Override
	protected void addMessage(FlowSnapshot snapshot) throws InvalidSequenceFlowException {
		// The host is asked first, and the token is added only after super.addMessage, so the
		// message is already waiting when the token arrives.
		Token taken = getHost() != null ? getHost().routeFlowSnapshot(new EventTrigger(this), snapshot) : null;
		super.addMessage(snapshot);
		if (taken != null)
			addToken(taken);
	}

	public double getAverageNumberOfTokensWaiting() {
		return getAverageNumberOfTokensWaitingForMessage();
	}

	/**
	 * Returns the average time a token waited for its message.
	 */
	public double getAverageTokenWaitTime() {
		return getAverageTokenWaitTimeForMessage();
	}
}
