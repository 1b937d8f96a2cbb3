package com.belrotro.lsim.simulation.core;

/**
 * Lets code outside the core package create tokens of a token type.
 */
public final class TokenTypeProxy {

	private TokenTypeProxy() {
	}

	/**
	 * Creates a token of the type without sending it anywhere.
	 * @param tokenType the type
	 * @param process the process the token starts in; null for the type's own process
	 */
	public static Token createNewToken(TokenType tokenType, Process process) {
		// canCreate is not checked, so a token is made even past the maximum. It is counted, and
		// the create statements run.
		return tokenType.createToken(process);
	}
}
