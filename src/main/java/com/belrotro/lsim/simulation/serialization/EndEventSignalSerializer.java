/*
 * Writes a signal end event as an empty endEventSignal element, adding the signal name to the
 * attributes from the base class.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventSignal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventSignalSerializer extends EndEventElementSerializer
{
    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        handler.startElement("", "", "endEventSignal", buildAttributes(element));
        handler.endElement("", "", "endEventSignal");
    }

    @Override
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        
        EndEventSignal evt = (EndEventSignal)element;
        // When the name is null, the signalName attribute is left out entirely rather than written
        // as an empty value, so a missing attribute marks a missing name.
        if (evt.getSignalName() != null)
        {
            attributes.addAttribute("", "", "signalName", "CDATA", evt.getSignalName());
        }
        
        return attributes;
    }
}
