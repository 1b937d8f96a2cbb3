package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * The way a token takes for one more pass through the body of a standard loop: in at the start
 * block's symbol, and back to the loop start when it reaches the end block.
 */
class LoopBodyRoute {
	private StandardLoopBlockStart start;
	private StandardLoopBlockEnd end;

	LoopBodyRoute(StandardLoopBlockStart start, StandardLoopBlockEnd end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * Sends the token through the body once. Without an end block there is nothing to come back
	 * to, so the pass is the last one.
	 */
	void routeToken(Token token) throws InvalidSequenceFlowException {
		// The end block is told to expect the token before the token enters the body, so it
		// already knows the token when the pass begins.
		if (end != null)
			end.expectToken(token);
		start.enterBody(token);
	}
}
