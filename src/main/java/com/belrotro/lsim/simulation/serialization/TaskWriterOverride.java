/*
 * Overrides report and buildAttributes from TaskWriterBase only to pass each call to the
 * superclass, so for the same element its output is the same as TaskWriterBase's.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

 class TaskWriterOverride extends TaskWriterBase
{
	@Override
	public void report(ContentHandler contentHandler, Element element) throws SAXException
	{
		super.report(contentHandler, element);
	}

	@Override
	AttributesImpl buildAttributes(Element element)
	{
		return super.buildAttributes(element);
	}
}
