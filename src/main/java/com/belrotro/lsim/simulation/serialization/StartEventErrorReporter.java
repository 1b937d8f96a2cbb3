package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventError;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports an error start event with the start event count and its fault name when set.
 */
class StartEventErrorReporter extends StartEventReporter {
	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		String faultName = ((StartEventError) element).getFaultName();
		// A null fault name leaves the attribute out rather than writing an empty value.
		if (faultName != null)
			a.addAttribute("", "", "faultName", "CDATA", faultName);
		return a;
	}
}
