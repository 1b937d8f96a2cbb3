/*
 * Writes a compensation catch event as an empty intermediateCatchEventCompensation element, whose
 * attributes are those of IntermediateEventSerializer plus the name of the activity to compensate.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCompensation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateCatchEventCompensationSerializer extends IntermediateEventSerializer {
    public void write(ContentHandler writer, Element element) throws SAXException {   
        writer.startElement("", "", "intermediateCatchEventCompensation", buildAttributes(element));
        writer.endElement("", "", "intermediateCatchEventCompensation");
        }
    
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        // The element must be an IntermediateCatchEventCompensation or the cast fails; the name is
        // appended after the attributes the base method built.
        attributes.addAttribute("", "", "activityNameToCompensate", "CDATA", 
             ((IntermediateCatchEventCompensation)element).getActivityNameToCompensate());
        return attributes;
    }
}
