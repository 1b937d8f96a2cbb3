package com.belrotro.lsim.simulation.core;

/**
 * Receives the token events of a model from its {@link TokenEventManager}.
 */
public interface ITokenEventListener {

	/**
	 * Called when a token enters the system.
	 */
	void onTokenEnter(Token token);

	/**
	 * Called when a token leaves the system.
	 */
	void onTokenLeave(Token token);

	/**
	 * Called when a token moves from one location to another; the old location is null for a new
	 * token.
	 */
	void onTokenLocationChanged(Token token, Symbol oldLocation, Symbol newLocation);
}
