/*
 * Writes an intermediate throw escalation event as an empty intermediateThrowEventEscalation
 * element. Instead of calling super.write, it takes all its attributes from buildAttributes, which
 * adds the escalation code to the attributes the intermediate event superclass builds.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventEscalation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Implement writing for:
 * <ul>
 * <li>IntermediateThrowEventEscalation</li>
 * </ul>
 */
class IntermediateThrowEventEscalationSerializer extends IntermediateEventSerializer {

    @Override
    public void write(ContentHandler handler, Element element) throws SAXException {
        AttributesImpl attrs = buildAttributes(element);

        handler.startElement("", "", "intermediateThrowEventEscalation", attrs);
        handler.endElement("", "", "intermediateThrowEventEscalation");
    }

    @Override
    AttributesImpl buildAttributes(Element element) {
        AttributesImpl attrs = super.buildAttributes(element);

        IntermediateThrowEventEscalation te = (IntermediateThrowEventEscalation) element;
        // A null escalation code leaves the attribute out entirely rather than writing an empty
        // value, so its absence in the output stands for null.
        if (te.getEscalationCode() != null) {
            attrs.addAttribute("", "", "escalationCode", "CDATA", te.getEscalationCode());
        }
        return attrs;
    }
}
