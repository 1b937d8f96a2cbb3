package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reports a link intermediate event (catch or throw) under its class name, e.g.
 * "IntermediateCatchEventLink", with the token counts.
 */
class IntermediateEventLinkReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		// The simple class name, so catch and throw links report under different tags.
		return getTypeName(element);
	}
}
