/*
 * Writes an end compensation event as an empty "endEventCompensation" element. Its attributes are
 * those produced by the EventElementSerializer base, plus the name of the activity to compensate
 * and the wait-for-completion flag.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventCompensation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventCompensationWriter extends EventElementSerializer {

	@Override
	public void write(ContentHandler contentHandler, Element element)
			throws SAXException {
		contentHandler.startElement("", "", "endEventCompensation",
				createEventElementAttributes(element));
		contentHandler.endElement("", "", "endEventCompensation");
	}

	/**
	 * Extends the base event attributes. The cast means only EndEventCompensation elements may
	 * reach this writer.
	 */
	@Override
	AttributesImpl createEventElementAttributes(Element element) {
		AttributesImpl attributesImpl = super
				.createEventElementAttributes(element);
		EndEventCompensation endEventCompensation = (EndEventCompensation) element;
		attributesImpl.addAttribute("", "", "activityNameToCompensate", "CDATA",
				endEventCompensation.getActivityNameToCompensate());
		// The flag is written as the text "true" or "false".
		attributesImpl.addAttribute("", "", "waitForCompletion", "CDATA",
				(new Boolean(endEventCompensation.waitForCompletion())
						.toString()));
		return attributesImpl;
	}
}
