package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Fires when a token waited too long at an intermediate event: the event's complete method is
 * called with this entity.
 */
class TokenTimeoutEvent extends Entity {

	/**
	 * Its complete method is called when this entity activates.
	 */
	private final IntermediateEvent owner;
	private final Token token;

	TokenTimeoutEvent(Model model, IntermediateEvent owner, Token token) {
		super(model);
		this.owner = owner;
		this.token = token;
	}

	/** Returns the waiting token. */
	Token getToken() {
		return token;
	}

	@Override
	protected void activate() throws InvalidSequenceFlowException {
		// Passes itself, so the owner reaches the waiting token through getToken. A sequence flow
		// error propagates out of activate.
		owner.complete(this);
	}
}
