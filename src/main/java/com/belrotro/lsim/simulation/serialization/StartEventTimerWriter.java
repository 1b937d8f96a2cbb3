package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventTimer;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a timer start event: token type (empty when none), priority and interrupting flag, the
 * time expression, and the trigger count and probability when they are set.
 */
class StartEventTimerWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		super.write(handler, element);
		StartEventTimer timer = (StartEventTimer) element;
		// An empty string is written when no token type is set, so the attribute is always
		// present.
		attributes.addAttribute("", "", "tokenType", "CDATA", timer.getTokenType() != null ? timer.getTokenType().getName() : "");
		attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(timer.getPriority()));
		attributes.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(timer.isInterrupting()));
		handler.startElement("", "", "startEventTimer", attributes);
		// The time is always written, even when empty, unlike the trigger count and probability
		// below.
		ExpressionSerializer.writeExpression(handler, timer.getTime(), buildAttributes(element));
		if (!timer.getTriggerCount().isEmpty())
			ExpressionSerializer.writeExpression(handler, timer.getTriggerCount(), buildAttributes(element));
		if (!timer.getInterTriggerProbability().isEmpty())
			ExpressionSerializer.writeExpression(handler, timer.getInterTriggerProbability(), buildAttributes(element));
		handler.endElement("", "", "startEventTimer");
	}
}
