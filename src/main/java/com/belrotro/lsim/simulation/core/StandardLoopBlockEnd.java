package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.HashSet;

/**
 * The loop block at the end of a standard loop. A token coming back from a pass of the body has
 * its loop counter raised; unless its loop is completed it goes round the body again. Any other
 * token leaves as usual.
 */
abstract class StandardLoopBlockEnd extends ActivityBase {
	/** Tokens on a pass of the body that are to return to the loop start. */
	private HashSet expected = new HashSet();

	StandardLoopBlockEnd(Symbol symbol) {
		super(symbol);
	}

	/**
	 * Returns the loop information of the loop.
	 */
	protected abstract StandardLoopInfo getLoopInfo();

	/**
	 * Returns the loop block start the token goes back to, or null.
	 */
	protected abstract StandardLoopBlockStart selectStart(Token token);

	void expectToken(Token token) {
		expected.add(token);
	}

	@Override
	protected boolean routeToken(Token token) throws InvalidSequenceFlowException {
		// Removing consumes the mark, so each pass returns once; unmarked tokens leave as usual.
		if (!expected.remove(token))
			return true;

		StandardLoopBlockStart start = selectStart(token);
		if (start == null)
			return true;

		// The counter rises before the completion test: with a loop count of 3, the third return
		// completes the loop.
		token.setLoopCounter(token.getLoopCounter() + 1L);
		getLoopInfo().recordIteration();
		// A completed loop still goes round again while the token must continue.
		if (getLoopInfo().isLoopCompleted(token) && !token.mustContinueLoop()) {
			token.resetLoop();
			return true;
		}
		// False tells the caller this block has routed the token back to the start.
		start.getLoopRoute(token).routeToken(token);
		return false;
	}

	@Override
	Object copyFor(Symbol newOwner) throws CloneNotSupportedException {
		StandardLoopBlockEnd copy = (StandardLoopBlockEnd) super.copyFor(newOwner);
		// The copy starts with no expected tokens rather than sharing the original's set.
		copy.expected = new HashSet();
		return copy;
	}
}
