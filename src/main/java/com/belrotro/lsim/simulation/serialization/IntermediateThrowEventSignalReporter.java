package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventSignal;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a signal throw event: the token counts and the number of signals it triggered.
 */
class IntermediateThrowEventSignalReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		return "intermediateThrowEventSignal";
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// Long.toString gives plain decimal digits with no grouping, e.g. 42 as "42", so the count
		// parses back with Long.parseLong.
		a.addAttribute("", "", "numberOfSignalsTriggered", "CDATA", Long.toString(((IntermediateThrowEventSignal) element).getNumberOfSignalsTriggered()));
		return a;
	}
}
