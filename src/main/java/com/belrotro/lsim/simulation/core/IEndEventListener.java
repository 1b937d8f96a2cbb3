package com.belrotro.lsim.simulation.core;

/**
 * Receives the tokens arriving at an end event.
 */
public interface IEndEventListener {

	/**
	 * Called when a token arrives at the end event.
	 */
	void onTokenArrived(Token token);
}
