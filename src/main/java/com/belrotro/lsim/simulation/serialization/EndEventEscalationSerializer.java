/*
 * Writes an escalation end event as an empty endEventEscalation element, adding the escalation
 * code to the attributes from the base class.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventEscalation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventEscalationSerializer extends EndEventElementSerializer {


    @Override
    public void write(ContentHandler handler, Element element) throws SAXException {
        handler.startElement("", "", "endEventEscalation", buildAttributes(element));
        handler.endElement("", "", "endEventEscalation");
    }

    @Override
    AttributesImpl buildAttributes(Element element) {
        AttributesImpl attributes = super.buildAttributes(element);
        
        EndEventEscalation evt = (EndEventEscalation)element;
        // When the code is null, the escalationCode attribute is left out entirely rather than
        // written as an empty value, so a missing attribute marks a missing code.
        if (evt.getEscalationCode() != null) {
        	attributes.addAttribute("", "", "escalationCode", "CDATA", evt.getEscalationCode());
        }
        
        return attributes;
    }
}
