package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a cancel end event as an empty "endEventCancel" element with the end event attributes.
 */
class EndEventCancelWriter extends EndEventElementSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// There is no super.write call, so the tag carries only what buildAttributes returns.
		handler.startElement("", "", "endEventCancel", buildAttributes(element));
		handler.endElement("", "", "endEventCancel");
	}
}
