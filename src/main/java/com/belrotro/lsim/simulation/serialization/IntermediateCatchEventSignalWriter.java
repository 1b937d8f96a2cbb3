/*
 * Writes an intermediate signal catch event as an empty intermediateCatchEventSignal element,
 * adding four signal and token counters to the attributes supplied by BaseElementWriter.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IntermediateCatchEventSignal;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class IntermediateCatchEventSignalWriter  extends BaseElementWriter
{
	/**
	 * The start and end tags are written back to back, so all data travels in attributes and the
	 * element has no children.
	 */
	@Override
	public void report(ContentHandler contentHandler, Element element) 
		throws SAXException 
	{
		contentHandler.startElement("", "", "intermediateCatchEventSignal", buildAttributes(element));
		contentHandler.endElement("", "", "intermediateCatchEventSignal");
	}

	@Override
	AttributesImpl buildAttributes(Element element)
	{
		AttributesImpl a = super.buildAttributes(element);
		IntermediateCatchEventSignal elem = (IntermediateCatchEventSignal) element;

		// Each counter is a long written as decimal text, so 12 becomes "12".
		a.addAttribute("", "", "numberOfSignalsReceived", "CDATA", Long.toString(elem.getNumberOfSignalsReceived()));
		a.addAttribute("", "", "numberOfSignalsIgnored", "CDATA", Long.toString(elem.getNumberOfSignalsIgnored()));
		a.addAttribute("", "", "numberOfSignalsServiced", "CDATA", Long.toString(elem.getNumberOfSignalsServiced()));
		a.addAttribute("", "", "numberOfTokensWaiting", "CDATA", Long.toString(elem.getNumberOfTokensWaiting()));
		return a;
	}
}
