package com.belrotro.lsim.simulation.core;

/**
 * The execution context of a token family, shared by a token and its clones (and returned by
 * {@link Token#getContext()}).
 */
public class TokenContext extends ExecutionContext {

	TokenContext(Token token) {
		// The context is built on the token's model; the token itself is not kept.
		super(token.getModel());
	}
}
