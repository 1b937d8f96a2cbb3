/*
 * Reports a compensation intermediate catch event as an empty intermediateCatchEventCompensation
 * element. Its attributes come from the base writer's createAttributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class IntermediateCatchEventCompensationReporter extends BaseElementWriter 
{

	@Override
	public void report(ContentHandler contentHandler, Element elem) throws SAXException 
	{
        contentHandler.startElement("", "", "intermediateCatchEventCompensation", createAttributes(elem));
        contentHandler.endElement("", "", "intermediateCatchEventCompensation");		
	}

}
