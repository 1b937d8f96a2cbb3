package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Base of the helpers that carry out part of an activity on behalf of a symbol: loop handlers,
 * multi-instance branches and control gateways.
 */
abstract class ActivityBase extends LoopBlock {

	ActivityBase(Symbol symbol) {
		super(symbol);
	}

	/**
	 * Returns the symbol this activity works for.
	 */
	Symbol getSymbol() {
		return getOwner();
	}

	/**
	 * Returns the symbol each pass of the activity is handed to: the symbol itself.
	 */
	Symbol getTarget() {
		// Subclasses may override this to hand each pass to a different symbol.
		return getSymbol();
	}

	/**
	 * Lets the token go on past the symbol, through its first outgoing sequence flow.
	 */
	void proceed(Token token) throws InvalidSequenceFlowException {
		// Only flow 0 is used; any further outgoing flows are ignored.
		getSymbol().getOutgoingSequenceFlows().elementAt(0).addToken(token, true);
	}
}
