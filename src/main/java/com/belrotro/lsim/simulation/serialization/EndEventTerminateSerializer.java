/*
 * Reports a terminate end event as a single empty EndEventTerminate element that carries
 * EndEventSerializer's attributes, numberCompleted among them.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventTerminateSerializer extends EndEventSerializer {
    /**
     * Does not call super.report, so neither the base output nor an EndEvent element is written
     * here.
     */
    public void report(ContentHandler reportWriter, Element element) throws SAXException
    {
        reportWriter.startElement("", "", "EndEventTerminate", buildAttributes(element));
        reportWriter.endElement("", "", "EndEventTerminate");
    }

    AttributesImpl buildAttributes(Element element)
    {
        return super.buildAttributes(element);
    }

}
