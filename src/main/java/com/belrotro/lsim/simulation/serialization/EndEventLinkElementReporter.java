/*
 * Reports an end event link as an empty EndEventLink element whose attributes come unchanged from
 * the end event base class's createAttributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventLinkElementReporter extends EndEventSerializer
{
    public EndEventLinkElementReporter()
    {
    }

    @Override
    public void report(ContentHandler contentHandler, Element elem) throws SAXException
    {
        // The start and end events are emitted back to back, so the element has no children.
        contentHandler.startElement("", "", "EndEventLink", createAttributes(elem));
        contentHandler.endElement("", "", "EndEventLink");
    }

    @Override
    AttributesImpl createAttributes(Element elem)
    {
        return super.createAttributes(elem);
    }
}
