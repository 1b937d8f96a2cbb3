package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEventMessage;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The StartEventMessageWriter class writes a StartEventMessage object out to a file.
 */
class StartEventMessageWriter extends SymbolSerializer
{
	/**
	 * Writes an element out to an XML file.
	 * @param contentHandler The content handler used to write out the XML
	 * 						 to the file.
	 * @param element		 The element to write.
	 * @throws SAXException	 A data formatting exception.
	 */
	@Override
	public void write(ContentHandler contentHandler, Element element)
	throws SAXException
	{
		// The superclass call fills the shared attributes field first; the attributes added below
		// are appended to it, so this call must stay first.
		super.write(contentHandler, element);

		StartEventMessage startEvent = (StartEventMessage) element;

		// A missing token type is written as an empty tokenType attribute, so the attribute is
		// always present for the reader.
		if (startEvent.getTokenType() != null)
		{
			attributes.addAttribute("", "", "tokenType", "CDATA", startEvent.getTokenType().getName());
		}
		else
		{
			attributes.addAttribute("", "", "tokenType", "CDATA", "");
		}

		attributes.addAttribute("", "", "priority", "CDATA", new Integer(startEvent.getPriority()).toString());
		attributes.addAttribute("", "", "isInterrupting", "CDATA", new Boolean(startEvent.isInterrupting()).toString());
		// The start tag must be emitted before the optional expression children so that they nest
		// inside startEventMessage.
		contentHandler.startElement("", "", "startEventMessage", attributes);


		// Each trigger expression is written only when non-empty, so a reader must treat every one
		// of the three as optional.
		if (!startEvent.getInterTriggerTime().isEmpty()) 
		{
			ExpressionSerializer.writeExpression(contentHandler, startEvent.getInterTriggerTime(), buildAttributes(element));
		}

		if (!startEvent.getInterTriggerProbability().isEmpty()) 
		{
			ExpressionSerializer.writeExpression(contentHandler, startEvent.getInterTriggerProbability(), buildAttributes(element));
		}

		if (!startEvent.getTriggerCount().isEmpty()) 
		{
			ExpressionSerializer.writeExpression(contentHandler, startEvent.getTriggerCount(), buildAttributes(element));
		}

		contentHandler.endElement("", "", "startEventMessage");
	}
}
