/*
 * Converts a TimeSpan to and from one empty XML element with days, hours, mins, sec and msec
 * attributes. The element name is supplied by the caller. Reading accepts a partial attribute set,
 * and a null data element reads as a null TimeSpan.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.calendar.TimeSpan;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class TimeSpanSerializer
{
    /**
     * Writes the time span values to xml
     */
	static void writeTimeSpan(ContentHandler handler, TimeSpan value, AttributesImpl timeSpanAttributes, String elementName) throws SAXException
    {
		// The caller's buffer is reused, so it is cleared to keep earlier attributes off this
		// element.
		timeSpanAttributes.clear();
		timeSpanAttributes.addAttribute("", "", "days", "CDATA", Integer.toString(value.getDays()));
		timeSpanAttributes.addAttribute("", "", "hours", "CDATA", Integer.toString(value.getHours()));
		timeSpanAttributes.addAttribute("", "", "mins", "CDATA", Integer.toString(value.getMinutes()));
		timeSpanAttributes.addAttribute("", "", "sec", "CDATA", Integer.toString(value.getSeconds()));
		timeSpanAttributes.addAttribute("", "", "msec", "CDATA", Long.toString(value.getMilliseconds()));
        handler.startElement("", "", elementName, timeSpanAttributes);
        handler.endElement("", "", elementName);
    }

    /**
     * Creates the time span values from the xml dataElement
     */
	static TimeSpan readTimeSpan(Model model, DataElement dataElement, ArrayList ids)
    {
        TimeSpan value = null;

        // A null data element returns null, not a zero-length span.
        if (dataElement != null)
        {
            int d = 0;
            int m = 0;
            int h = 0;
            int s = 0;
            int ms = 0;

            // Each missing attribute counts as 0, so days="1" hours="2" alone gives TimeSpan(1, 2,
            // 0, 0, 0). A value that is present but not an integer throws NumberFormatException.
            if (dataElement.getAttributes().containsKey("days"))
            {
                d = Integer.parseInt((String)dataElement.getAttributes().get("days"));
            }
            if (dataElement.getAttributes().containsKey("hours"))
            {
                h = Integer.parseInt((String)dataElement.getAttributes().get("hours"));
            }
            if (dataElement.getAttributes().containsKey("mins"))
            {
                m = Integer.parseInt((String)dataElement.getAttributes().get("mins"));
            }
            if (dataElement.getAttributes().containsKey("sec"))
            {
                s = Integer.parseInt((String)dataElement.getAttributes().get("sec"));
            }
            if (dataElement.getAttributes().containsKey("msec"))
            {
                ms = Integer.parseInt((String)dataElement.getAttributes().get("msec"));
            }

            // The constructor takes days, hours, minutes, seconds, milliseconds. The locals are
            // named so that m holds minutes and h holds hours.
            value = new TimeSpan(d, h, m, s, ms);
        }

        return value;
    }
}
