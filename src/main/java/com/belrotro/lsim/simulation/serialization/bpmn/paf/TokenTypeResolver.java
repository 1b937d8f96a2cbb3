package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.TokenType;

/**
 * Finds the token type of a start event, as TokenTypeLocator does.
 */
class TokenTypeResolver {

	/**
	 * Returns the token type of the start event, or null when it has none.
	 */
	static TokenType forEvent(StartEvent startEvent) {
		// Behaves exactly as TokenTypeLocator.locate; it only narrows the parameter to StartEvent.
		return TokenTypeLocator.locate(startEvent);
	}
}
