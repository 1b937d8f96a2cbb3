package com.belrotro.lsim.simulation.epc;

import com.belrotro.lsim.simulation.core.Token;

/**
 * Records a token passing an EPC event.
 */
public class ArisEventTokenInfo {
	private Token token;

	ArisEventTokenInfo(Token token) {
		// This token is the key the collection indexes the info under.
		this.token = token;
	}

	/**
	 * Returns the token that passed the event.
	 */
	public Token getToken() {
		return token;
	}
}
