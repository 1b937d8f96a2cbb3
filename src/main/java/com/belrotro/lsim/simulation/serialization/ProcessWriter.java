/*
 * Writes a Process as SAX events. The symbol data written by the superclass comes first, then a
 * process element with capacity, marker and triggeredByEvent attributes. Its content holds the
 * token enter and leave statements, intermediate events, loop info and an elements list with one
 * entry per contained element.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class ProcessWriter extends SymbolSerializer {
	@Override
	public void write(ContentHandler saxContentHandler, Element element) throws SAXException {
		super.write(saxContentHandler, element);
			
		com.belrotro.lsim.simulation.core.Process process = (com.belrotro.lsim.simulation.core.Process) element;
		
		AttributesImpl attributes = new AttributesImpl();
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(process.getTokenCollection().getCapacity()));
		attributes.addAttribute("", "", "activityMarker", "CDATA", ActivityMarker.toString(process.getActivityMarker()));
		attributes.addAttribute("", "", "triggeredByEvent", "CDATA", new Boolean(process.getTriggeredByEvent()).toString());
		saxContentHandler.startElement("", "", "process", attributes);
		
		StatementWriter.write(saxContentHandler, process.getModel(), "tokenEnterStatements", process.getTokenEnterStatements(), attributes);

		StatementWriter.write(saxContentHandler, process.getModel(), "tokenLeaveStatements", process.getTokenLeaveStatements(), attributes);

		IntermediateEventsSerializer.writeIntermediateEvents(saxContentHandler, process.getIntermediateEvents(), attributes);

		StandardLoopInfoSerializer.write(saxContentHandler, process.getStandardLoopInfo(), attributes, process.getActivityMarker());
		
		MultiInstanceLoopInfoSerializer.write(saxContentHandler, process.getMultiInstanceLoopInfo(), attributes, process.getActivityMarker());

		// Cleared so the elements tag is written with no attributes; until here the process
		// attributes were still held in this object while the nested writers above ran.
		attributes.clear();
		saxContentHandler.startElement("", "", "elements", attributes);
		for(int i=0; i<process.getElements().size(); i++) {
			Element e = (Element) process.getElements().getAt(i);
			// Each child is written through the writer looked up for the Element class, not for
			// the child's own class.
			ElementWriter elementWriter = ElementWriterFactory.getWriter(com.belrotro.lsim.simulation.core.Element.class);
			elementWriter.write(saxContentHandler, e);
		}
		saxContentHandler.endElement("", "", "elements");

		// Closing process only after elements keeps the element list nested inside it.
		saxContentHandler.endElement("", "", "process");
	}
}
