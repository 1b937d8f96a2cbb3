/*
 * Reports an XOR event split junction as one empty XOREventSplitJunction element. Its attributes
 * are the junction reporter's attributes plus the number of tokens terminated.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class XOREventSplitJunctionSerializer extends JunctionReporter
{
    @Override
    AttributesImpl createAttributes(Element element)
    {
        XOREventSplitJunction junction = (XOREventSplitJunction)element;
        AttributesImpl attributes = super.createAttributes(element);
        
        // The count is a long, written in decimal through Long.toString.
        attributes.addAttribute("", "", "numberOfTokensTerminated", "CDATA", Long.toString(junction.getNumberOfTokensTerminated()));
        
        return attributes;
    }
        
    @Override
    public void report(ContentHandler handler, Element element) throws SAXException
    {
        handler.startElement("", "", "XOREventSplitJunction", createAttributes(element));
        handler.endElement("", "", "XOREventSplitJunction");
    }
}
