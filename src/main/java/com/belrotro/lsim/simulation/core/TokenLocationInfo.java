package com.belrotro.lsim.simulation.core;

/**
 * One visit of a token to a symbol, as kept in the token's visited list.
 */
class TokenLocationInfo {

	private final Symbol symbol;
	/**
	 * Kept so each visit records which token made it, and not only where it went.
	 */
	private final Token token;

	TokenLocationInfo(Symbol symbol, Token token) {
		this.symbol = symbol;
		this.token = token;
	}

	/** Returns the visited symbol. */
	Symbol getSymbol() {
		return symbol;
	}

	/** Returns the token that made the visit. */
	Token getToken() {
		return token;
	}
}
