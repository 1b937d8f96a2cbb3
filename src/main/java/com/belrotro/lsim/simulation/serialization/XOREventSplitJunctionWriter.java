package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes an event-based (exclusive) gateway: its token capacity, whether it instantiates the
 * process, its token type, and the events it waits for.
 */
class XOREventSplitJunctionWriter extends SymbolSerializer {

	/**
	 * The element name; the parallel event gateway writes the same layout under its own.
	 */
	protected String getTagName() {
		return "XOREventSplitJunction";
	}

	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		super.write(handler, element);
		XOREventSplitJunction junction = (XOREventSplitJunction) element;
		// The capacity and instantiate flag are always written.
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(junction.getTokenCollection().getCapacity()));
		attributes.addAttribute("", "", "instantiate", "CDATA", Boolean.toString(junction.isInstantiate()));
		// Left out when there is none, so a reader keeps the default.
		if (junction.getTokenType() != null)
			attributes.addAttribute("", "", "tokenType", "CDATA", junction.getTokenType().getName());
		// getTagName names both start and end, so a subclass changes them together.
		handler.startElement("", "", getTagName(), attributes);
		IntermediateEventWriter.write(handler, junction.getIntermediateEvents(), attributes);
		handler.endElement("", "", getTagName());
	}
}
