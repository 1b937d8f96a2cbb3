package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.epc.ArisEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to report end event objects.
 */
class ArisEndEventSerializer extends ElementReporter
{
    
    /**
     * Write this object to the xml.
     * 
     * @param obj
     *            the object to write
     * @throws SAXException 
     */
    @Override
    public void report(ContentHandler writer, Element obj) throws SAXException
    {
        // Base attributes are reported before the end event element.
        super.report(writer, obj);
        
        writer.startElement("", "", "EndEvent", buildAttributes(obj));        
        writer.endElement("", "", "EndEvent");
    }

    
    @Override
    AttributesImpl buildAttributes(Element element) {
        AttributesImpl atts = super.buildAttributes(element);
        // The cast assumes the element is an ArisEvent; the count is written as a long.
        atts.addAttribute("", "", "numberCompleted", "CDATA", Long.toString(((ArisEvent)element).getNumberOfTokensCompleted()));
        return atts;
    }
}
