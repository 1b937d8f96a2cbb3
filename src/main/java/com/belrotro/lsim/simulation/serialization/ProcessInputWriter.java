package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a process input (the entry point of a sub-process) as an empty "processInput" element; it has no settings of its own.
 */
class ProcessInputWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		super.write(handler, element);
		// Written after the base symbol data as a sibling element, not as a wrapper around it.
		handler.startElement("", "", "processInput", attributes);
		handler.endElement("", "", "processInput");
	}
}
