/*
 * Emits a token type's run result as an empty TokenType element whose attributes come from
 * buildAttributes.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TokenType;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a token type as an empty "TokenType" element with the number of tokens it created.
 */
class TokenTypeReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		super.report(handler, element);
		handler.startElement("", "", "TokenType", buildAttributes(element));
		handler.endElement("", "", "TokenType");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		AttributesImpl a = super.buildAttributes(element);
		// Adds the created-token count to the base attributes. The report method picks this up
		// because it calls the overridden buildAttributes.
		a.addAttribute("", "", "numberOfTokensCreated", "CDATA", Long.toString(((TokenType) element).getNumberOfTokensCreated()));
		return a;
	}
}
