package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a code expression as an XML element whose "type" attribute names the expression class.
 * CodeExpressionWriter, the kind the registry hands out, extends it.
 */
interface ICodeExpressionWriter {
	/**
	 * Writes the expression; the attribute set is the caller's and is cleared before use.
	 */
	void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException;
}
