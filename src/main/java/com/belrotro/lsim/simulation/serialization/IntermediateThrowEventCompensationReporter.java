package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

/**
 * Reports an intermediate throw event (compensation) as an empty
 * "intermediateThrowEventCompensation" element carrying the token counts.
 */
class IntermediateThrowEventCompensationReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		// A fixed tag, unlike the link reporter, which uses the class name.
		return "intermediateThrowEventCompensation";
	}
}
