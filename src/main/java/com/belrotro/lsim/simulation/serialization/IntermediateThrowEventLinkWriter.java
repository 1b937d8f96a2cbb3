package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventLink;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a link throw event as an empty element; linkName is left out when it is not set.
 */
class IntermediateThrowEventLinkWriter extends IntermediateEventSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		handler.startElement("", "", "intermediateThrowEventLink", buildAttributes(element));
		handler.endElement("", "", "intermediateThrowEventLink");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		String linkName = ((IntermediateThrowEventLink) element).getLinkName();
		// Left out when null; the reader then skips the setter, so the round trip keeps the
		// default.
		if (linkName != null)
			a.addAttribute("", "", "linkName", "CDATA", linkName);
		return a;
	}
}
