package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a terminate end event as an empty "endEventTerminate" element with the end event attributes.
 */
class EndEventTerminateWriter extends EndEventElementSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// The element is left empty on purpose; all the end event data is written as attributes.
		handler.startElement("", "", "endEventTerminate", buildAttributes(element));
		handler.endElement("", "", "endEventTerminate");
	}
}
