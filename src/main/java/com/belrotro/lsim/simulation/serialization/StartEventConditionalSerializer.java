/*
 * Writes a conditional start event as one element whose name is chosen at construction. Its
 * attributes are the token type name, the priority and the interrupting flag. Time and rule
 * expressions always follow; inter-trigger time, inter-trigger probability and trigger count
 * follow only when they are not empty.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventConditional;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class StartEventConditionalSerializer extends SymbolSerializer
{
    /**
     * The tag name, "startEventConditional" by default, lets a subclass reuse this whole layout
     * under another tag.
     */
    private String elementName;

    public StartEventConditionalSerializer()
    {
        this.elementName = "startEventConditional";
    }

    public StartEventConditionalSerializer(String elementName)
    {
        this.elementName = elementName;
    }

    @Override
    public void write(ContentHandler handler, Element element) throws SAXException
    {
        super.write(handler, element);

        StartEventConditional evt = (StartEventConditional)element;
        // When there is no token type, an empty tokenType attribute is still written, so the
        // attribute is always present.
        if ((evt).getTokenType() != null)
        {
            attributes.addAttribute("", "", "tokenType", "CDATA", evt.getTokenType().getName());
        }
        else
        {
            attributes.addAttribute("", "", "tokenType", "CDATA", "");
        }       
        attributes.addAttribute("", "", "priority", "CDATA", new Integer(evt.getPriority()).toString());
        attributes.addAttribute("", "", "isInterrupting", "CDATA", new Boolean(evt.isInterrupting()).toString());
        handler.startElement("", "", this.elementName, attributes);
        
        // Time and rule receive the shared buffer as it stands after startElement, with no
        // rebuild.
        ExpressionSerializer.writeExpression(handler, evt.getTime(), attributes);
        ExpressionSerializer.writeExpression(handler, evt.getRule(), attributes);
        // buildAttributes here is SymbolSerializer's, so each optional expression gets an emptied
        // buffer.
        if(!evt.getInterTriggerTime().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getInterTriggerTime(), buildAttributes(element));
    	if(!evt.getInterTriggerProbability().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getInterTriggerProbability(), buildAttributes(element));
        if(!evt.getTriggerCount().isEmpty())
        	ExpressionSerializer.writeExpression(handler, evt.getTriggerCount(), buildAttributes(element));
        handler.endElement("", "", this.elementName);
    }
}
