package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.HashSet;

/**
 * The loop block at the start of a standard loop. A token arriving is set up for the loop and
 * each pass enters the symbol as a plain token that the end block expects back. A token whose loop
 * is not enabled, or needs no pass, leaves the loop state behind and makes one plain pass.
 */
abstract class StandardLoopBlockStart extends StandardLoopHandler {
	/** Tokens handed to the symbol for a pass, which the symbol is to process as usual. */
	private HashSet passing = new HashSet();

	StandardLoopBlockStart(Symbol symbol) {
		super(symbol);
	}

	/**
	 * Returns the loop block end matching this start for the token.
	 */
	protected abstract StandardLoopBlockEnd selectEnd(Token token);

	@Override
	protected boolean processToken(Token token) throws InvalidSequenceFlowException {
		// A marked token is processed as usual once; removal consumes the mark.
		if (passing.remove(token))
			return true;
		return super.processToken(token);
	}

	@Override
	protected LoopBodyRoute getLoopRoute(Token token) {
		// A new route per call, tied to the end block chosen for this token.
		return new LoopBodyRoute(this, selectEnd(token));
	}

	/**
	 * Hands the token to the symbol for one pass of the loop body.
	 */
	void enterBody(Token token) throws InvalidSequenceFlowException {
		// Marked before addToken, which may bring the token back to processToken at once.
		passing.add(token);
		getSymbol().addToken(token);
	}

	@Override
	void exitLoop(Token token) throws InvalidSequenceFlowException {
		// The exit pass is marked too, so the token goes through the symbol once as a plain token.
		passing.add(token);
		super.exitLoop(token);
	}

	@Override
	Object copyFor(Symbol newOwner) throws CloneNotSupportedException {
		StandardLoopBlockStart copy = (StandardLoopBlockStart) super.copyFor(newOwner);
		// The copy starts with no passing tokens rather than sharing the original's set.
		copy.passing = new HashSet();
		return copy;
	}
}
