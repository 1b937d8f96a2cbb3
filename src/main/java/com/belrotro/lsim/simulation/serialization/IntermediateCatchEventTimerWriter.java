/*
 * Serializes a timer catch event as one "intermediateCatchEventTimer" element, the tag the timer
 * reader looks under, with the interrupting flag as an attribute and the expressions as children.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a timer catch event: the interrupting flag, the time expression, and the trigger
 * probability and count when they are set.
 */
class IntermediateCatchEventTimerWriter extends IntermediateEventSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		IntermediateCatchEventTimer timer = (IntermediateCatchEventTimer) element;
		// buildAttributes is called again for each expression instead of reusing one attribute
		// set.
		handler.startElement("", "", "intermediateCatchEventTimer", buildAttributes(element));
		// The time expression is always written.
		ExpressionSerializer.writeExpression(handler, timer.getTime(), buildAttributes(element));
		// Probability and count are skipped when empty, so on reading they keep their defaults.
		if (!timer.getInterTriggerProbability().isEmpty())
			ExpressionSerializer.writeExpression(handler, timer.getInterTriggerProbability(), buildAttributes(element));
		if (!timer.getTriggerCount().isEmpty())
			ExpressionSerializer.writeExpression(handler, timer.getTriggerCount(), buildAttributes(element));
		handler.endElement("", "", "intermediateCatchEventTimer");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// Boolean.toString writes "true" or "false", which parseBoolean in the reader reads back
		// exactly.
		a.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(((IntermediateCatchEventTimer) element).isInterrupting()));
		return a;
	}
}
