/*
 * Reports an intermediate throw escalation event as an empty element that carries only the
 * attributes from the inherited buildAttributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/** 
	 * A class used to report intermediate throw escalation events.
	 */
	class IntermediateThrowEventEscalationSerializer2 extends BaseElementWriter
	{
		@Override
		public void report(ContentHandler writer, Element elem) throws SAXException {
		    writer.startElement("", "", "intermediateThrowEventEscalation", buildAttributes(elem));
		    writer.endElement("", "", "intermediateThrowEventEscalation");
		}
	}
