package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventLinkElementWriter extends EndEventElementSerializer
{
    public EndEventLinkElementWriter()
    {
    }

    @Override
    public void write(ContentHandler contentHandler, Element elem) throws SAXException
    {
        // Emits an empty endEventLink element carrying only the base attributes.
        contentHandler.startElement("", "", "endEventLink", buildAttributes(elem));
        contentHandler.endElement("", "", "endEventLink");
    }

    @Override
    AttributesImpl buildAttributes(Element elem)
    {
        return super.buildAttributes(elem);
    }
}
