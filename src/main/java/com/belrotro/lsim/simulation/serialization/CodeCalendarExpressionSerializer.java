/*
 * Writes a CodeCalendarExpression as an empty "codeCalendarExpression" element, and rebuilds one
 * from such an element. The element's attributes carry the expression's runtime class name and its
 * calendar as ISO 8601 text. Reading parses that text back into a Calendar.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeCalendarExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateParser;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Serializes CodeCalendarExpressions.
 * 
 */
class CodeCalendarExpressionSerializer implements CodeExpressionWriter,
		CodeExpressionReader {

	@Override
	public void write(ContentHandler contentHandler,
			Model model, CodeExpression codeExpression, AttributesImpl attr)
			throws SAXException {
		// The cast requires the caller to pass a CodeCalendarExpression; any other type throws
		// ClassCastException.
		CodeCalendarExpression expr = (CodeCalendarExpression) codeExpression;

		// write XML
		attr.clear();
		// Records the concrete runtime class name rather than a fixed label.
		attr.addAttribute("", "", "type", "CDATA", codeExpression.getClass()
				.getName());

		attr.addAttribute("", "", "calendar", "CDATA", ISO8601DateParser
				.toString(expr.getCalendar()));
		// The element has no children; all of its data is in its attributes.
		contentHandler.startElement("", "", "codeCalendarExpression", attr);
		contentHandler.endElement("", "", "codeCalendarExpression");

	}

	/**
	 * Load a calendar expression
	 * 
	 * @param model
	 *            model
	 * @param dataElement
	 *            XML serialized Data Element
	 * @param executionLocation
	 *            post load commands
	 * @return object loaded from the serialization
	 */
	@Override
	public CodeExpression read(Model model,
			DataElement dataElement, ArrayList executionLocation) {
		Calendar c = null;
		// A parse failure is printed and not rethrown, so the expression is then built with a null
		// calendar.
		try {
			c = ISO8601DateParser.parse((String) dataElement.getAttributes()
					.get("calendar"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CodeCalendarExpression(c);
	}
}
