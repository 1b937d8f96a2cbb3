package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reports an intermediate catch event (escalation) as an empty
 * "intermediateCatchEventEscalation" element carrying the token counts.
 */
class IntermediateCatchEventEscalationReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		// Only the tag name is set here; BaseElementWriter adds the token count attributes.
		return "intermediateCatchEventEscalation";
	}
}
