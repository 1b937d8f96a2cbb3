/*
 * Serializes an exclusive join as one empty element carrying the base attributes plus capacity and
 * join mode; XORJoinJunctionReader reads the join mode back.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.XORJoinJunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes an exclusive join as an empty element carrying its token capacity and join mode.
 */
class XORJoinJunctionWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		super.write(handler, element);
		XORJoinJunction junction = (XORJoinJunction) element;
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(junction.getTokenCollection().getCapacity()));
		attributes.addAttribute("", "", "joinMode", "CDATA", Integer.toString(junction.getJoinMode()));
		handler.startElement("", "", "XORJoinJunction", attributes);
		// Clears the shared attribute set after the start tag has used it, so its contents do not
		// carry over into later writes through this field.
		attributes.clear();
		handler.endElement("", "", "XORJoinJunction");
	}
}
