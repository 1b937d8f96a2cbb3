/*
 * Writes a call activity as an empty callActivity element: super.write prepares the symbol
 * attributes, then calledElement is appended to them before the tag is emitted.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class CallActivityWriter extends SymbolSerializer {

	protected String getElementName() {
		return "callActivity";
	}
	
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		
		super.write(handler, element);
		
		CallActivity activity = (CallActivity) element;
				
		// With no call instance, calledElement is still written, with an empty string as its
		// value.
		Element call = activity.getCallInstance();

		// call
		attributes.addAttribute("", "", "calledElement", "CDATA", call != null ? call.getName() : "");

		handler.startElement("", "", getElementName(), attributes);
		handler.endElement("", "", getElementName());
	}


}
