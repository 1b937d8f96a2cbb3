/*
 * Reports a sequence flow. The base reporter's output comes first, and then an empty element named
 * by getElementName carries the base attributes plus the flow's quantity.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.SequenceFlow;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An ElementReporter which emits the quantity of SequenceFlow symbols
 * along with the base attributes.
 */
class SequenceFlowSerializer extends ElementReporter
{
    /**
     * The element name is fixed as "SequenceFlow" and is read through this method at both the
     * start and the end of the element.
     */
    protected String getElementName()
    {
        return "SequenceFlow";
    }
    
    @Override
    public void report(ContentHandler handler, Element element) throws SAXException
    {
        // The superclass report runs before this element is started, so its output comes ahead of
        // the SequenceFlow element.
        super.report(handler, element);
        
        handler.startElement("", "", this.getElementName(), this.buildAttributes(element));
        handler.endElement("", "", this.getElementName());
    }
    
    @Override
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        
        SequenceFlow flow = (SequenceFlow)element;
        attributes.addAttribute("", "", "quantity", "CDATA", Long.toString(flow.getQuantity()));
        
        return attributes;
    }
}
