package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The writer registered for Element: writes the generic "element" wrapper (GenericElementWriter)
 * and, as a reporter, the generic report wrapper of the registered reporter. Built for another
 * class it hands both to the classes registered for that class.
 */
class ElementWriter3 extends GenericElementWriter implements ElementReporter2 {
	/**
	 * With the default Element type, this object writes the generic wrapper itself instead of
	 * delegating.
	 */
	private Class type = Element.class;

	public ElementWriter3() {
	}

	ElementWriter3(Class type) {
		this.type = type;
	}

	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		if (type == Element.class)
			super.write(handler, element);
		else
			SerializationRegistry.getFactory(type).write(handler, element);
	}

	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// Report always goes to the reporter registered for the type, Element included.
		SerializationRegistry.getWriter(type).report(handler, element);
	}
}
