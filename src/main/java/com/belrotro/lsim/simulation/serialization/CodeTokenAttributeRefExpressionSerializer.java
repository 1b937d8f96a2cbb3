/*
 * Stores a token attribute reference as just the attribute name on an empty element. It rebuilds
 * the reference straight from that name, with no post-load command, because nothing else has to
 * exist first.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodeTokenAttributeRefExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a reference to a token attribute as the attribute's name.
 */
class CodeTokenAttributeRefExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		// Clears the shared attribute set so only this element's two attributes are written.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		attributes.addAttribute("", "", "attributeName", "CDATA", ((CodeTokenAttributeRefExpression) expression).getAttributeName());
		handler.startElement("", "", "codeTokenAttributeRefExpression", attributes);
		handler.endElement("", "", "codeTokenAttributeRefExpression");
	}

	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList commands) {
		// The name is not checked, so a missing "attributeName" attribute gives the reference a
		// null name. The command list is not used.
		return new CodeTokenAttributeRefExpression((String) dataElement.getAttributes().get("attributeName"));
	}
}
