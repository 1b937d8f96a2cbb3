package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a call activity as a "callActivity" element naming the called element; the report of
 * the called instance, when there is one, is nested inside it.
 */
class CallActivityReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// The common element report comes before the callActivity element, so it is not nested
		// inside it.
		super.report(handler, element);
		Element call = ((CallActivity) element).getCallInstance();
		handler.startElement("", "", "callActivity", buildAttributes(element));
		if (call != null)
			SerializationRegistry.getWriter(Element.class).report(handler, call);
		handler.endElement("", "", "callActivity");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		Element call = ((CallActivity) element).getCallInstance();
		// Without a call instance the name is written empty, and the reader then queues no call.
		a.addAttribute("", "", "calledElement", "CDATA", call != null ? call.getName() : "");
		return a;
	}
}
