package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the reporters, which write the results part of the file. The base report writes
 * nothing: the generic "element" wrapper (ElementSerializer) already carries the element's name
 * and type, and each reporter writes its own element inside it.
 */
abstract class ElementReporter implements ElementReporter2 {

	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
	}

	/**
	 * Returns a new, empty attribute set for the element; subclasses add their statistics.
	 */
	AttributesImpl buildAttributes(Element element) {
		// Each call returns a new set, so a caller can add to it without affecting other elements.
		return new AttributesImpl();
	}

	/** Same as buildAttributes. */
	AttributesImpl createAttributes(Element element) {
		// Every alias below calls buildAttributes. Overriding buildAttributes changes all of them,
		// while overriding one alias changes only that alias.
		return buildAttributes(element);
	}

	/** Same as buildAttributes. */
	AttributesImpl elementAttributes(Element element) {
		return buildAttributes(element);
	}

	/** Same as buildAttributes. */
	AttributesImpl createElementAttributes(Element element) {
		return buildAttributes(element);
	}

	/** Same as buildAttributes. */
	AttributesImpl addRiskAttributes(Element element) {
		return buildAttributes(element);
	}

	/**
	 * Reports each element of the list through the reporter registered for Element, inside an
	 * "elements" element.
	 */
	static void reportElements(ContentHandler handler, com.belrotro.lsim.simulation.core.Elements elements) throws SAXException {
		// The "elements" tag carries no attributes.
		handler.startElement("", "", "elements", new AttributesImpl());
		for (int i = 0; i < elements.size(); i++)
			SerializationRegistry.getWriter(Element.class).report(handler, elements.getAt(i));
		handler.endElement("", "", "elements");
	}

	/**
	 * The simple class name of the element, e.g. "StartEventTimer".
	 */
	static String getTypeName(Element element) {
		String name = element.getClass().getName();
		// For example, "com.belrotro.lsim.simulation.core.Control" gives "Control". A nested class
		// keeps "Outer$Inner", and a class with no package keeps its whole name.
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
