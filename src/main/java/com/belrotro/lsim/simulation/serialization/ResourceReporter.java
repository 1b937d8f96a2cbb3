/*
 * Emits a "Resource" report node whose attributes give the resource's quantity, availability,
 * start and completion counts, busy and idle times, utilization and costs. The reports of its
 * child resources are nested inside it. report first runs the inherited report, then opens the
 * node with buildAttributes, recurses into the children through reportElements, and closes the
 * node.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Resource;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a resource: its use, availability and cost statistics, then the reports of its child
 * resources.
 */
class ResourceReporter extends ElementReporter {
	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// Any output from the base report comes before this resource's node, not inside it.
		super.report(handler, element);
		handler.startElement("", "", "Resource", buildAttributes(element));
		// The children go between the start and end tags, so the nesting of the report follows the
		// resource hierarchy.
		reportElements(handler, ((Resource) element).getElements());
		handler.endElement("", "", "Resource");
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		// Starts from the base attributes and appends to them. Counts are longs and times and
		// costs are doubles, so a busy time of 12.5 is written as "12.5" and a whole value of 3 as
		// "3.0".
		AttributesImpl a = super.buildAttributes(element);
		Resource resource = (Resource) element;
		a.addAttribute("", "", "quantity", "CDATA", Integer.toString(resource.getQuantity()));
		a.addAttribute("", "", "available", "CDATA", Integer.toString(resource.getAvailable()));
		a.addAttribute("", "", "numberStarted", "CDATA", Long.toString(resource.getNumberStarted()));
		a.addAttribute("", "", "numberStartedImmediately", "CDATA", Long.toString(resource.getNumberStartedImmediately()));
		a.addAttribute("", "", "numberCompleted", "CDATA", Long.toString(resource.getNumberCompleted()));
		a.addAttribute("", "", "numberInterruptions", "CDATA", Long.toString(resource.getNumberInterruptions()));
		a.addAttribute("", "", "totalTimeBusy", "CDATA", Double.toString(resource.getTotalTimeBusy()));
		a.addAttribute("", "", "totalTimeIdle", "CDATA", Double.toString(resource.getTotalTimeIdle()));
		a.addAttribute("", "", "totalTimeAvailable", "CDATA", Double.toString(resource.getTotalTimeAvailable()));
		a.addAttribute("", "", "totalTimeUnAvailable", "CDATA", Double.toString(resource.getTotalTimeUnAvailable()));
		a.addAttribute("", "", "totalOvertime", "CDATA", Double.toString(resource.getTotalOvertime()));
		a.addAttribute("", "", "degreeOfUtilization", "CDATA", Double.toString(resource.getDegreeOfUtilization()));
		a.addAttribute("", "", "averageNumberAvailable", "CDATA", Double.toString(resource.getAverageNumberAvailable()));
		a.addAttribute("", "", "totalTimeCost", "CDATA", Double.toString(resource.getTotalTimeCost()));
		a.addAttribute("", "", "totalCompletionCost", "CDATA", Double.toString(resource.getTotalCompletionCost()));
		return a;
	}
}
