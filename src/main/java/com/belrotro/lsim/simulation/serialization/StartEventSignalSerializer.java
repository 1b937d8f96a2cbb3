/*
 * Writes a signal start event as a startEventSignal element. The token type, priority,
 * interrupting flag and optional signal name are appended to the inherited attributes. Then up to
 * three expressions are written as children, each only when it is non-empty.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventSignal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The Class StartEventSignalSerializer implements the <id>write</id> method for a StartEventSignal element.
 * <br><br>
 * @see SymbolSerializer
 */
class StartEventSignalSerializer extends SymbolSerializer{

    public void write(ContentHandler writer, Element element) throws SAXException 
    {
        super.write(writer, element);

        StartEventSignal startEvent = (StartEventSignal)element;
        // A missing token type is written as an empty tokenType value rather than being left out.
        if (startEvent.getTokenType() != null)
           attributes.addAttribute("", "", "tokenType", "CDATA", startEvent.getTokenType().getName());
        else
           attributes.addAttribute("", "", "tokenType", "CDATA", "");
        attributes.addAttribute("", "", "priority", "CDATA", new Integer(startEvent.getPriority()).toString());
        attributes.addAttribute("", "", "isInterrupting", "CDATA", new Boolean(startEvent.isInterrupting()).toString());
        String string = startEvent.getSignalName();
        // No signalName attribute is written when the name is null.
        if(string != null)
        	attributes.addAttribute("", "", "signalName", "CDATA", string);
        writer.startElement("", "", "startEventSignal", attributes);
        if (!startEvent.getInterTriggerTime().isEmpty ()) {
            // Each child expression gets a freshly built attribute list from buildAttributes, not
            // the shared attributes field; the order is trigger time, then probability, then
            // count.
            ExpressionSerializer.writeExpression(writer, startEvent.getInterTriggerTime(), buildAttributes(element));
        }
        if (!startEvent.getInterTriggerProbability().isEmpty()) {
            ExpressionSerializer.writeExpression(writer, startEvent.getInterTriggerProbability(), buildAttributes(element));
        }
        
        if(!startEvent.getTriggerCount().isEmpty()) {
            ExpressionSerializer.writeExpression(writer, startEvent.getTriggerCount(), buildAttributes(element));
        }
         writer.endElement("", "", "startEventSignal"); 
    }
		
  }
