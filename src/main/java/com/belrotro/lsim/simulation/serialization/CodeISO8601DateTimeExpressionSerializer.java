/*
 * Converts ISO 8601 date-time code expressions to and from one empty XML element whose attributes
 * carry the expression's class name and its date-time text. write emits that element, and
 * readExpression rebuilds the expression from its value attribute.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeISO8601DateTimeExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateTime;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class CodeISO8601DateTimeExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader 
{
    @Override
    public CodeExpression readExpression(Model model, DataElement exprNode,  ArrayList commands) {
        
        String value = (String) exprNode.getAttributes().get ("value");                        
        // The value attribute holds the text that write stored from the expression's toString, and
        // that same text is handed to the ISO8601DateTime constructor.
        ISO8601DateTime dt = new ISO8601DateTime(value);
        return new CodeISO8601DateTimeExpression(dt);
    }

    @Override
    public void write(ContentHandler writer, Model model,  CodeExpression codeExpression, AttributesImpl atts) throws SAXException {
		// The attribute set comes from the caller, so it is cleared first to keep earlier
		// attributes off this element.
		atts.clear();
		atts.addAttribute("", "", "type", "CDATA", codeExpression.getClass().getName());
		atts.addAttribute("", "", "value", "CDATA", codeExpression.toString());
	    writer.startElement("", "", "codeISO8601DateTimeExpression", atts);
	    writer.endElement("", "", "codeISO8601DateTimeExpression");
    }
}
