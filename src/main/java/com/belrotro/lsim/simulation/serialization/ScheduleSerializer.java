package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.Schedule;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class ScheduleSerializer
{
	/**
	 * Writes an XML representation of a schedule object to the supplied content handler.
	 * @param contentHandler 	The content handler to which the XML is streamed.
	 * @param schedule			The schedule to write to the XML file.
	 * @param temporaryAttributes	A temporary list of attributes to use when streaming
	 * 								the XML to the content handler.
	 * @throws SAXException		A fatal error.
	 */
	static void write(ContentHandler contentHandler, Schedule schedule, AttributesImpl temporaryAttributes) throws SAXException
	{
		// The same attributes object is cleared and passed to every entry writer, so nothing set
		// here survives into the entries.
		int i;
		temporaryAttributes.clear();
		contentHandler.startElement("", "", "schedule", temporaryAttributes);
		// Entries are written in list order, and read adds them back in document order.
		for (i = 0; i < schedule.size(); i++)
		{
			ScheduleEntrySerializer.write(contentHandler, schedule.get(i), temporaryAttributes);
		}
		contentHandler.endElement("", "", "schedule");
	}

	/**
	 * Constructs a schedule object based on the supplied data element.
	 * @param scheduleDataElement	The data element used to construct the schedule object.
	 * @param list					A list used to post process object references that have
	 * 								not yet been constructed.
	 * @return						The newly constructed schedule object.
	 */
	static Schedule read(Model model, DataElement scheduleDataElement, ArrayList list)
	{
		Schedule schedule = null;
		int i;
		DataElement scheduleEntryElement;
		// A null data element yields null rather than an empty schedule, so callers must handle a
		// null result.
		if (scheduleDataElement != null)
		{
			schedule = new Schedule();
			for (i = 0; i < scheduleDataElement.getDataElements().size(); i++)
			{
				scheduleEntryElement = (DataElement) scheduleDataElement.getDataElements().get(i);
				// A failing entry is printed and skipped, so loading goes on with a shorter
				// schedule instead of stopping.
				try
				{
					schedule.add(ScheduleEntrySerializer.read(model, scheduleEntryElement, list));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return schedule;
	}
}
