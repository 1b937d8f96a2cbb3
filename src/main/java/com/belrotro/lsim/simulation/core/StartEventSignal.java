package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Signal start event: each signal of its name thrown in the model starts a new instance with a
 * token of the event's token type; in an event sub-process it starts the sub-process for every
 * running instance of the enclosing process.
 */
public class StartEventSignal extends TriggeredStartEvent {

	private String signalName;

	public StartEventSignal(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "startEvent:signalEventDefinition";
	}

	public String getSignalName() {
		return signalName;
	}

	public void setSignalName(String value) {
		signalName = value;
	}

	/**
	 * Sets the token type; its tokens are created by the signals, not by an arrival schedule.
	 */
	@Override
	public void setTokenType(TokenType value) {
		super.setTokenType(value);
		if (value != null) {
			value.isActive(false);
		}
	}

	/**
	 * A signal of this event's name was thrown.
	 */
	void catchSignal(Token thrower) throws InvalidSequenceFlowException {
		if (isTriggeredByEvent()) {
			Token[] running = getEnclosingTokens();
			for (int i = 0; i < running.length; i++) {
				// Every enclosing token is triggered; the thrower plays no part in choosing which.
				trigger(running[i]);
			}
		} else {
			// The thrower is not passed on: startInstance receives null here, unlike the message
			// start event, which passes its snapshot.
			startInstance(null);
		}
	}
}
