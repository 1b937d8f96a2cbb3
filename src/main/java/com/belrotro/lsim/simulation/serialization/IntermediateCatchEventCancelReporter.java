package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reports an intermediate catch event (cancel) as an empty "intermediateCatchEventCancel"
 * element carrying the token counts.
 */
class IntermediateCatchEventCancelReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		// Only the tag name is set here; BaseElementWriter builds the attributes.
		return "intermediateCatchEventCancel";
	}
}
