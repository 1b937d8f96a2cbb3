/*
 * Writes an intermediate event as an empty intermediateEvent element. Subclasses that override
 * buildAttributes add their own attributes to it.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class IntermediateEventSerializer extends SymbolSerializer
{
    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        // The superclass write only clears the shared buffer; buildAttributes then fills it for
        // this element.
        super.write(handler, element);
        
        handler.startElement("", "", "intermediateEvent", buildAttributes(element));
        
        handler.endElement("", "", "intermediateEvent");
    }
}
