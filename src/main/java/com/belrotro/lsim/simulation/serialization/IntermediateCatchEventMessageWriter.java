/*
 * Writes an intermediate message catch event as an intermediateCatchEventMessage element, adding
 * isInterrupting to the attributes built by IntermediateEventSerializer. The inter-trigger time,
 * inter-trigger probability and trigger count expressions that are not empty are written, in that
 * order, as child content between the start and end tags.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventMessage;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The IntermediateCatchEventMessageWriter class writes an IntermediateCatchEventMessage.
 */

class IntermediateCatchEventMessageWriter extends IntermediateEventSerializer
{
	@Override
	AttributesImpl buildAttributes(Element element)
	{
		AttributesImpl a = super.buildAttributes(element);
		a.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(((IntermediateCatchEventMessage) element).isInterrupting()));
		return a;
	}

	@Override
	public void write(ContentHandler contentHandler, Element element) 
		throws SAXException
	{
		IntermediateCatchEventMessage event = (IntermediateCatchEventMessage) element;
		contentHandler.startElement("", "", "intermediateCatchEventMessage", buildAttributes(element));

		// An empty expression is skipped entirely, so the element has between zero and three
		// expression children. Each writeExpression call gets its own buildAttributes result as
		// its temporary attribute set.
		if (!event.getInterTriggerTime().isEmpty()) 
		{
			ExpressionSerializer.writeExpression(contentHandler, event.getInterTriggerTime(), buildAttributes(element));
		}

		if (!event.getInterTriggerProbability().isEmpty()) 
		{
			ExpressionSerializer.writeExpression(contentHandler, event.getInterTriggerProbability(), buildAttributes(element));
		}

		if (!event.getTriggerCount().isEmpty()) 
		{
			ExpressionSerializer.writeExpression(contentHandler, event.getTriggerCount(), buildAttributes(element));
		}

		contentHandler.endElement("", "", "intermediateCatchEventMessage");
	}
}
