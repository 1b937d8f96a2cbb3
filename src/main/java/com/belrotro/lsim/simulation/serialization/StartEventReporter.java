package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a start event as an empty element named after its class (e.g. "StartEventTimer")
 * with the number of tokens it started.
 */
class StartEventReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		super.report(handler, element);
		// The tag comes from the element's type name, so each subclass reports under its own tag
		// without overriding this method.
		handler.startElement("", "", getTypeName(element), buildAttributes(element));
		handler.endElement("", "", getTypeName(element));
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// The element must be a StartEvent or this cast fails.
		a.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(((StartEvent) element).getNumberOfTokensCompleted()));
		return a;
	}
}
