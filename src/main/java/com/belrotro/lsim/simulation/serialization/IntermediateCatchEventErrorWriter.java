/*
 * Writes an intermediate error catch event as an intermediateCatchEventError element with a
 * faultName attribute and optional nested expression elements for inter-trigger time and
 * probability. buildAttributes extends the parent's attribute set and is rebuilt for the start tag
 * and again for each nested expression.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventError;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateCatchEventErrorWriter extends IntermediateEventSerializer {

	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		
		IntermediateCatchEventError error = (IntermediateCatchEventError) element;

		// write the start tag
		handler.startElement("", "", "intermediateCatchEventError", buildAttributes(error));
		
		// Empty expressions are skipped, so a minimal event has no children; when both are
		// present, time is written before probability.
		if (!error.getInterTriggerTime().isEmpty())
			ExpressionSerializer.writeExpression(handler, error.getInterTriggerTime(), buildAttributes(error));
		
		if (!error.getInterTriggerProbability().isEmpty())
			ExpressionSerializer.writeExpression(handler, error.getInterTriggerProbability(), buildAttributes(error));
		
		handler.endElement("", "", "intermediateCatchEventError");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl atts = super.buildAttributes(element);
		IntermediateCatchEventError error = (IntermediateCatchEventError) element;
		// A null fault name leaves the attribute out instead of writing an empty value.
		if (error.getFaultName() != null)
			atts.addAttribute("", "", "faultName", "CDATA", error.getFaultName() );	
		
		return atts;
	}

}
