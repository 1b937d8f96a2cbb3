/*
 * Writes an end event link as an empty endEventLink element. It adds the link name to the
 * attributes built by the end event base writer.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventLink;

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
        contentHandler.startElement("", "", "endEventLink", buildAttributes(elem));
        contentHandler.endElement("", "", "endEventLink");
    }

    @Override
    AttributesImpl buildAttributes(Element elem)
    {
        AttributesImpl attributes = super.buildAttributes(elem);
        // The linkName attribute is added only when a name is set, so a link without a name is
        // written without the attribute rather than with an empty value.
        if (((EndEventLink) elem).getLinkName() != null)
            attributes.addAttribute("", "", "linkName", "CDATA", ((EndEventLink) elem).getLinkName());
        return attributes;
    }
}
