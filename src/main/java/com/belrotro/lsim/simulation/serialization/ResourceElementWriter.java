package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Resource;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a resource as one "resource" element: priority, quantity limits and token capacity as
 * attributes, then its child resources and its schedule when it has one.
 */
class ResourceElementWriter extends ElementWriter2 {
	@Override
	public void write(ContentHandler handler, Element element) throws SAXException {
		// super.write runs first; the resource attributes below are appended to the inherited
		// attributes object after it.
		super.write(handler, element);
		Resource resource = (Resource) element;
		attributes.addAttribute("", "", "priority", "CDATA", Integer.toString(resource.getPriority()));
		attributes.addAttribute("", "", "maximum", "CDATA", Integer.toString(resource.getMaximum()));
		attributes.addAttribute("", "", "minimum", "CDATA", Integer.toString(resource.getMinimum()));
		attributes.addAttribute("", "", "quantity", "CDATA", Integer.toString(resource.getQuantity()));
		attributes.addAttribute("", "", "tokenCollectionCapacity", "CDATA", Integer.toString(resource.getTokenCollection().getCapacity()));
		// Every attribute must be added before this call, because the start tag takes its
		// attributes here.
		handler.startElement("", "", "resource", attributes);
		writeContent(handler, resource, attributes);
		// A resource without a schedule gets no schedule element at all.
		if (resource.getSchedule() != null)
			ScheduleSerializer.write(handler, resource.getSchedule(), attributes);
		handler.endElement("", "", "resource");
	}
}
