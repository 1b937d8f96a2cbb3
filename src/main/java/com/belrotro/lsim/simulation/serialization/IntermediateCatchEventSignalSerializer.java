/*
 * Writes a signal catch event as an intermediateCatchEventSignal element. Its attributes are the
 * base attributes plus the signal name and the interrupting flag. It holds up to three expression
 * children, in a fixed order: inter-trigger time, inter-trigger probability, trigger count. Each
 * child is skipped when its expression is empty.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateCatchEventSignalSerializer extends IntermediateEventSerializer
{
    public IntermediateCatchEventSignalSerializer(){};
    /**
     * The String argument is not stored, so this constructor builds the same serializer as the
     * no-argument one.
     */
    public IntermediateCatchEventSignalSerializer(String test){};
    
    @Override
    AttributesImpl buildAttributes(Element element)
    {
        AttributesImpl attributes = super.buildAttributes(element);
        
        IntermediateCatchEventSignal evt = (IntermediateCatchEventSignal)element;
        if (evt.getSignalName() != null)
        {
            attributes.addAttribute("", "", "signalName", "CDATA", evt.getSignalName());
        }
        // isInterrupting is always written, as "true" or "false". signalName, in contrast, is
        // added only when it is not null.
        attributes.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(evt.isInterrupting()));
        
        return attributes;
    }

    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        IntermediateCatchEventSignal evt = (IntermediateCatchEventSignal)element;
        
        handler.startElement("", "", "intermediateCatchEventSignal", buildAttributes(element));
        
        // Each child call runs buildAttributes again. That clears the shared buffer and fills it
        // once more with the signal attributes before the expression is written.
        if(!evt.getInterTriggerTime().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getInterTriggerTime(), buildAttributes(element));
    	if(!evt.getInterTriggerProbability().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getInterTriggerProbability(), buildAttributes(element));
    	if(!evt.getTriggerCount().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getTriggerCount(), buildAttributes(element));
        
        handler.endElement("", "", "intermediateCatchEventSignal");
    }
}
