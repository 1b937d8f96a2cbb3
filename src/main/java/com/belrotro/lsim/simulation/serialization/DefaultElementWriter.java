package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The writer used for classes with none of their own: an empty element named after the class.
 */
class DefaultElementWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// super.write fills the attributes field that the tag below carries.
		super.write(handler, element);
		String name = ElementReporter.getTypeName(element);
		handler.startElement("", "", name, attributes);
		handler.endElement("", "", name);
	}
}
