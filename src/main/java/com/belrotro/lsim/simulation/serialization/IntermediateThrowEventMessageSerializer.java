/*
 * Writes a message throw event as an empty intermediateThrowEventMessage element, using only the
 * attributes inherited from IntermediateEventSerializer.buildAttributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class IntermediateThrowEventMessageSerializer extends IntermediateEventSerializer {
    public void write(ContentHandler writer, Element element) throws SAXException {   
        writer.startElement("", "", "intermediateThrowEventMessage", buildAttributes(element));
        writer.endElement("", "", "intermediateThrowEventMessage");
        }
}
