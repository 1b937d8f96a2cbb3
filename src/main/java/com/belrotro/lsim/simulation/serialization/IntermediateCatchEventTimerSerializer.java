/*
 * Reports a timer catch event's delay statistics as one empty intermediateCatchEventTimer element.
 * The average, maximum, minimum and total delay times are added to the attributes from the base
 * writer.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventTimer;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateCatchEventTimerSerializer extends BaseElementWriter
{
    @Override
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        
        IntermediateCatchEventTimer evt = (IntermediateCatchEventTimer)element;
        
        // Double.toString keeps the full value: 2.5 becomes "2.5", 1.0E7 stays in exponent form,
        // and NaN is written as "NaN".
        attributes.addAttribute("", "", "averageDelayTime", "CDATA", Double.toString(evt.getAverageDelayTime()));
        attributes.addAttribute("", "", "maximumDelayTime", "CDATA", Double.toString(evt.getMaximumDelayTime()));
        attributes.addAttribute("", "", "minimumDelayTime", "CDATA", Double.toString(evt.getMinimumDelayTime()));
        attributes.addAttribute("", "", "totalDelayTime", "CDATA", Double.toString(evt.getTotalDelayTime()));
        
        return attributes;
    }

    @Override
    public void report(ContentHandler handler, Element element) throws SAXException
    {
        handler.startElement("", "", "intermediateCatchEventTimer", buildAttributes(element));
        handler.endElement("", "", "intermediateCatchEventTimer");
    }
}
