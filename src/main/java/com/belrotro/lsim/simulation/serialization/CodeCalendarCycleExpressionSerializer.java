/*
 * Serializes a calendar cycle expression. Writing puts the class name and the ISO 8601 start on a
 * "codeCalendarCycleExpression" element and nests the cycle length in a "cycle" child; reading
 * parses both back into a new expression.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CodeCalendarCycleExpression;
import com.belrotro.lsim.simulation.calendar.ISO8601DateParser;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads a calendar cycle: the start as an ISO 8601 date and the cycle length as a
 * "cycle" time span.
 */
class CodeCalendarCycleExpressionSerializer implements CodeExpressionWriter, CodeExpressionReader {

	@Override
	public void write(ContentHandler handler, Model model, CodeExpression expression, AttributesImpl attributes) throws SAXException {
		CodeCalendarCycleExpression cycle = (CodeCalendarCycleExpression) expression;
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", expression.getClass().getName());
		// The start is written as ISO 8601 text so that ISO8601DateParser.parse can turn it back
		// into a Calendar on read.
		attributes.addAttribute("", "", "start", "CDATA", ISO8601DateParser.toString(cycle.getStart()));
		handler.startElement("", "", "codeCalendarCycleExpression", attributes);
		// This is written after the start tag so that the cycle child is nested inside the
		// expression element, where read looks for it by name.
		TimeSpanSerializer.writeTimeSpan(handler, cycle.getCycle(), attributes, "cycle");
		handler.endElement("", "", "codeCalendarCycleExpression");
	}

	@Override
	public CodeExpression read(Model model, DataElement dataElement, ArrayList commands) {
		Calendar start = ISO8601DateParser.parse((String) dataElement.getAttributes().get("start"));
		TimeSpan cycle = TimeSpanSerializer.readTimeSpan(model, dataElement.find("cycle"), commands);
		return new CodeCalendarCycleExpression(start, cycle);
	}
}
