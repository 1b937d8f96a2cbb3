package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Resource;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the resource writers: the symbol writer plus the members every resource group shares.
 */
abstract class ElementWriter2 extends SymbolSerializer {

	/**
	 * Writes the members of a resource group: the resources it contains itself in full, as an
	 * "elements" list written by the writer registered for Element, and the resources it only
	 * refers to (held by another container) as a "references" list of fully qualified names.
	 */
	void writeContent(ContentHandler handler, Resource resource, AttributesImpl attributes) throws SAXException {
		// The set is shared and may still hold the caller's attributes.
		attributes.clear();
		handler.startElement("", "", "elements", attributes);
		for (int i = 0; i < resource.getElements().size(); i++) {
			Element member = resource.getElements().getAt(i);
			// The identity check means an element shared by several groups is written in full only
			// in the container that holds it.
			if (member.getContainer() == resource)
				SerializationRegistry.getFactory(Element.class).write(handler, member);
		}
		handler.endElement("", "", "elements");
		// The set is still empty here, because the element writes above do not use it.
		handler.startElement("", "", "references", attributes);
		for (int i = 0; i < resource.getElements().size(); i++) {
			Element member = resource.getElements().getAt(i);
			if (member.getContainer() != resource) {
				attributes.addAttribute("", "", "name", "CDATA", member.getFullyQualifiedName());
				handler.startElement("", "", "reference", attributes);
				handler.endElement("", "", "reference");
				// Cleared after each reference so the next one carries only its own name.
				attributes.clear();
			}
		}
		handler.endElement("", "", "references");
	}
}
