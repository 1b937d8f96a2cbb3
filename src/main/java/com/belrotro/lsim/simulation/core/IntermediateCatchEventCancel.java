package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Cancel event attached to a transaction sub-process: when a cancel end event inside it is
 * reached, the sub-process output hands the token here; the sub-process is cancelled and its
 * token continues on this event's flow.
 */
public class IntermediateCatchEventCancel extends IntermediateCatchEventBase {

	public IntermediateCatchEventCancel(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "boundaryEvent:cancelEventDefinition";
	}

	/**
	 * The sub-process was cancelled for the token.
	 */
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		// Reaching this event is the occurrence itself; the token never waits here.
		trigger(token);
	}

	/**
	 * A cancellation always interrupts.
	 */
	@Override
	public boolean isInterrupting() {
		return true;
	}

	/**
	 * A token whose sub-process a cancel end event has already cancelled (Process.onCancel ran
	 * then) is not cancelled again: only its token in the enclosing process goes on from here.
	 */
	@Override
	Token interruptHost(ElementEventListener listener, EventTrigger trigger, Token token) {
		if (token.isCancel()) {
			// When the cancelled inner token has a parent, the parent continues on this event's
			// flow instead.
			return token.getParentToken() != null ? token.getParentToken() : token;
		}
		return super.interruptHost(listener, trigger, token);
	}
}
