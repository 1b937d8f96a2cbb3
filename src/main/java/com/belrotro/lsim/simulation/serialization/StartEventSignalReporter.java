package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventSignal;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a signal start event with the start event count and its signal name when set.
 */
class StartEventSignalReporter extends StartEventReporter {
	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		String signalName = ((StartEventSignal) element).getSignalName();
		// A null signal name leaves the attribute out rather than writing an empty value.
		if (signalName != null)
			a.addAttribute("", "", "signalName", "CDATA", signalName);
		return a;
	}
}
