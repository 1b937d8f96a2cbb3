package com.belrotro.lsim.simulation.core;

/**
 * The execution context of a token family, shared by a token and its clones (and returned by
 * {@link Token#getContext()}), with the token that created it.
 */
public class TokenContext extends ExecutionContext {

	private final Token token;

	TokenContext(Token token) {
		super(token.getModel());
		this.token = token;
	}

	/** Returns the token that created the context. */
	Token getToken() {
		return token;
	}
}
