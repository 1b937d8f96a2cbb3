package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.SplitJunctionMode;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The ORSplitJunctionWriter class writes an ORSplitJunction object out to a file.
 */
class ORSplitJunctionWriter extends SymbolSerializer
{
	/**
	 * Writes an element out to an XML file.
	 * @param contentHandler The content handler used to write out the XML
	 * 						 to the file.
	 * @param element		 The element to write.
	 * @throws SAXException	 A data formatting exception.
	 */
	@Override
	public void write(ContentHandler contentHandler, Element element)
	throws SAXException
	{
		// The superclass call fills the shared attributes field before the junction-specific
		// attributes are appended.
		super.write(contentHandler, element);

		ORSplitJunction junction;
		junction = (ORSplitJunction) element;
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(junction.getTokenCollection().getCapacity()));
		// The confidence interval is written with Double.toString, so a value of 0.95 appears as
		// "0.95".
		attributes.addAttribute("", "", "confidenceInterval", "CDATA", Double.toString(junction.getConfidenceInterval()));
		attributes.addAttribute("", "", "routingMode", "CDATA", SplitJunctionMode.toString(junction.getMode()));

		contentHandler.startElement("", "", "ORSplitJunction", attributes);
		// Clearing after the start tag leaves the shared attributes empty for the next writer.
		attributes.clear();
		contentHandler.endElement("", "", "ORSplitJunction");
	}
}
