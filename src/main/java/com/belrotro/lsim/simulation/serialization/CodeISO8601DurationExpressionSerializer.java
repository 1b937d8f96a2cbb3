/*
 * Reads and writes a CodeISO8601DurationExpression as an empty codeISO8601DurationExpression
 * element whose value attribute holds the duration text.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DurationExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601Duration;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class CodeISO8601DurationExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader
{
	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList list)
	{
		// The value attribute text goes straight to the ISO8601Duration constructor, and the
		// result is wrapped in a new expression.
		String expr = (String) dataElement.getAttributes().get("value");  
		ISO8601Duration dur = new ISO8601Duration(expr);
		CodeISO8601DurationExpression res = new CodeISO8601DurationExpression(dur);
		return res;
	}

	@Override
	public void write(ContentHandler contentHandler, Model model, CodeExpression expression, AttributesImpl a) throws SAXException
	{
        // Clears the caller's reusable attribute set so that attributes left over from an earlier
        // element are not written on this one.
        a.clear();
 		a.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
       	// Reading the element back depends on toString giving text that the ISO8601Duration
       	// constructor accepts.
       	a.addAttribute("", "", "value", "CDATA", expression.toString());
       	contentHandler.startElement("", "", "codeISO8601DurationExpression", a);
       	contentHandler.endElement("", "", "codeISO8601DurationExpression");
	}
}
