package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventLink;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a link catch event as an empty element; linkName is left out when it is not set.
 */
class IntermediateCatchEventLinkWriter extends IntermediateEventSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// The attributes come from the override below, which adds linkName to the base set.
		handler.startElement("", "", "intermediateCatchEventLink", buildAttributes(element));
		handler.endElement("", "", "intermediateCatchEventLink");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		String linkName = ((IntermediateCatchEventLink) element).getLinkName();
		// A null name is not added here; NullAttributeFilter would also drop it during serialize.
		if (linkName != null)
			a.addAttribute("", "", "linkName", "CDATA", linkName);
		return a;
	}
}
