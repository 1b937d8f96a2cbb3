package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpression;
import com.belrotro.lsim.simulation.core.CodePrimitiveExpressionType;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The CodePrimitiveExpressionSerializer class contains methods used to read and
 * write CodePrimitiveExpression objects to a repository.
 */
class CodePrimitiveExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{
	/**
	 * Writes out a CodePrimitiveExpression to an XML data file.
	 * @param contentHandler      The content handler associated with the repository.
	 * @param model				  The model to which the expression is associated.
	 * @param expression          The CodePrimitiveExpression object to write.
	 * @param a					  A temporary AttributesImpl object used to call the
	 * 							  content handler.
	 * @throws SAXException
	 */
	@Override
	public void write(ContentHandler contentHandler, Model model, CodeExpression expression, AttributesImpl a) throws SAXException
	{
		// The attributes object is reused across calls, so it is cleared before new values are
		// added.
		a.clear();
		a.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		// The dataType attribute is required on read; it selects which constructor is used to
		// rebuild the value.
		a.addAttribute("", "", "dataType", "CDATA", CodePrimitiveExpressionType.toString(((CodePrimitiveExpression) expression).getType()));
		// The value is stored as the expression's toString text, so read must be able to parse
		// that text back with the same type.
		a.addAttribute("", "", "value", "CDATA", expression.toString());
		contentHandler.startElement("", "", "codePrimitiveExpression", a);
		contentHandler.endElement("", "", "codePrimitiveExpression");
	}

	/**
	 * Reads a CodePrimitiveExpression object from an XML data file and constructs
	 * the corresponding CodePrimitiveExpression object.
	 * @param dataElement	The data element corresponding to the CodePrimitiveExpression.
	 * @param list			A list used to post process references that have not yet been resolved.
	 * @return				The newly constructed CodePrimitiveExpression object.
	 */
	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList list)
	{
		String value = (String) dataElement.getAttributes().get("value");
		String sType = (String) dataElement.getAttributes().get("dataType");
		// The numeric parses below throw NumberFormatException if the stored value text does not
		// fit the stored type.
		int type = CodePrimitiveExpressionType.parse(sType);
		CodePrimitiveExpression primitive = null;
		// Type codes: 0 = long, 1 = double, 2 = string.
		if (type == 0) 
		{
			primitive = new CodePrimitiveExpression(Long.parseLong(value));
		}
		else if (type == 1) 
		{
			primitive = new CodePrimitiveExpression(Double.parseDouble(value));
		}
		else if (type == 2) 
		{
			primitive = new CodePrimitiveExpression(value);
		}
		// This returns null when the type code is none of 0, 1 or 2.
		return primitive;
	}
}
