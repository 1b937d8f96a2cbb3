/*
 * Writes an error end event as an empty endEventError element whose attributes are the inherited
 * end event attributes plus the fault name.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventError;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class EndEventErrorSerializer2 extends EndEventElementSerializer{
	
	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl attributes = super.buildAttributes(element);
		EndEventError ev = (EndEventError)element;
		// The faultName attribute is added only when a fault name is set, so it is absent
		// otherwise.
		if (ev.getFaultName() != null)
			attributes.addAttribute("", "", "faultName", "CDATA", ev.getFaultName());
		return attributes;
	}
	@Override
	public void write(ContentHandler writer, Element element) throws SAXException  {		
		writer.startElement("", "", "endEventError", buildAttributes(element));
	    writer.endElement("", "", "endEventError");	        		
	}	
}
