package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.HashSet;

/**
 * Base of the catch events: in normal flow a token waits here (state 8) until the event occurs;
 * attached to an activity the event waits on the activity's tokens and, when it occurs, the
 * activity is interrupted and its token continues on the event's flow, or (non-interrupting) a
 * copy of the token does. The event occurs when its trigger reaches it, or by itself after its
 * BPSim inter-trigger time.
 */
abstract class IntermediateCatchEventBase extends IntermediateEvent {

	/**
	 * Built in the field initializer and bound to this event; clone gives each copy its own, or
	 * the copy would fire on the original.
	 */
	private InterTrigger interTrigger = createInterTrigger();
	private boolean interrupting = true;
	/**
	 * Tokens waiting here in normal flow, or host tokens this attached event waits on.
	 */
	private HashSet waiting = new HashSet();

	IntermediateCatchEventBase(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	private InterTrigger createInterTrigger() {
		return new InterTrigger(this) {
			@Override
			void fire(Token token) throws InvalidSequenceFlowException {
				trigger(token);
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

	/**
	 * Returns the number of tokens waiting for this event.
	 */
	public long getNumberOfTokensWaiting() {
		long result = 0;
		// A definition holds no tokens itself; its count is the sum over its clones.
		if (isDefinition()) {
			for (int i = 0; i < getClones().size(); i++) {
				result += ((IntermediateCatchEventBase) getClones().elementAt(i)).getNumberOfTokensWaiting();
			}
		} else {
			result = waiting.size();
		}
		return result;
	}

	/**
	 * Returns the tokens waiting for this event, in no fixed order.
	 */
	Token[] getWaitingTokens() {
		return (Token[]) waiting.toArray(new Token[waiting.size()]);
	}

	/**
	 * A token arriving through a sequence flow waits here for the event.
	 */
	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		updateNumberOfTokensStarted();
		token.setLocation(this);
		token.setState(8);
		waiting.add(token);
		interTrigger.schedule(token);
	}

	/**
	 * The host started the token: this attached event waits on it. Returns false so the other
	 * events of the host start too.
	 */
	@Override
	protected boolean start(Token token) throws InvalidSequenceFlowException {
		waiting.add(token);
		interTrigger.schedule(token);
		return false;
	}

	@Override
	protected void stop(Token token) {
		waiting.remove(token);
		interTrigger.cancel(token);
	}

	/**
	 * The event occurred for the token: a token waiting here goes on; for an attached event the
	 * host gives up the token, or a copy when not interrupting, which goes on from here.
	 */
	void trigger(Token token) throws InvalidSequenceFlowException {
		Token out = token;
		// A host token is located at the host, not here, so when there is a host it is handled as
		// attached.
		boolean here = equals(token.getLocation());
		boolean attached = getHost() != null && !here;
		if (attached) {
			EventTrigger eventTrigger = new EventTrigger(this);
			ElementEventListener listener = getHost().getElement().getIntermediateEventsListener();
			out = isInterrupting() ? interruptHost(listener, eventTrigger, token) : listener.cloneToken(eventTrigger, token);
		}
		// A non-interrupting event keeps waiting on the host token, up to its trigger count.
		if (attached && !isInterrupting() && out != token) {
			interTrigger.schedule(token);
		} else {
			waiting.remove(token);
			interTrigger.cancel(token);
		}
		// Null means the host gave no token to continue from here.
		if (out == null) {
			return;
		}
		// A token that waited here was already counted and located in addToken; only a token from
		// the host is counted and moved now.
		if (!here) {
			updateNumberOfTokensStarted();
			out.setLocation(this, false);
		}
		completeAndForward(out);
	}

	/**
	 * Has the host interrupted for the token by this kind of event, and returns the token that
	 * continues from here (null for none); by default the host is cancelled.
	 */
	Token interruptHost(ElementEventListener listener, EventTrigger trigger, Token token) {
		return listener.onCancelEvent(trigger, token);
	}

	private void drop(Token token) {
		waiting.remove(token);
		interTrigger.cancel(token);
	}

	@Override
	protected Token onMessage(EventTrigger trigger, Token token) {
		super.onMessage(trigger, token);
		// The token leaves through this trigger, so its wait and any scheduled occurrence are
		// dropped before it is counted.
		drop(token);
		updateNumberOfTokensTerminated();
		return token;
	}

	@Override
	protected Token onSignal(EventTrigger trigger, Token token) {
		super.onSignal(trigger, token);
		drop(token);
		updateNumberOfTokensTerminated();
		return token;
	}

	@Override
	protected Token onRule(EventTrigger trigger, Token token) {
		super.onRule(trigger, token);
		drop(token);
		updateNumberOfTokensTerminated();
		return token;
	}

	@Override
	protected Token onTimer(EventTrigger trigger, Token token) {
		super.onTimer(trigger, token);
		drop(token);
		updateNumberOfTokensTerminated();
		return token;
	}

	@Override
	protected Token onEscalation(EventTrigger trigger, Token token) {
		super.onEscalation(trigger, token);
		drop(token);
		updateNumberOfTokensTerminated();
		return token;
	}

	@Override
	protected Token onCancel(EventTrigger trigger, Token token) {
		super.onCancel(trigger, token);
		drop(token);
		updateNumberOfTokensTerminated();
		return token;
	}

	@Override
	protected Token onError(EventTrigger trigger, Token token) {
		super.onError(trigger, token);
		drop(token);
		// An error counts the token as failed; the other triggers count it as terminated.
		updateNumberOfTokensFailed();
		return token;
	}

	@Override
	protected void onTerminate(EndEventTerminate trigger, Token token) throws InvalidSequenceFlowException {
		super.onTerminate(trigger, token);
		drop(token);
		updateNumberOfTokensTerminated();
	}

	@Override
	protected void reset() {
		super.reset();
		waiting.clear();
		interTrigger.clear();
	}

	@Override
	protected Object clone(IElementContainer container, String name) throws CloneNotSupportedException {
		// An element already in the container under this name is returned unchanged, so cloning
		// twice into one container yields one element.
		IntermediateCatchEventBase result = (IntermediateCatchEventBase) container.getElements().find(name);
		if (result == null) {
			result = (IntermediateCatchEventBase) super.clone(container, name);
			// The copy gets its own set and a trigger bound to itself rather than to the original.
			result.waiting = new HashSet();
			result.interTrigger = result.createInterTrigger();
			result.interTrigger.copySettings(interTrigger);
		}
		return result;
	}
}
