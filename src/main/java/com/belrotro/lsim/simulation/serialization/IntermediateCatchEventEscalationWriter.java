/*
 * Writes an intermediate escalation catch event with isInterrupting and escalationCode attributes
 * and up to three nested expressions. The tag name defaults to intermediateCatchEventEscalation
 * but can be replaced through the constructor, so the same writer can emit other escalation-style
 * tags.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventEscalation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateCatchEventEscalationWriter extends IntermediateEventSerializer {

	private String eventName = "intermediateCatchEventEscalation";	

	public IntermediateCatchEventEscalationWriter() {
		super();
	}

	/**
	 * Overrides the tag name used for both the start and the end tag.
	 */
	public IntermediateCatchEventEscalationWriter(String eventName) {
		super();
		this.eventName = eventName;
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl atts = super.buildAttributes(element);
		IntermediateCatchEventEscalation escalation = (IntermediateCatchEventEscalation) element;
		// isInterrupting is always present, as the text "true" or "false"; escalationCode is added
		// only when non-null.
		atts.addAttribute("", "", "isInterrupting", "CDATA", Boolean.toString(escalation.isInterrupting()) );
		if (escalation.getEscalationCode() != null)
			atts.addAttribute("", "", "escalationCode", "CDATA", escalation.getEscalationCode() );			
		
		return atts;
	}

	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {

		IntermediateCatchEventEscalation escalation = (IntermediateCatchEventEscalation) element;

		// write the start tag
		handler.startElement("", "", eventName, buildAttributes(element));
		
		// Each non-empty expression is written in the order time, probability, trigger count, and
		// each one receives a freshly built copy of the event's attributes.
		if (!escalation.getInterTriggerTime().isEmpty())
			ExpressionSerializer.writeExpression(handler, escalation.getInterTriggerTime(), buildAttributes(element));
		
		if (!escalation.getInterTriggerProbability().isEmpty())
			ExpressionSerializer.writeExpression(handler, escalation.getInterTriggerProbability(), buildAttributes(element));

		if (!escalation.getTriggerCount().isEmpty())
			ExpressionSerializer.writeExpression(handler, escalation.getTriggerCount(), buildAttributes(element));
		
		handler.endElement("", "", eventName);
	}

}
