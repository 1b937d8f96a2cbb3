/*
 * Writes a start event as an empty element carrying the inherited symbol attributes plus priority
 * and isInterrupting. The tag defaults to startEvent, and the second constructor lets the writer
 * be reused under another tag name.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StartEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class StartEventWriter extends SymbolSerializer {
	
	private String eventName = "startEvent";
	
	public StartEventWriter() {
		super();
	}
	
	public StartEventWriter(String eventName) {
		super();
		this.eventName = eventName;
	}

	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		
		// Runs first so the symbol attributes are in place before the start-event ones are
		// appended.
		super.write(handler, element);

		StartEvent start = (StartEvent) element;

		// priority
		attributes.addAttribute("", "", "priority", "CDATA", new Integer(start.getPriority()).toString() );	

		// isInterrupting is always written, as "true" or "false".
		attributes.addAttribute("", "", "isInterrupting", "CDATA", new Boolean(start.isInterrupting()).toString() );	

		// write the element
		handler.startElement("", "", eventName, attributes);
	
		handler.endElement("", "", eventName);
	}

}
