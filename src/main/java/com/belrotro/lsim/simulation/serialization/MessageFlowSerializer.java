/*
 * Writes a message flow as one empty messageFlow element. Its attributes are the base attributes
 * plus the flow's name and the fully qualified names of its two endpoints.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.MessageFlow;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Serializes a MessageFlow object
 */
class MessageFlowSerializer extends SymbolSerializer
{
    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        handler.startElement("", "", "messageFlow", buildAttributes(element));
        handler.endElement("", "", "messageFlow");
    }

    @Override
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        
        MessageFlow messageFlow = (MessageFlow)element;
        attributes.addAttribute("", "", "name", "CDATA", messageFlow.getName());
        // Source and destination must both be set, because a null endpoint throws
        // NullPointerException here. Endpoints are stored by fully qualified name, not by
        // reference.
        attributes.addAttribute("", "", "source", "CDATA", messageFlow.getSource().getFullyQualifiedName());
        attributes.addAttribute("", "", "destination", "CDATA", messageFlow.getDestination().getFullyQualifiedName());
        
        return attributes;
    }
}
