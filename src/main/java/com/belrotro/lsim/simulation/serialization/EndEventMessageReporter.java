package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Reports a message end event with the end event count, under "EndEventMessage".
 */
class EndEventMessageReporter extends EndEventSerializer {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// Start and end follow at once, so the element is empty and every value travels in the
		// attributes.
		handler.startElement("", "", "EndEventMessage", buildAttributes(element));
		handler.endElement("", "", "EndEventMessage");
	}
}
