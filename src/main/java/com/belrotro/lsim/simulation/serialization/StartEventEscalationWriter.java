/*
 * Serializes an escalation start event as one SAX element. Its attributes are appended to the set
 * the base write leaves in the shared field, and optional expression children follow.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventEscalation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes an escalation start event: escalation code (left out when not set), priority and
 * interrupting flag, and the trigger time, probability and count when they are set.
 */
class StartEventEscalationWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// This must run first, because the attributes below are appended to whatever the base
		// write leaves in the shared attribute set.
		super.write(handler, element);
		StartEventEscalation start = (StartEventEscalation) element;
		if (start.getEscalationCode() != null)
			attributes.addAttribute("", "", "escalationCode", "CDATA", start.getEscalationCode());
		// The priority and interrupting attributes are always written, unlike the escalation code.
		attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(start.getPriority()));
		attributes.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(start.isInterrupting()));
		handler.startElement("", "", "startEventEscalation", attributes);
		// Each expression child is written inside the element only when it is not empty, always in
		// this order: trigger time, probability, count.
		if (!start.getInterTriggerTime().isEmpty())
			ExpressionSerializer.writeExpression(handler, start.getInterTriggerTime(), buildAttributes(element));
		if (!start.getInterTriggerProbability().isEmpty())
			ExpressionSerializer.writeExpression(handler, start.getInterTriggerProbability(), buildAttributes(element));
		if (!start.getTriggerCount().isEmpty())
			ExpressionSerializer.writeExpression(handler, start.getTriggerCount(), buildAttributes(element));
		handler.endElement("", "", "startEventEscalation");
	}
}
