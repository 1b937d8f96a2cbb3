package com.belrotro.lsim.simulation.core;

import com.belrotro.lsim.simulation.exceptions.InvalidSequenceFlowException;

/**
 * Lets code outside the core package pass tokens along sequence flows.
 */
public final class SymbolProxy {

	private SymbolProxy() {
	}

	/** Passes the token along the flow to its destination. */
	public static void addToken(Token token, SequenceFlow flow) throws InvalidSequenceFlowException {
		// Exists so code outside the core package can reach the flow's addToken through a public
		// method.
		flow.addToken(token);
	}
}
