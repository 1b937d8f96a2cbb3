/*
 * Writes an escalation end event's results as one empty "EndEventEscalation" element. Its
 * attributes come from the end event base and are extended here with the escalation code.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventEscalation;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports an escalation end event: the end event count and its escalation code when set.
 */
class EndEventEscalationReporter extends EndEventSerializer {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		handler.startElement("", "", "EndEventEscalation", buildAttributes(element));
		handler.endElement("", "", "EndEventEscalation");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		// The base attributes are added first, so escalationCode follows them. A null code is left
		// out rather than written as an empty value.
		AttributesImpl a = super.buildAttributes(element);
		String code = ((EndEventEscalation) element).getEscalationCode();
		if (code != null)
			a.addAttribute("", "", "escalationCode", "CDATA", code);
		return a;
	}
}
