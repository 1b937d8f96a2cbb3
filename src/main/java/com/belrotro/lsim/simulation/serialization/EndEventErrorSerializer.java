/*
 * Reports an error end event as an empty EndEventError element whose attributes come from
 * EndEventSerializer.buildAttributes, so they include numberCompleted and the element must be an
 * EndEvent.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventErrorSerializer extends EndEventSerializer {
    /**
     * Does not call super.report, so neither the base output nor an EndEvent element is written
     * here.
     */
    public void report(ContentHandler reportWriter, Element element) throws SAXException
    {
        reportWriter.startElement("", "", "EndEventError", buildAttributes(element));
        reportWriter.endElement("", "", "EndEventError");
    }

    AttributesImpl buildAttributes(Element element)
    {
        return super.buildAttributes(element);
    }

}
