package com.belrotro.lsim.simulation.core;

/**
 * An element whose completed work can be compensated (undone) by a compensation handler.
 */
interface CompensableElement {

	/** Returns true if the token's work here must be compensated. */
	boolean isCompensationRequired(Token token);

	/** Called when the compensation of the token's work starts. */
	void handleCompensatingEvent(Token token);

	/** Called when the compensation of the token's work is done. */
	void handleCompensatedEvent(Token token);
}
