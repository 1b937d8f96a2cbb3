/*
 * Writes an ARIS event as an empty arisEvent XML element. After the base symbol serializer has
 * run, the element gets the token collection capacity and the priority as attributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.epc.ArisEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

@SuppressWarnings("rawtypes")
class ArisEventWriter extends SymbolSerializer
{

	@Override
	public void write(ContentHandler contentHandler, Element element) throws SAXException
	{
		super.write(contentHandler, element);
		ArisEvent event = (ArisEvent) element;
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(event.getTokenCollection().getCapacity()));
		attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(event.getPriority()));
		contentHandler.startElement("", "", "arisEvent", attributes);
		// The inherited attributes buffer is cleared right after use, so the next element written
		// starts with no attributes.
		attributes.clear();
		contentHandler.endElement("", "", "arisEvent");
	}

}
