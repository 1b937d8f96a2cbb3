package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.CalendarEvent;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads one entry of a schedule, a calendar event (CalendarEventSerializer).
 */
class ScheduleEntrySerializer extends CalendarEventSerializer {
	/** Writes the entry as a "calendarEvent" element. */
	static void write(ContentHandler handler, CalendarEvent entry, AttributesImpl attributes) throws SAXException {
		// This only delegates, so the entry has the same layout as any calendar event written by
		// CalendarEventSerializer.
		writeCalendarEvent(handler, entry, attributes);
	}

	/** Reads an entry back; a malformed entry throws. */
	static CalendarEvent read(Model model, DataElement dataElement, ArrayList commands) throws Exception {
		// Exceptions from the calendar event reader propagate, and the commands list is passed
		// through unchanged.
		return readCalendarEvent(model, dataElement, commands);
	}
}
