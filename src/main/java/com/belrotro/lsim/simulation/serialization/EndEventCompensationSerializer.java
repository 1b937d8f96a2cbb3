/*
 * Reports a compensation end event as an empty EndEventCompensation element. All of its attributes
 * come from the EndEventSerializer base.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventCompensationSerializer extends EndEventSerializer{

	
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		handler.startElement("", "", "EndEventCompensation", buildAttributes(element));
        handler.endElement("", "", "EndEventCompensation");
	}

	/**
	 * This override adds nothing; it returns the base attributes as they are.
	 */
	@Override
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        
        return attributes;
    }
}
