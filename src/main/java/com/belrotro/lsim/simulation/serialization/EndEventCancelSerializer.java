/*
 * Reports a cancel end event as an empty EndEventCancel element. All of its attributes come from
 * the EndEventSerializer base.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventCancelSerializer extends EndEventSerializer{

	
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		handler.startElement("", "", "EndEventCancel", buildAttributes(element));
        handler.endElement("", "", "EndEventCancel");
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
