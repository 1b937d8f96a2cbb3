/*
 * Serializes a signal throw event as a single element with no children, whose attributes come from
 * the base serializer plus the signal name.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventSignal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a signal throw event as an empty element; signalName is left out when it is not set.
 */
class IntermediateThrowEventSignalWriter extends IntermediateEventSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// Start and end are written back to back, so the element carries attributes only.
		handler.startElement("", "", "intermediateThrowEventSignal", buildAttributes(element));
		handler.endElement("", "", "intermediateThrowEventSignal");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		String signalName = ((IntermediateThrowEventSignal) element).getSignalName();
		// A null name is left out rather than written, so the reader finds no attribute and keeps
		// its default.
		if (signalName != null)
			a.addAttribute("", "", "signalName", "CDATA", signalName);
		return a;
	}
}
