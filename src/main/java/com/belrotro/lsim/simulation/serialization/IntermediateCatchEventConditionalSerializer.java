/*
 * Writes a conditional intermediate catch event as one element whose attributes include the
 * interrupting flag and whose children are the event's expressions, written through
 * ExpressionSerializer. The element name is fixed per instance when it is constructed, so the same
 * layout can be emitted under another tag.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventConditional;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class used to serializer <see cref="IntermediateCatchEventConditional"/> objects.
 */
class IntermediateCatchEventConditionalSerializer extends IntermediateEventSerializer
{
    private String elementName;
	
	public IntermediateCatchEventConditionalSerializer() {
	    this.elementName = "intermediateCatchEventConditional";
	}
	/**
	 * Lets the same layout be emitted under a different element name; the no-argument constructor
	 * uses intermediateCatchEventConditional.
	 */
	public IntermediateCatchEventConditionalSerializer(String elementName) {
        this.elementName = elementName;
    }
	
	
	@Override
	AttributesImpl buildAttributes(Element element) {
    	AttributesImpl attributes = super.buildAttributes(element);    		
    	// The flag is stored as the text true or false.
    	attributes.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(((IntermediateCatchEventConditional)element).isInterrupting()));
		return attributes;
	}
	
	/**
	 * Write this object to the xml.
	 * 
	 * @param obj
	 *            the object to write
	 * @throws SAXException 
	 */
	@Override
	public void write(ContentHandler writer, Element obj) throws SAXException
	{
	    IntermediateCatchEventConditional evt = (IntermediateCatchEventConditional) obj;
	    writer.startElement("", "", elementName, buildAttributes(obj));
	    // Time and rule are always written, but the three expressions below are written only when
	    // they are not empty, so a reader must treat those as optional.
	    ExpressionSerializer.writeExpression(writer, evt.getTime(), buildAttributes(obj));
	    ExpressionSerializer.writeExpression(writer, evt.getRule(),  buildAttributes(obj));
	    	    
        if (!evt.getInterTriggerTime().isEmpty()) {
        	ExpressionSerializer.writeExpression(writer, evt.getInterTriggerTime(), buildAttributes(obj));
        }
        if (!evt.getInterTriggerProbability().isEmpty()) {
        	ExpressionSerializer.writeExpression(writer, evt.getInterTriggerProbability(), buildAttributes(obj));
        }
        if (!evt.getTriggerCount().isEmpty()) {
        	ExpressionSerializer.writeExpression(writer, evt.getTriggerCount(), buildAttributes(obj));
        }
	    writer.endElement("", "", elementName);	 	        	    
	}	
}
