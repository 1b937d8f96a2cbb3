package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

import java.util.HashMap;

/**
 * Parallel event-based split: each catch event attached to the split carries on its own copy of
 * the waiting token when it triggers, without stopping the other events; the token's wait here
 * ends once every attached event has triggered.
 */
public class ANDEventSplitJunction extends XOREventSplitJunction {

	/**
	 * Waiting token to the number of attached events that have triggered for it.
	 */
	private HashMap triggered = new HashMap();

	public ANDEventSplitJunction(IElementContainer container, String name) throws NameAlreadyExistException {
		super(container, name);
	}

	@Override
	public String getBpmnTypeName() {
		return "eventBasedGateway:parallel";
	}

	/**
	 * Counts the trigger; the last event to trigger completes the wait and takes the token
	 * itself, every earlier one a clone, so the others keep waiting.
	 */
	private Token branch(EventTrigger trigger, Token token) {
		// Tokens are the map keys, so lookups go by Token's equals and hashCode. A token not in
		// the map counts as 0 triggers so far.
		Integer count = (Integer) triggered.get(token);
		int done = (count != null ? count.intValue() : 0) + 1;
		// With three attached events, the first two triggers get clones and store counts 1 and 2,
		// and the third reaches 3 and takes the original. With a single attached event, the first
		// trigger completes the wait at once.
		if (done >= getIntermediateEvents().size()) {
			// The entry is dropped before the wait completes, so a finished token leaves no count
			// behind.
			triggered.remove(token);
			completeWait(trigger, token);
			return token;
		}
		triggered.put(token, new Integer(done));
		return cloneToken(trigger, token);
	}

	@Override
	protected Token onTimer(EventTrigger trigger, Token token) {
		// A trigger whose symbol is not accepted goes to the inherited exclusive handling.
		return acceptsSymbol(trigger.getSymbol()) ? branch(trigger, token) : super.onTimer(trigger, token);
	}

	@Override
	protected Token onRule(EventTrigger trigger, Token token) {
		return acceptsSymbol(trigger.getSymbol()) ? branch(trigger, token) : super.onRule(trigger, token);
	}

	@Override
	protected Token onMessage(EventTrigger trigger, Token token) {
		return acceptsSymbol(trigger.getSymbol()) ? branch(trigger, token) : super.onMessage(trigger, token);
	}

	@Override
	protected Token onSignal(EventTrigger trigger, Token token) {
		return acceptsSymbol(trigger.getSymbol()) ? branch(trigger, token) : super.onSignal(trigger, token);
	}

	@Override
	protected void reset() {
		super.reset();
		// Counts are cleared so that a new run starts with no partial waits.
		triggered.clear();
	}

	@Override
	protected Object clone(IElementContainer parent, String name) throws CloneNotSupportedException {
		ANDEventSplitJunction clon = (ANDEventSplitJunction) super.clone(parent, name);
		// The clone gets a fresh map, so its counts are never shared with the original.
		clon.triggered = new HashMap();
		return clon;
	}
}
