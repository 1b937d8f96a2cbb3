package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The reporter used for classes with none of their own: an empty element named after the class.
 */
class DefaultElementReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// The tag is the simple class name, so two classes with the same simple name in different
		// packages give the same tag.
		handler.startElement("", "", getTypeName(element), buildAttributes(element));
		handler.endElement("", "", getTypeName(element));
	}
}
