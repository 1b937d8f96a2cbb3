package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Message throw event: an arriving token sends a message, carrying its attributes and context,
 * on each outgoing message flow and continues at once.
 */
public class IntermediateThrowEventMessage extends IntermediateEventMessage {

	public IntermediateThrowEventMessage(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		updateNumberOfTokensStarted();
		token.setLocation(this);
		// One message per outgoing message flow; with none, the token just completes.
		for (int i = 0; i < getOutgoingMessageFlows().size(); i++) {
			recordSent();
			((MessageFlow) getOutgoingMessageFlows().get(i)).sendMessage(token);
		}
		// The token completes only after all messages are sent, without waiting for any reply.
		completeToken(token);
	}
}
