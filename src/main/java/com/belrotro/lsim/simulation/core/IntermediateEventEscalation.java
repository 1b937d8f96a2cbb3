package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Base of the escalation events. A token arriving through a sequence flow passes straight on;
 * throwing and catching are added by the subclasses.
 */
public abstract class IntermediateEventEscalation extends IntermediateCatchEventBase {

	protected IntermediateEventEscalation(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// A token never waits here. It is located, counted as started, and then completed and
		// forwarded in the same call.
		token.setLocation(this);
		token.setState(1);
		updateNumberOfTokensStarted();
		completeAndForward(token);
	}

	@Override
	Token interruptHost(ElementEventListener listener, EventTrigger trigger, Token token) {
		// Host interruption from this event is reported to the listener as an escalation.
		return listener.onEscalationEvent(trigger, token);
	}
}
