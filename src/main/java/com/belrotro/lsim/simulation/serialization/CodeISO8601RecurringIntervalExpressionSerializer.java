package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeISO8601RecurringIntervalExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601RecurringInterval;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a recurring interval expression as its ISO 8601 text, e.g.
 * "R5/2024-01-01T08:00:00/PT1H".
 */
class CodeISO8601RecurringIntervalExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		// The caller's attribute set is reused, so it is cleared first.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		// The interval is stored as its toString text. This text is what the
		// ISO8601RecurringInterval constructor parses back on reading.
		attributes.addAttribute("", "", "interval", "CDATA", ((CodeISO8601RecurringIntervalExpression) expression).getInterval().toString());
		handler.startElement("", "", "codeISO8601RecurringIntervalExpression", attributes);
		handler.endElement("", "", "codeISO8601RecurringIntervalExpression");
	}

	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList commands) {
		// The model must already hold at least one element. Its first element is used as the owner
		// of the expression built below.
		ISO8601RecurringInterval interval = new ISO8601RecurringInterval(model, (String) dataElement.getAttributes().get("interval"));
		// The expression takes its model from an owner element; the element being read (or any
		// other of the model) gives the same model.
		return new CodeISO8601RecurringIntervalExpression(model.getElements().getAt(0), interval);
	}
}
