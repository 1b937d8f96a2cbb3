package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventError;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes an error start event: fault name (left out when not set), priority and interrupting
 * flag, and the trigger time and probability when they are set.
 */
class StartEventErrorWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// super.write fills attributes first; the fields below are added to it before startElement
		// reads it.
		super.write(handler, element);
		StartEventError start = (StartEventError) element;
		// A null fault name is left out, so the attribute may be absent on reading.
		if (start.getFaultName() != null)
			attributes.addAttribute("", "", "faultName", "CDATA", start.getFaultName());
		attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(start.getPriority()));
		attributes.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(start.isInterrupting()));
		handler.startElement("", "", "startEventError", attributes);
		// Empty expressions are left out; each child gets fresh attributes from buildAttributes,
		// not the start element's.
		if (!start.getInterTriggerTime().isEmpty())
			ExpressionSerializer.writeExpression(handler, start.getInterTriggerTime(), buildAttributes(element));
		if (!start.getInterTriggerProbability().isEmpty())
			ExpressionSerializer.writeExpression(handler, start.getInterTriggerProbability(), buildAttributes(element));
		handler.endElement("", "", "startEventError");
	}
}
