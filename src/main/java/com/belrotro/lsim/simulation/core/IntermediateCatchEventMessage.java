package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Message catch event: a token waits here (or, attached, on its activity) for a message of its
 * context on an incoming message flow; a message arriving by itself after the BPSim inter-trigger
 * time releases it too.
 */
public class IntermediateCatchEventMessage extends IntermediateEventMessage {

	/**
	 * Built in the field initializer and bound to this event; clone gives each copy its own
	 * trigger.
	 */
	private InterTrigger interTrigger = createInterTrigger();
	private boolean interrupting = true;

	public IntermediateCatchEventMessage(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	private InterTrigger createInterTrigger() {
		return new InterTrigger(this) {
			@Override
			void fire(Token token) throws InvalidSequenceFlowException {
				receive(token);
			}
		};
	}

	public Expression getInterTriggerTime() {
		return interTrigger.getTime();
	}

	public Expression getInterTriggerProbability() {
		return interTrigger.getProbability();
	}

	public Expression getTriggerCount() {
		return interTrigger.getTriggerCount();
	}

	@Override
	public boolean isInterrupting() {
		return interrupting;
	}

	public void setInterrupting(boolean value) {
		interrupting = value;
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		interTrigger.schedule(token);
	}

	@Override
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		boolean started = super.start(token);
		if (!started) {
			interTrigger.schedule(token);
		}
		return started;
	}

	@Override
	protected void stop(Token token) {
		interTrigger.cancel(token);
	}

	@Override
	protected void completeToken(Token token) throws InvalidSequenceFlowException {
		// Cancelled first so a token completed by a real message cannot also be released later by
		// its scheduled occurrence.
		interTrigger.cancel(token);
		super.completeToken(token);
	}

	/**
	 * The inter-trigger time passed: a message counts as received for the token, which goes on
	 * from here, or is taken off its activity when attached.
	 */
	private void receive(Token token) throws InvalidSequenceFlowException {
		// Recorded as received even when the host gives no token back and nothing continues.
		recordReceived();
		Token out = token;
		if (!isInNormalFlow()) {
			EventTrigger trigger = new EventTrigger(this);
			ElementEventListener listener = getHost().getElement().getIntermediateEventsListener();
			out = isInterrupting() ? listener.onMessageEvent(trigger, token) : listener.cloneToken(trigger, token);
			if (out == null) {
				return;
			}
			// Only a token taken from the host is moved here and counted as started; in normal
			// flow the token is already here.
			out.setLocation(this, false);
			updateNumberOfTokensStarted();
		}
		recordServiced();
		completeToken(out);
	}

	@Override
	protected void reset() {
		super.reset();
		interTrigger.clear();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		IntermediateCatchEventMessage result = (IntermediateCatchEventMessage) super.clone(container, name);
		// Only while the copy still shares this trigger is it given its own, bound to the copy.
		if (result.interTrigger == interTrigger) {
			result.interTrigger = result.createInterTrigger();
			result.interTrigger.copySettings(interTrigger);
		}
		return result;
	}
}
