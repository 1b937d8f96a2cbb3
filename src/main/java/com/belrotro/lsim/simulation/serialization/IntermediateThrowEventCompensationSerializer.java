/*
 * Writes an intermediate throw compensation event as an empty "intermediateThrowEventCompensation"
 * element. Its attributes come from the CompensationEventSerializer base, plus the name of the
 * activity to compensate and the wait-for-completion flag.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventCompensation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateThrowEventCompensationSerializer extends
		CompensationEventSerializer {

	@Override
	public void write(ContentHandler contentHandler, Element element)
			throws SAXException {
		contentHandler.startElement("", "", "intermediateThrowEventCompensation", 
				createCompensationEventAttributes(element));
		contentHandler.endElement("", "", "intermediateThrowEventCompensation");
	}

	/**
	 * Adds to the base compensation attributes. The cast requires an
	 * IntermediateThrowEventCompensation element.
	 */
	@Override
	AttributesImpl createCompensationEventAttributes(Element element) {
		AttributesImpl attributesImpl = super.createCompensationEventAttributes(element);
		IntermediateThrowEventCompensation compensationEvent = (IntermediateThrowEventCompensation) element;
		attributesImpl.addAttribute("", "", "activityNameToCompensate", "CDATA", compensationEvent.getActivityNameToCompensate());
		// The wait flag is written as the text "true" or "false".
		attributesImpl.addAttribute("", "", "waitForCompletion", "CDATA", (new Boolean(compensationEvent.waitForCompletion()).toString()));
		return attributesImpl;
	}
}
