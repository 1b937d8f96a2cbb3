/*
 * Writes calendar events as SAX "calendarEvent" elements and rebuilds them from loaded DataElement
 * trees. On the write side, writeCalendarEvent picks one of three writers by the event's concrete
 * class. Each writer clears the shared AttributesImpl, adds a "type" attribute, appends the common
 * attributes, and starts the element before writing child elements. Those child writers may clear
 * and reuse the same attr object, so the element's attributes must be used before they run. On the
 * read side, readCalendarEvent reads "type" and checks which of endDate, duration and
 * recurrenceRule are present to choose a constructor. It then applies name, priority, the
 * unscheduled flag and the start time offset to whichever event it built.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.calendar.ISO8601DateParser;
import com.belrotro.lsim.simulation.calendar.ParameterCalendarEvent;
import com.belrotro.lsim.simulation.calendar.RecurrenceRule;
import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.calendar.TokenArrivalCalendarEvent;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class CalendarEventSerializer {

	/**
	 * Token-arrival and parameter events are tested before the generic fallback. Any other
	 * CalendarEvent, including the base class itself, is written with type "Resource".
	 */
	static void writeCalendarEvent(ContentHandler contentHandler,
			CalendarEvent calendarEvent, AttributesImpl attr)
			throws SAXException {
		// dispatch on the concrete event type
		if (calendarEvent instanceof TokenArrivalCalendarEvent) {
			writeTokenArrivalCalendarEvent(contentHandler,
					(TokenArrivalCalendarEvent) calendarEvent, attr);
		} else if (calendarEvent instanceof ParameterCalendarEvent) {
			writeParameterCalendarEvent(contentHandler,
					(ParameterCalendarEvent) calendarEvent, attr);
		} else {
			writeGenericCalendarEvent(contentHandler, calendarEvent, attr);
		}
	}

	private static void writeGenericCalendarEvent(ContentHandler contentHandler,
			CalendarEvent calendarEvent, AttributesImpl attr)
			throws SAXException {

		// The attr object is shared with the caller and the child writers, so attributes left from
		// an earlier element would leak into this one without the clear.
		attr.clear();
		// The reader has no branch for "Resource"; such elements reach the generic endDate,
		// duration or recurrence branches because their type is neither "TokenArrival" nor
		// "Parameter".
		attr.addAttribute("", "", "type", "CDATA", "Resource");
		contentHandler.startElement("", "", "calendarEvent",
				addCalendarEventAttributes(calendarEvent, attr));

		// RecurrenceRule
		writeRecurrenceRule(contentHandler, calendarEvent.getRecurrenceRule(),
				attr);

		// TimeSpan duration
		writeDuration(contentHandler, calendarEvent.getDuration(), attr);

		// start time offset
		ExpressionSerializer.writeExpression(contentHandler,
				calendarEvent.getStartTimeOffset(), attr);

		// Closing only after the recurrence, duration and offset children keeps them nested inside
		// this calendarEvent.
		contentHandler.endElement("", "", "calendarEvent");

	}

	private static void writeParameterCalendarEvent(
			ContentHandler contentHandler,
			ParameterCalendarEvent parameterCalendarEvent, AttributesImpl attr)
			throws SAXException {

		attr.clear();
		attr.addAttribute("", "", "type", "CDATA", "Parameter");
		contentHandler.startElement("", "", "calendarEvent",
				addCalendarEventAttributes(parameterCalendarEvent, attr));

		// RecurrenceRule
		writeRecurrenceRule(contentHandler,
				parameterCalendarEvent.getRecurrenceRule(), attr);

		// TimeSpan duration
		writeDuration(contentHandler, parameterCalendarEvent.getDuration(),
				attr);

		// start time offset
		ExpressionSerializer.writeExpression(contentHandler,
				parameterCalendarEvent.getStartTimeOffset(), attr);

		// Stored under the name "parameterValue", which is the name readCalendarEvent looks up to
		// recover the value.
		ExpressionSerializer.writeNamedCodeExpression(contentHandler,
				parameterCalendarEvent.getModel(), "parameterValue",
				parameterCalendarEvent.getExpression(), attr);

		contentHandler.endElement("", "", "calendarEvent");

	}

	private static void writeTokenArrivalCalendarEvent(
			ContentHandler contentHandler,
			TokenArrivalCalendarEvent tokenArrivalCalendarEvent,
			AttributesImpl attr) throws SAXException {

		attr.clear();
		attr.addAttribute("", "", "type", "CDATA", "TokenArrival");
		// Quantity is added before the common attributes and read back with Integer.parseInt, so
		// it must be a plain decimal integer.
		attr.addAttribute("", "", "quantity", "CDATA",
				Integer.toString(tokenArrivalCalendarEvent.getQuantity()));

		contentHandler.startElement("", "", "calendarEvent",
				addCalendarEventAttributes(tokenArrivalCalendarEvent, attr));

		// RecurrenceRule
		writeRecurrenceRule(contentHandler,
				tokenArrivalCalendarEvent.getRecurrenceRule(), attr);

		// TimeSpan duration
		writeDuration(contentHandler, tokenArrivalCalendarEvent.getDuration(),
				attr);

		// start time offset
		ExpressionSerializer.writeExpression(contentHandler,
				tokenArrivalCalendarEvent.getStartTimeOffset(), attr);

		// distribution
		ExpressionSerializer.writeExpression(contentHandler,
				tokenArrivalCalendarEvent.getDistribution(), attr);

		// Closed after the distribution child so every child stays inside this element.
		contentHandler.endElement("", "", "calendarEvent");

	}

	private static void writeRecurrenceRule(ContentHandler contentHandler,
			RecurrenceRule recurrenceRule, AttributesImpl attr)
			throws SAXException {
		// A null rule writes no recurrenceRule child, and readRecurrenceRuleElement then returns
		// null for the missing element, which steers the reader toward the non-recurring
		// constructors.
		if (recurrenceRule != null)
			RecurrenceRuleSerializer.writeRecurrenceRuleElement(contentHandler,
					recurrenceRule, attr);
	}

	private static void writeDuration(ContentHandler contentHandler,
			TimeSpan duration, AttributesImpl attr) throws SAXException {
		// Written under the name "duration", matching the find("duration") lookup in
		// readCalendarEvent.
		if (duration != null)
			TimeSpanSerializer.writeTimeSpan(contentHandler, duration, attr,
					"duration");
	}

	/**
	 * Appends to the given attributes without clearing them, so the type and quantity added by the
	 * caller come before these entries. The same object is returned for direct use in
	 * startElement.
	 */
	private static AttributesImpl addCalendarEventAttributes(
			CalendarEvent calendarEvent, AttributesImpl attributesImpl) {
		// name
		attributesImpl.addAttribute("", "", "name", "CDATA",
				calendarEvent.getName());

		// Start Date
		Calendar calendar = java.util.Calendar.getInstance();
		// The start date is always written, and readCalendarEvent parses it without checking for
		// its presence.
		calendar.setTime(calendarEvent.getStartDate());
		attributesImpl.addAttribute("", "", "startDate", "CDATA",
				ISO8601DateParser.toString(calendar));

		// End Date
		if (calendarEvent.getEndDate() != null) {
			calendar.clear();
			calendar.setTime(calendarEvent.getEndDate());
			// Only written when an end date exists; on reading, its presence is what selects the
			// start/end constructors.
			attributesImpl.addAttribute("", "", "endDate", "CDATA",
					ISO8601DateParser.toString(calendar));
		}
		
		//IsUnScheduledTime
		attributesImpl.addAttribute("", "", "isUnScheduledTime", "CDATA",
				Boolean.toString(calendarEvent.isUnScheduledTime()));
		
		//priority
		attributesImpl.addAttribute("", "", "priority", "CDATA",
				Integer.toString(calendarEvent.getPriority()));

		return attributesImpl;

	}

	/**
	 * Chooses a constructor from the "type" attribute and the optional parts. For example, a
	 * "TokenArrival" element with no endDate but with both duration and recurrenceRule children is
	 * built with (model, startDate, duration, recurrenceRule), and its quantity is then set.
	 */
	static CalendarEvent readCalendarEvent(Model model, DataElement dataElement,
			ArrayList postLoadCommands) throws Exception {

		CalendarEvent calendarEvent = null;
		String name = (String) dataElement.getAttributes().get("name");
		// Integer.parseInt throws NumberFormatException if the priority attribute is missing.
		// Boolean.valueOf returns false for a missing flag.
		int priority = Integer.parseInt((String) dataElement.getAttributes().get("priority"));
		boolean isUnScheduledTime = Boolean.valueOf((String) dataElement.getAttributes().get("isUnScheduledTime"));
		// Duration and recurrence rule are read before the type branches because both decide which
		// constructor each branch uses.
		TimeSpan duration = TimeSpanSerializer.readTimeSpan(model,
				dataElement.find("duration"), postLoadCommands);

		RecurrenceRule recurrenceRule = RecurrenceRuleSerializer
				.readRecurrenceRuleElement(model,
						dataElement.find("recurrenceRule"), postLoadCommands);
		Date startDate = ISO8601DateParser.parse(
				(String) dataElement.getAttributes().get("startDate"))
				.getTime();
		Date endDate = null;

		// The typed references are kept separately so the distribution can still be read once the
		// common settings have been applied through calendarEvent.
		TokenArrivalCalendarEvent tokenArrivalCalendarEvent = null;
		ParameterCalendarEvent parameterCalendarEvent = null;

		// check if token arrival calendar event
		if (dataElement.getAttributes().containsKey("type")
				&& ((String) dataElement.getAttributes().get("type"))
						.equals("TokenArrival")) {

			int quantity = Integer.parseInt((String) dataElement
					.getAttributes().get("quantity"));

			// For token arrivals, an endDate wins even when a recurrence rule is also present.
			if (dataElement.getAttributes().containsKey("endDate")) {
				endDate = ISO8601DateParser.parse(
						(String) dataElement.getAttributes().get("endDate"))
						.getTime();
				tokenArrivalCalendarEvent = new TokenArrivalCalendarEvent(model,
						startDate, endDate);

			} else if (duration != null && recurrenceRule != null)
				tokenArrivalCalendarEvent = new TokenArrivalCalendarEvent(model,
						startDate, duration, recurrenceRule);

			else if (recurrenceRule == null)
				tokenArrivalCalendarEvent = new TokenArrivalCalendarEvent(model,
						startDate, duration);

			// Quantity is not a constructor argument, so it is applied after whichever constructor
			// ran.
			tokenArrivalCalendarEvent.setQuantity(quantity);
			calendarEvent = tokenArrivalCalendarEvent;
		}
		else if (dataElement.getAttributes().containsKey("type")
				&& ((String) dataElement.getAttributes().get("type"))
						.equals("Parameter")) {
			CodeExpression parameterValue = ExpressionSerializer.readCodeExpression(
					dataElement.find("parameterValue"), model, postLoadCommands);
			// The parameter branch constructs an event only when a parameter value was read.
			if (parameterValue != null) {
				// Unlike the token-arrival branch, an endDate is used here only when no recurrence
				// rule exists. With a rule, the duration-and-rule constructor is tried instead.
				if (dataElement.getAttributes().containsKey("endDate")
						&& recurrenceRule == null) {
					endDate = ISO8601DateParser.parse(
							(String) dataElement.getAttributes().get("endDate"))
							.getTime();
					parameterCalendarEvent = new ParameterCalendarEvent(model,
							startDate, endDate, parameterValue);

				} else if (duration != null && recurrenceRule != null)
					parameterCalendarEvent = new ParameterCalendarEvent(model,
							startDate, duration, recurrenceRule, parameterValue);

				else if (duration != null && recurrenceRule == null)
					parameterCalendarEvent = new ParameterCalendarEvent(model,
							startDate, duration, parameterValue);
				calendarEvent = parameterCalendarEvent;
			}

		} else if (dataElement.getAttributes().containsKey("endDate")) {
			endDate = ISO8601DateParser.parse(
					(String) dataElement.getAttributes().get("endDate"))
					.getTime();
			calendarEvent = new CalendarEvent(model, startDate, endDate);
		} else if (duration != null && recurrenceRule != null)
			calendarEvent = new CalendarEvent(model, startDate, duration,
					recurrenceRule);
		else if (recurrenceRule == null)
			calendarEvent = new CalendarEvent(model, startDate, duration);
		// Name, priority and the unscheduled flag are set on the built event rather than passed to
		// any constructor.
		calendarEvent.setName(name);
		calendarEvent.setPriority(priority);
		calendarEvent.isUnScheduledTime(isUnScheduledTime);
		// start time offset
		ExpressionSerializer.readExpression(
				dataElement.find("StartTimeOffset"),
				calendarEvent.getStartTimeOffset(), postLoadCommands);
		
		// Only token arrivals carry a distribution. It is read into the expression object the
		// event already holds.
		if(tokenArrivalCalendarEvent!=null) {
			ExpressionSerializer.readExpression(dataElement.find("distribution"), tokenArrivalCalendarEvent.getDistribution(), postLoadCommands);
		}

		return calendarEvent;
	}
}
