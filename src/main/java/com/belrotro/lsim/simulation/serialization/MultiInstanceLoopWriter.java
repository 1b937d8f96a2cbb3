/*
 * Handles the multi-instance settings of an activity with one shared attributes object passed in
 * by the caller. write stores the settings, reportLoopInfo stores the run statistics, and both
 * return without output unless the marker is multi-instance and info is present. Reading is
 * delegated to MultiInstanceLoopInfoReader.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ActivityMarker;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.MultiInstanceLoopInfo;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes, reports and reads the multi-instance settings of an activity, as a
 * "multiInstanceLoopInfo" element written only when the activity's marker is multi-instance.
 */
class MultiInstanceLoopWriter {

	/**
	 * Writes the ordering (0 parallel, 1 sequential), the flow condition code and the instance
	 * count expression.
	 */
	static void write(ContentHandler handler, MultiInstanceLoopInfo info, AttributesImpl attributes, int activityMarker) throws SAXException {
		// For any other marker, or a null info, no element is written, so the reader finds no node
		// and leaves the loop info as it is.
		if (activityMarker != ActivityMarker.MultiInstance || info == null)
			return;
		// The caller's attribute object is reused, so it is cleared first to keep earlier
		// attributes off this element.
		attributes.clear();
		attributes.addAttribute("", "", "ordering", "CDATA", Integer.toString(info.getOrdering()));
		// The flow condition is written as its integer code; MultiInstanceLoopInfoReader turns it
		// back into a condition with MultiInstanceFlowCondition.parse.
		attributes.addAttribute("", "", "flowCondition", "CDATA", Integer.toString(info.getFlowCondition()));
		handler.startElement("", "", "multiInstanceLoopInfo", attributes);
		// The same attributes object, still holding ordering and flowCondition, is passed on to
		// the expression writer.
		ExpressionSerializer.writeExpression(handler, info.getCondition(), attributes);
		// It is cleared again so the caller gets the object back empty.
		attributes.clear();
		handler.endElement("", "", "multiInstanceLoopInfo");
	}

	/**
	 * Reports the number of arrivals and the iteration counts.
	 */
	static void reportLoopInfo(ContentHandler handler, MultiInstanceLoopInfo info, AttributesImpl attributes, int activityMarker) throws SAXException {
		// The same guard as in write, so statistics appear only for multi-instance activities.
		if (activityMarker != ActivityMarker.MultiInstance || info == null)
			return;
		attributes.clear();
		// Counts are whole numbers written as decimal text.
		attributes.addAttribute("", "", "numberOfArrivals", "CDATA", Long.toString(info.getNumberOfArrivals()));
		attributes.addAttribute("", "", "numberOfIterations", "CDATA", Long.toString(info.getNumberOfIterations()));
		attributes.addAttribute("", "", "minimumNumberOfIterations", "CDATA", Long.toString(info.getMinimumNumberOfIterations()));
		attributes.addAttribute("", "", "maximumNumberOfIterations", "CDATA", Long.toString(info.getMaximumNumberOfIterations()));
		// The average is a double and is written with Double.toString, e.g. 2.5 as "2.5".
		attributes.addAttribute("", "", "averageNumberOfIterations", "CDATA", Double.toString(info.getAverageNumberOfIterations()));
		handler.startElement("", "", "multiInstanceLoopInfo", attributes);
		// The element has no children, so the attributes can be cleared before it is closed.
		attributes.clear();
		handler.endElement("", "", "multiInstanceLoopInfo");
	}

	/** Reads the settings back (MultiInstanceLoopInfoReader). */
	static void readMultiInstanceLoopInfo(DataElement dataElement, MultiInstanceLoopInfo info, Element owner, ArrayList commands) {
		// A null dataElement makes the reader return at once without changes.
		MultiInstanceLoopInfoReader.read(dataElement, info, owner, commands);
	}
}
