package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeElementAttributeRefExpression;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Stores a CodeElementAttributeRefExpression as just its attribute name plus the class name used
 * to pick the reader.
 */
class CodeElementAttributeRefExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{
	@Override
	public void write(ContentHandler contentHandler, Model model, CodeExpression expression, AttributesImpl a) throws SAXException
	{
		// The cast throws ClassCastException for any other CodeExpression type.
		CodeElementAttributeRefExpression attrRef = (CodeElementAttributeRefExpression) expression;
		// The shared attributes object is cleared so that nothing from earlier elements is written
		// here.
		a.clear();
		a.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		a.addAttribute("", "", "attributeName", "CDATA", attrRef.getAttributeName());
		contentHandler.startElement("", "", "codeElementAttributeRefExpression", a);
		contentHandler.endElement("", "", "codeElementAttributeRefExpression");
	}

	/**
	 * Constructs a CodeElementAttributeRefExpression expression based on the supplied data element.
	 * @param expressionDataElement The data element representing the
	 * 								CodeElementAttributeRefExpression to be constructed.
	 * @param list					A list of data used to post process references not yet
	 * 								resolved.
	 * @return						The CodeElementAttributeRefExpression expression constructed
	 * 								from the supplied data element.
	 */
	@Override
	public CodeExpression read(Model model, DataElement expressionDataElement, ArrayList list)
	{
		// A missing attributeName attribute gives null, which is passed straight to the
		// constructor.
		String attributeName = (String) expressionDataElement.getAttributes().get("attributeName");
		CodeElementAttributeRefExpression expression = new CodeElementAttributeRefExpression(attributeName);
		return expression;
	}
}
