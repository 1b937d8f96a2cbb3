package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TokenType;
import com.belrotro.lsim.simulation.serialization.bpmn.ElementNaming;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.TokenTypeFactory;

/**
 * Finds the token type that generates the tokens of a start event (or of another element that
 * starts a process), named after the element in the element's process; an element at the top
 * level of the model that has none yet gets one from TokenTypeFactory.
 */
class TokenTypeLocator {

	/**
	 * Returns the token type of the element, or null when it has none and can have none.
	 */
	static TokenType locate(Element element) {
		Element found = null;
		// An element with no container skips the lookup and goes straight to the factory.
		if (element.getContainer() != null) {
			found = element.getContainer().getElements().find(ElementNaming.createTokenTypeName(element.getName()));
		}
		// A same-named element that is not a TokenType is ignored in favour of the factory, whose
		// result may be null.
		return found instanceof TokenType ? (TokenType) found : TokenTypeFactory.createTokenType(element);
	}
}
