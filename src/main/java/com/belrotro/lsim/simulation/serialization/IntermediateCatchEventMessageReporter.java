/*
 * Produces the statistics entry for a message catch event: the base writer supplies the common
 * attributes and this class adds four message and token counters.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEventMessage;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a message catch event: the token counts and the message counters, as the message
 * throw event's reporter does, under "intermediateCatchEventMessage".
 */
class IntermediateCatchEventMessageReporter extends BaseElementWriter {
	@Override
	protected String getElementName(Element element) {
		return "intermediateCatchEventMessage";
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// The cast is to the shared IntermediateEventMessage type, so the counters come from
		// methods that message events have in common.
		IntermediateEventMessage event = (IntermediateEventMessage) element;
		// Each count is written as decimal text, e.g. 12 becomes "12".
		a.addAttribute("", "", "numberOfMessagesReceived", "CDATA", Long.toString(event.getNumberOfMessagesReceived()));
		a.addAttribute("", "", "numberOfMessagesServiced", "CDATA", Long.toString(event.getNumberOfMessagesServiced()));
		a.addAttribute("", "", "numberOfMessagesWaiting", "CDATA", Long.toString(event.getNumberOfMessagesWaiting()));
		a.addAttribute("", "", "numberOfTokensWaiting", "CDATA", Long.toString(event.getNumberOfTokensWaiting()));
		return a;
	}
}
