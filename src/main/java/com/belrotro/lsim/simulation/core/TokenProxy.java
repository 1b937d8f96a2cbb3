package com.belrotro.lsim.simulation.core;

/**
 * Lets code outside the core package copy tokens.
 */
public final class TokenProxy {

	private TokenProxy() {
	}

	/** Returns a clone of the token, joined to its family. */
	public static Object clone(Token token) throws CloneNotSupportedException {
		// A CloneNotSupportedException from the token reaches the caller unchanged.
		return token.clone();
	}
}
