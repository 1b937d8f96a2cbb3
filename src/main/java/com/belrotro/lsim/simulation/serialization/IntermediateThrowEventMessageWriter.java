/*
 * Writes an intermediate message throw event as an empty intermediateThrowEventMessage element. It
 * adds the received, serviced and waiting message counts and the waiting token count to
 * BaseElementWriter's attributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventMessage;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateThrowEventMessageWriter extends BaseElementWriter
{
	@Override
	AttributesImpl buildAttributes(Element element)
	{
		// The four counters are appended after the parent's attributes. The element must be an
		// IntermediateThrowEventMessage, or the cast throws ClassCastException.
		AttributesImpl a = super.buildAttributes(element);
		IntermediateThrowEventMessage elem = (IntermediateThrowEventMessage) element;

		a.addAttribute("", "", "numberOfMessagesReceived", "CDATA", Long.toString(elem.getNumberOfMessagesReceived()));
		a.addAttribute("", "", "numberOfMessagesServiced", "CDATA", Long.toString(elem.getNumberOfMessagesServiced()));
		a.addAttribute("", "", "numberOfMessagesWaiting", "CDATA", Long.toString(elem.getNumberOfMessagesWaiting()));
		a.addAttribute("", "", "numberOfTokensWaiting", "CDATA", Long.toString(elem.getNumberOfTokensWaiting()));
		return a;
	}

	@Override
	public void report(ContentHandler contentHandler, Element element)
			throws SAXException 
	{
		// The element carries no children, only attributes.
		contentHandler.startElement("", "", "intermediateThrowEventMessage", buildAttributes(element));
		contentHandler.endElement("", "", "intermediateThrowEventMessage");
	}
}
