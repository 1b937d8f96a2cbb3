package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reports an intermediate catch event (error) as an empty "intermediateCatchEventError" element
 * carrying the token counts.
 */
class IntermediateCatchEventErrorReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		return "intermediateCatchEventError";
	}
}
