/*
 * Writes an adjustable-quantity resource as a resource element whose attributes hold priority,
 * maximum, minimum, quantity and token-collection capacity. The start tag is followed by the
 * content from writeContent and, when present, a schedule.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ResourceAdjustableQuantity;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class ResourceWriter extends ElementWriter2 {

	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		ResourceAdjustableQuantity resource = (ResourceAdjustableQuantity) element;
		// priority
		attributes.addAttribute("", "", "priority", "CDATA",
				Integer.toString(resource.getPriority()));
		// maximum
		attributes.addAttribute("", "", "maximum", "CDATA",
				Integer.toString(resource.getMaximum()));
		// minimum
		attributes.addAttribute("", "", "minimum", "CDATA",
				Integer.toString(resource.getMinimum()));
		// quantity
		attributes.addAttribute("", "", "quantity", "CDATA",
				Integer.toString(resource.getQuantity()));
		// Capacity is read from the resource's token collection, so that collection must be
		// non-null here.
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA",
				Integer.toString(resource.getTokenCollection().getCapacity()));
		// element tag
		handler.startElement("", "", "resource", attributes);

		// Child content goes after the start tag and before the optional schedule; the same
		// attributes object is passed on to both writers.
		writeContent(handler, resource, attributes);

		if (resource.getSchedule2() != null) { // Write schedule if any
			ScheduleSerializer.write(handler, resource.getSchedule2(), attributes); 
		}

		handler.endElement("", "", "resource");
	}

}
