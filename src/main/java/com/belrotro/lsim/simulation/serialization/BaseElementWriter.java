/*
 * Writes an intermediate event as one empty element whose attributes are the base element
 * attributes plus its token counts. Subclasses can change the element name and add attributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base reporter of the intermediate events: the token counts every intermediate event keeps,
 * written as an empty "intermediateEvent" element.
 */
class BaseElementWriter extends ElementReporter {

	/**
	 * The element name; subclasses report under their own.
	 */
	protected String getElementName(Element element) {
		return "intermediateEvent";
	}

	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// Only a start and an end are sent, so the element has no children. Both ask
		// getElementName with the same element, so an override must be consistent.
		handler.startElement("", "", getElementName(element), buildAttributes(element));
		handler.endElement("", "", getElementName(element));
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// Any other element gets just the base attributes and no token counts.
		if (element instanceof IntermediateEvent) {
			IntermediateEvent event = (IntermediateEvent) element;
			// Counts are written as decimal text by Long.toString.
			a.addAttribute("", "", "numberOfTokensStarted", "CDATA", Long.toString(event.getNumberOfTokensStarted()));
			a.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(event.getNumberOfTokensCompleted()));
			a.addAttribute("", "", "numberOfTokensTerminated", "CDATA", Long.toString(event.getNumberOfTokensTerminated()));
			a.addAttribute("", "", "numberOfTokensFailed", "CDATA", Long.toString(event.getNumberOfTokensFailed()));
			a.addAttribute("", "", "numberOfTokensCurrent", "CDATA", Long.toString(event.getNumberOfTokensCurrent()));
		}
		return a;
	}
}
