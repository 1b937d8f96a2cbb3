package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.exceptions.SimulationException;

import java.text.MessageFormat;

/**
 * Message start event: each message arriving on an incoming message flow starts a new instance
 * with a token of the event's token type, which takes the message's attributes and context (so
 * the instance can reply to the sender). In an event sub-process the message starts the
 * sub-process for the enclosing instance sharing the message's context.
 */
public class StartEventMessage extends TriggeredStartEvent {

	public StartEventMessage(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:messageEventDefinition";
	}

	/**
	 * Warns (26) when no message flow leads to the event.
	 */
	@Override
	protected void initialize() throws SimulationException {
		super.initialize();
		if (getIncomingMessageFlows().size() == 0) {
			String message = MessageFormat.format(getRB().getString("StartEventMessage_No_Inbound_MessageFlow_fmt"),
					new Object[] { getLoggableName() });
			// Only a warning, so initialization goes on when the event has no incoming message
			// flow.
			getModel().getModelEventManager().onModelWarning(this, 26, message);
		}
	}

	/**
	 * Sets the token type; its tokens are created by the messages, not by an arrival schedule.
	 */
	@Override
	public void setTokenType(TokenType value) {
		super.setTokenType(value);
		if (value != null) {
			value.isActive(false);
		}
	}

	@Override
	protected void addMessage(FlowSnapshot snapshot) throws InvalidSequenceFlowException {
		if (isTriggeredByEvent()) {
			// The message belongs to the enclosing instance that shares its context.
			Token[] running = getEnclosingTokens();
			for (int i = 0; i < running.length; i++) {
				// Contexts are compared by identity. Every enclosing token sharing the message's
				// context is triggered, and none is triggered if no context matches.
				if (running[i].getContext() == snapshot.getContext()) {
					trigger(running[i]);
				}
			}
		} else {
			startInstance(snapshot);
		}
	}
}
