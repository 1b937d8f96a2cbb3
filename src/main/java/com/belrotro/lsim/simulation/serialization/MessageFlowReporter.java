/*
 * Adds a message flow's carried-message count to the report, after whatever the base reporter
 * writes for the element.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.MessageFlow;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a message flow as an empty "MessageFlow" element with the number of messages it
 * carried.
 */
class MessageFlowReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// The base report runs first, so its output comes ahead of the MessageFlow element.
		super.report(handler, element);
		handler.startElement("", "", "MessageFlow", buildAttributes(element));
		handler.endElement("", "", "MessageFlow");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// The quantity is written as decimal text, e.g. 7 as "7".
		a.addAttribute("", "", "quantity", "CDATA", Long.toString(((MessageFlow) element).getQuantity()));
		return a;
	}
}
