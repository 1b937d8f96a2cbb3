package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.StandardLoopInfo;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes, reports and reads the standard loop settings of an activity, as a "standardLoopInfo"
 * element written only when the activity's marker is the standard loop.
 */
class StandardLoopWriter {

	/**
	 * Writes the loop type (0 test before, 1 test after), the loop condition and the maximum
	 * loop count.
	 */
	static void write(ContentHandler handler, StandardLoopInfo info, AttributesImpl attributes, int activityMarker) throws SAXException {
		// Nothing is written for any other marker, so loop settings kept on a non-loop activity
		// are not saved.
		if (activityMarker != ActivityMarker.StandardLoop || info == null)
			return;
		// Cleared first, because callers share this attributes object and may have left their own
		// values in it.
		attributes.clear();
		attributes.addAttribute("", "", "type", "CDATA", Integer.toString(info.getType()));
		handler.startElement("", "", "standardLoopInfo", attributes);
		ExpressionSerializer.writeExpression(handler, info.getCondition(), attributes);
		ExpressionSerializer.writeExpression(handler, info.getMaxLoopCountExpression(), attributes);
		// Cleared again so the caller does not carry the loop type into its next element.
		attributes.clear();
		handler.endElement("", "", "standardLoopInfo");
	}

	/**
	 * Reports the number of arrivals and loop iterations.
	 */
	static void reportLoopInfo(ContentHandler handler, StandardLoopInfo info, AttributesImpl attributes, int activityMarker) throws SAXException {
		// Same guard as write, so the report and the model file hold loop data for the same
		// activities.
		if (activityMarker != ActivityMarker.StandardLoop || info == null)
			return;
		attributes.clear();
		attributes.addAttribute("", "", "numberOfArrivals", "CDATA", Long.toString(info.getNumberOfArrivals()));
		attributes.addAttribute("", "", "numberOfIterations", "CDATA", Long.toString(info.getNumberOfIterations()));
		handler.startElement("", "", "standardLoopInfo", attributes);
		attributes.clear();
		handler.endElement("", "", "standardLoopInfo");
	}

	/** Reads the settings back (StandardLoopInfoReader). */
	static void readStandardLoopInfo(DataElement dataElement, StandardLoopInfo info, Element owner, ArrayList commands) {
		StandardLoopInfoReader.read(dataElement, info, owner, commands);
	}
}
