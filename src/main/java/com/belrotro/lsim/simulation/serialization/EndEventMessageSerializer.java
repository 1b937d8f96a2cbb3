package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to write end event message objects.
 */
class EndEventMessageSerializer extends EndEventElementSerializer {
	
	
	/**
	 * Write this object to the xml.
	 * 
	 * @param writer
	 *            the xml writer
	 * @param obj
	 *            the object to write
	 * @throws SAXException 
	 */
	@Override
	public void write(ContentHandler writer, Element obj) throws SAXException {
		
		// The element is empty; all data is carried in attributes.
		writer.startElement("", "", "endEventMessage", buildAttributes(obj));				
		writer.endElement("", "", "endEventMessage");
	}
	
	@Override
	AttributesImpl buildAttributes(Element element) {
		// Adds nothing to the base attributes.
		return super.buildAttributes(element);		
	}	
}
