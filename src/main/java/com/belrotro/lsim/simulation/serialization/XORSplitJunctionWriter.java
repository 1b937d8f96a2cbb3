package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.SplitJunctionMode;
import com.belrotro.lsim.simulation.core.XORSplitJunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes an exclusive split as an empty element carrying its token capacity, confidence interval
 * and routing mode; the element name is the one StabilitySplitJunctionReader looks up.
 */
class XORSplitJunctionWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		super.write(handler, element);
		XORSplitJunction junction = (XORSplitJunction) element;
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(junction.getTokenCollection().getCapacity()));
		attributes.addAttribute("", "", "confidenceInterval", "CDATA", Double.toString(junction.getConfidenceInterval()));
		// The routing mode is written as text, unlike the numeric joinMode of the join writer.
		attributes.addAttribute("", "", "routingMode", "CDATA", SplitJunctionMode.toString(junction.getMode()));
		// The same name variable opens and closes the element, so the start and end tags always
		// match.
		String name = LocaleResources.getTypeName(junction);
		handler.startElement("", "", name, attributes);
		attributes.clear();
		handler.endElement("", "", name);
	}
}
