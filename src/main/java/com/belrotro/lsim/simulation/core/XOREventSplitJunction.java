package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Exclusive event-based split: an arriving token waits here while the catch events attached to
 * the split wait for it; the first event to trigger carries the token on its own flow and stops
 * the others. When instantiating with a token type, the attached timer events create the tokens
 * themselves.
 */
public class XOREventSplitJunction extends Junction {

	/**
	 * Each junction owns its attached events; clone gives the copy its own list.
	 */
	private IntermediateEvents intermediateEvents = new IntermediateEvents(this);
	private boolean instantiate;
	private TokenType tokenType;

	public XOREventSplitJunction(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "eventBasedGateway";
	}

	/**
	 * Returns the catch events attached to this split.
	 */
	public IntermediateEvents getIntermediateEvents() {
		return intermediateEvents;
	}

	@Override
	AttachedEventList getBoundEvent() {
		return intermediateEvents;
	}

	/**
	 * Whether the split starts new process instances instead of routing arriving tokens.
	 */
	public boolean isInstantiate() {
		return instantiate;
	}

	public void setInstantiate(boolean value) {
		instantiate = value;
	}

	/**
	 * The type of the tokens an instantiating split creates.
	 */
	public TokenType getTokenType() {
		return tokenType;
	}

	public void setTokenType(TokenType value) {
		tokenType = value;
	}

	/**
	 * Tokens ended here by an interruption rather than carried on by an event.
	 */
	public long getNumberOfTokensTerminated() {
		// This reads the same counter as discarded tokens; there is no separate terminated count.
		return getNumberOfTokensDiscarded();
	}

	@Override
	protected void addToken(Token token) throws InvalidSequenceFlowException {
		super.addToken(token);
		// The start is counted and the token placed here before startToken hands it to the
		// attached events.
		updateTokenStarted(token);
		token.setLocation(this);
		// waiting for an event, as at a catch event (8), not for a resource (4)
		token.setState(8);
		intermediateEvents.startToken(token);
	}

	/**
	 * Only the events attached to this split may carry its tokens on.
	 */
	@Override
	boolean acceptsSymbol(Symbol symbol) {
		// Only attached events pass this check, so completeWait counts a wait only for those
		// triggers.
		return intermediateEvents.contains(symbol);
	}

	/**
	 * An attached event has triggered for the token: its wait here is over.
	 */
	void completeWait(EventTrigger trigger, Token token) {
		// A trigger from a symbol not attached here still reaches the base handler, but no waiting
		// time or completion is recorded for it.
		if (acceptsSymbol(trigger.getSymbol())) {
			updateTimeWaiting(token);
			updateTokenCompleted(token);
		}
	}

	@Override
	protected Token onTimer(EventTrigger trigger, Token token) {
		// The wait statistics are updated before the base handler runs. The rule, message and
		// signal handlers below follow the same order.
		completeWait(trigger, token);
		return super.onTimer(trigger, token);
	}

	@Override
	protected Token onRule(EventTrigger trigger, Token token) {
		completeWait(trigger, token);
		return super.onRule(trigger, token);
	}

	@Override
	protected Token onMessage(EventTrigger trigger, Token token) {
		completeWait(trigger, token);
		return super.onMessage(trigger, token);
	}

	@Override
	protected Token onSignal(EventTrigger trigger, Token token) {
		completeWait(trigger, token);
		return super.onSignal(trigger, token);
	}

	@Override
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		XOREventSplitJunction clon = (XOREventSplitJunction) super.clone(parent, name);
		// The copied events are bound to the clone, so triggers on the copy refer to the copy's
		// own junction.
		clon.intermediateEvents = (IntermediateEvents) intermediateEvents.clone(clon);
		return clon;
	}
}
