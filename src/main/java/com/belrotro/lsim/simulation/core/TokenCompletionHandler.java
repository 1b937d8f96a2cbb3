package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Receives the tokens a {@link Connector} carries.
 */
interface TokenCompletionHandler {

	/**
	 * Handles a token that completed the connector's source.
	 * @param token the token
	 */
	void handleCompletion(Token token) throws InvalidSequenceFlowException;
}
