package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * A helper attached to a symbol that may take over the tokens entering or leaving it, to run them
 * through a loop. A symbol asks its loop block start on each arriving token and its loop block end
 * on each token leaving; a false answer means the block has routed the token itself.
 */
abstract class LoopBlock implements Cloneable {
	/**
	 * Not final, so copyFor can point a clone at its new owner.
	 */
	private Symbol owner;

	LoopBlock(Symbol owner) {
		this.owner = owner;
	}

	/**
	 * Returns the symbol this block is attached to.
	 */
	Symbol getOwner() {
		return owner;
	}

	/**
	 * Called for a token entering the owner. Returns true when the owner is to process the token
	 * as usual, false when this block has taken it over.
	 */
	protected boolean processToken(Token token) throws InvalidSequenceFlowException {
		// The default hands every token to the owner; subclasses override this to take tokens
		// over.
		return true;
	}

	/**
	 * Called for a token leaving the owner. Returns true when the owner is to pass the token on as
	 * usual, false when this block has taken it over.
	 */
	protected boolean routeToken(Token token) throws InvalidSequenceFlowException {
		return true;
	}

	/**
	 * Returns a copy of this block attached to another owner, as needed when the owner is cloned.
	 */
	Object copyFor(Symbol newOwner) throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so any other reference field is shared between the
		// copy and this block.
		LoopBlock copy = (LoopBlock) super.clone();
		copy.owner = newOwner;
		return copy;
	}
}
