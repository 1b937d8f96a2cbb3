package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

import java.util.HashSet;

/**
 * The loop block at the start of a multi-instance loop. An arriving token is split into the
 * instances of a thread group; each instance enters the symbol as a plain token. A token already in
 * a thread group (the next instance of a sequential loop) is simply passed in.
 */
abstract class MultiInstanceLoopBlockStart extends MultiInstanceActivity {
	/** Instance tokens handed to the symbol, which the symbol is to process as usual. */
	private HashSet passing = new HashSet();

	MultiInstanceLoopBlockStart(Symbol symbol) {
		super(symbol);
	}

	@Override
	protected abstract MultiInstanceLoopBlockEnd selectBranch(Token token);

	@Override
	protected boolean processToken(Token token) throws InvalidSequenceFlowException {
		// A token handed in by passToken comes back here exactly once. Removing it lets it through
		// as a plain token instead of splitting it again.
		if (passing.remove(token))
			return true;
		// A token already in a group is only passed in. Returning false keeps the superclass from
		// splitting it into a new group.
		if (getLoopInfo().getThreadGroup(token) != null) {
			passToken(token);
			return false;
		}
		return super.processToken(token);
	}

	@Override
	void passToken(Token token) throws InvalidSequenceFlowException {
		passing.add(token);
		super.passToken(token);
	}

	@Override
	Object copyFor(Symbol newOwner) throws CloneNotSupportedException {
		MultiInstanceLoopBlockStart copy = (MultiInstanceLoopBlockStart) super.copyFor(newOwner);
		// The copy gets its own empty set, so tokens in flight in the original are not shared with
		// it.
		copy.passing = new HashSet();
		return copy;
	}
}
