/*
 * Writes an end event as an empty endEvent XML element, with attributes taken unchanged from the
 * inherited buildAttributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventElementSerializer extends SymbolSerializer {
    
    public void write(ContentHandler writer, Element element) throws SAXException
    {
        // The element is closed straight away, so it never has children.
        writer.startElement("", "", "endEvent", buildAttributes(element));
        writer.endElement("", "", "endEvent");
    }
    
    AttributesImpl buildAttributes(Element element)
    {
        return super.buildAttributes(element);
    }
}
