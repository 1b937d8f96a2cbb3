/*
 * Writes a cancel catch event as one intermediateCatchEventCancel element. It holds up to two
 * expression children, first the inter-trigger time and then the inter-trigger probability. This
 * write does not call the superclass write, so no intermediateEvent element is emitted.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventCancel;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class IntermediateCatchEventCancelSerializer extends IntermediateEventSerializer
{    
    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        IntermediateCatchEventCancel evt = (IntermediateCatchEventCancel)element;
        
        handler.startElement("", "", "intermediateCatchEventCancel", buildAttributes(element));
        
        // Here buildAttributes resolves to SymbolSerializer's version, which clears the shared
        // buffer and returns it, so each expression gets an empty attribute set.
        if(!evt.getInterTriggerTime().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getInterTriggerTime(), buildAttributes(element));
    	if(!evt.getInterTriggerProbability().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getInterTriggerProbability(), buildAttributes(element));
        
        handler.endElement("", "", "intermediateCatchEventCancel");
    }
}
