package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.JoinJunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The ANDJoinJunctionWriter class writes an ANDJoinJunction object out to a file.
 */
class ANDJoinJunctionWriter extends SymbolSerializer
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
		// The superclass call fills the shared attributes field before the capacity is appended.
		super.write(contentHandler, element);

		JoinJunction junction;
		junction = (JoinJunction) element;
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(junction.getTokenCollection().getCapacity()));

		contentHandler.startElement("", "", "ANDJoinJunction", attributes);
		// The attributes field is reused by later writes, so it is cleared once the start tag has
		// consumed it.
		attributes.clear();
		contentHandler.endElement("", "", "ANDJoinJunction");
	}
}
