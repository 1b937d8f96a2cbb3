/*
 * Reports a process and its run statistics as XML through a SAX ContentHandler. report first emits
 * the base ElementReporter output, then opens a "process" element whose attributes hold the timing
 * and counter statistics. Inside it, the method writes the contained elements, one
 * "tokenStatistics" block per token record listing its end objects, and loop info chosen by the
 * activity marker. createElementAttributes supplies the statistics, and
 * createTokenStatusAttributes and createNamedElementAttributes shape the nested entries.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Elements;
import com.belrotro.lsim.simulation.core.ProcessTokenInfo;
import com.belrotro.lsim.simulation.core.ProcessTokenStatus;

import java.util.Collection;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class ProcessSerializer extends ElementReporter {

	@Override
	public void report(ContentHandler contentHandler, Element element)
			throws SAXException {
		com.belrotro.lsim.simulation.core.Process process = (com.belrotro.lsim.simulation.core.Process) element;
		// The base report is emitted before the process element opens, so its output precedes the
		// process element rather than being nested in it.
		super.report(contentHandler, process);
		contentHandler.startElement("", "", "process",
				createElementAttributes(element));

		// The base attributes are fetched and then cleared, so "elements" has no attributes. The
		// same object is later passed to the loop-info writers.
		AttributesImpl attr = super.createElementAttributes(element);
		attr.clear();
		contentHandler.startElement("", "", "elements", attr);

		Elements elements = process.getElements();
		for (int index = 0; index < elements.size(); index++) {
			Element tempElement = elements.getAt(index);
			// Every child element is reported through the writer registered for Element.class,
			// whatever the child's own class.
			ElementWriterFactory.getWriter(Element.class)
					.report(contentHandler, tempElement);
		}

		contentHandler.endElement("", "", "elements");

		// token status
		for (int rowIndex = 0; rowIndex < process.getTokenCollection().size(); rowIndex++) {
			// One tokenStatistics block is written per token record, in collection order.
			contentHandler.startElement("", "", "tokenStatistics",
					createTokenStatusAttributes(process.getTokenCollection()
							.get(rowIndex), element));

			// The endObjects wrapper carries the process's base element attributes.
			contentHandler.startElement("", "", "endObjects",
					super.createElementAttributes(element));

			Collection<Element> endObjects = (process.getTokenCollection()
					.get(rowIndex)).getElements();
			for (Element endObj : endObjects) {

				// Each end object is identified by its fully qualified name.
				contentHandler.startElement("", "", "endObject",
						createNamedElementAttributes(endObj));
				contentHandler.endElement("", "", "endObject");

			}
			contentHandler.endElement("", "", "endObjects");

			contentHandler.endElement("", "", "tokenStatistics");
		}
		// activity marker 1: standard loop, 2: multi-instance loop
		if (process.getActivityMarker() == 1) {
			// Markers other than 1 or 2 write no loop info.
			StandardLoopInfoSerializer.writeStandardLoopInfo(contentHandler,
					process.getStandardLoopInfo(), attr, process.getActivityMarker());
		} else if (process.getActivityMarker() == 2) {
			MultiInstanceLoopInfoSerializer.writeMultiInstanceLoopInfo(
					contentHandler, process.getMultiInstanceLoopInfo(), attr,
					process.getActivityMarker());
		}
		contentHandler.endElement("", "", "process");
	}

	/**
	 * Adds a "name" attribute holding the element's fully qualified name to the base attributes.
	 */
	AttributesImpl createNamedElementAttributes(Element element) {

		AttributesImpl attributesImpl = super.createElementAttributes(element);
		attributesImpl.addAttribute("", "", "name", "CDATA",
				element.getFullyQualifiedName());
		return attributesImpl;
	}

	/**
	 * Time statistics are written with Double.toString, so 2.5 becomes "2.5". Counters are written
	 * with Long.toString.
	 */
	@Override
	AttributesImpl createElementAttributes(Element element) {
		AttributesImpl attributesImpl = super.createElementAttributes(element);

		com.belrotro.lsim.simulation.core.Process process = (com.belrotro.lsim.simulation.core.Process) element;
		attributesImpl.addAttribute("", "", "maximumTime", "CDATA",
				Double.toString(process.getMaximumTime()));
		attributesImpl.addAttribute("", "", "minimumTime", "CDATA",
				Double.toString(process.getMinimumTime()));
		attributesImpl.addAttribute("", "", "standardDeviationNumber", "CDATA",
				Double.toString(process.getStandardDeviationNumber()));
		attributesImpl.addAttribute("", "", "standardDeviationTime", "CDATA",
				Double.toString(process.getStandardDeviationTime()));
		attributesImpl.addAttribute("", "", "averageNumber", "CDATA",
				Double.toString(process.getAverageNumber()));
		attributesImpl.addAttribute("", "", "averageTime", "CDATA",
				Double.toString(process.getAverageTime()));
		attributesImpl.addAttribute("", "", "numberCurrent", "CDATA",
				Long.toString(process.getNumberCurrent()));
		attributesImpl.addAttribute("", "", "numberOfProcessesCompleted",
				"CDATA", Long.toString(process.getNumberOfProcessesCompleted()));
		attributesImpl.addAttribute("", "", "numberOfProcessesStarted", "CDATA",
				Long.toString(process.getNumberOfProcessesStarted()));
		attributesImpl.addAttribute("", "", "numberOfProcessesTerminated",
				"CDATA", Long.toString(process.getNumberOfProcessesTerminated()));
		attributesImpl.addAttribute("", "", "numberOfProcessesFailed", "CDATA",
				Long.toString(process.getNumberOfProcessesFailed()));
		// The compensated count is exported under the name numberOfProcessesCompensated.
		attributesImpl.addAttribute("", "", "numberOfProcessesCompensated",
				"CDATA", Long.toString(process.getNumberOfCompensations()));
		attributesImpl.addAttribute("", "", "totalTimeBusy", "CDATA",
				Double.toString(process.getTotalTimeBusy()));
		attributesImpl.addAttribute("", "", "averageTimeBusy", "CDATA",
				Double.toString(process.getAverageTimeBusy()));
		attributesImpl.addAttribute("", "", "maximumTimeBusy", "CDATA",
				Double.toString(process.getMaximumTimeBusy()));
		attributesImpl.addAttribute("", "", "minimumTimeBusy", "CDATA",
				Double.toString(process.getMinimumTimeBusy()));
		return attributesImpl;
	}

	private AttributesImpl createTokenStatusAttributes(
			ProcessTokenInfo processTokenStatus, Element element) {
		AttributesImpl attributesImpl = super.createElementAttributes(element);

		// The base attributes are cleared so a token row carries only token fields.
		attributesImpl.clear();
		attributesImpl.addAttribute("", "", "status", "CDATA",
				ProcessTokenStatus.toString(processTokenStatus.getStatus()));
		// A token is recorded by both its id and its unique id. Its type is recorded by fully
		// qualified name.
		attributesImpl.addAttribute("", "", "tokenID", "CDATA",
				Long.toString(processTokenStatus.getToken().getId()));
		attributesImpl.addAttribute("", "", "tokenUniqueID", "CDATA",
				Long.toString(processTokenStatus.getToken().getUniqueId()));
		attributesImpl.addAttribute("", "", "tokenType", "CDATA",
				processTokenStatus.getToken().getTokenType()
						.getFullyQualifiedName());
		attributesImpl.addAttribute("", "", "numberOfTokenInstances", "CDATA",
				Long.toString(processTokenStatus.getNumberOfTokenInstances()));
		attributesImpl.addAttribute("", "", "timeCompleted", "CDATA",
				Double.toString(processTokenStatus.getTimeCompleted()));
		attributesImpl.addAttribute("", "", "timeStarted", "CDATA",
				Double.toString(processTokenStatus.getTimeStarted()));

		return attributesImpl;
	}
}
