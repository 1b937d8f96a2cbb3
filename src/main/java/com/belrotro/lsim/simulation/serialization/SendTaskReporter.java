package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TaskBase;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a send task with the task statistics and the number of messages it sent.
 */
class SendTaskReporter extends ActivityWriterBase {
	@Override
	protected String getElementName() {
		return "sendTask";
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// The element must be a TaskBase; any other element fails this cast with a
		// ClassCastException.
		a.addAttribute("", "", "numberOfMessagesSent", "CDATA", Long.toString(((TaskBase) element).getNumberOfMessagesSent()));
		return a;
	}
}
