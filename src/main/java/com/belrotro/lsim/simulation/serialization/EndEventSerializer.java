/*
 * Reports an end event in two steps. The base ElementReporter output is written first, then an
 * empty EndEvent element whose attributes add the completion count to the base set.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventSerializer extends ElementReporter {

    public void report(ContentHandler reportWriter, Element element) throws SAXException {
       super.report(reportWriter, element);
       reportWriter.startElement("", "", "EndEvent", buildAttributes(element));
        reportWriter.endElement("", "", "EndEvent");
    }

    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        // The cast requires an EndEvent; the long count is written in decimal, e.g. 42 becomes
        // "42".
        attributes.addAttribute("", "", "numberCompleted", "CDATA", Long.toString((((EndEvent)element).getNumberCompleted())));
        return attributes;
    }

}
