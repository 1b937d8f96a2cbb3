package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * The loop block at the end of a multi-instance loop. Instance tokens of a thread group are
 * collected by the continuation; a token outside any thread group leaves as usual.
 */
abstract class MultiInstanceLoopBlockEnd extends ContinuationCallback {

	MultiInstanceLoopBlockEnd(Symbol symbol) {
		super(symbol);
	}

	@Override
	protected boolean routeToken(Token token) throws InvalidSequenceFlowException {
		// A token without a thread group returns true and leaves as usual. Only instance tokens
		// reach the continuation.
		if (getLoopInfo().getThreadGroup(token) == null)
			return true;
		return super.routeToken(token);
	}
}
