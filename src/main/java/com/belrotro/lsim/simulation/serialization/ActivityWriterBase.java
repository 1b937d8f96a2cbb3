/*
 * Reports the statistics a task kept during a run as one element. The token counts, times and
 * costs become attributes, and the standard and multi-instance loop statistics are nested inside
 * it. The element name comes from getElementName, so subclasses can report other task kinds with
 * the same layout.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.TaskBase;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a task: its token, time and resource statistics as attributes, then its loop
 * statistics when it loops.
 */
class ActivityWriterBase extends ElementReporter {

	/**
	 * The element name; the other task kinds report under their own.
	 */
	protected String getElementName() {
		return "task";
	}

	@Override
	public void report(ContentHandler handler, Element element) throws SAXException {
		// The base report runs first, before this task's element is opened.
		super.report(handler, element);
		// The cast fails with a ClassCastException for an element that is not a TaskBase, so only
		// task elements may be handed to this reporter.
		TaskBase task = (TaskBase) element;
		// The loop reports must come after this start and before the end below so that they are
		// nested inside the task element. getElementName is asked again at the end, so an override
		// must return the same name both times.
		handler.startElement("", "", getElementName(), buildAttributes(element));
		// One attribute set is handed to both loop writers in turn, each together with the task's
		// activity marker.
		AttributesImpl loop = new AttributesImpl();
		StandardLoopWriter.reportLoopInfo(handler, task.getStandardLoopInfo(), loop, task.getActivityMarker());
		MultiInstanceLoopWriter.reportLoopInfo(handler, task.getMultiInstanceLoopInfo(), loop, task.getActivityMarker());
		handler.endElement("", "", getElementName());
	}

	@Override
	AttributesImpl buildAttributes(Element element) {
		// The base attributes come first, and the task statistics are appended after them in this
		// fixed order.
		AttributesImpl a = super.buildAttributes(element);
		TaskBase task = (TaskBase) element;
		// Counts are written with Long.toString, so 42 becomes "42".
		a.addAttribute("", "", "numberOfTokensArrived", "CDATA", Long.toString(task.getNumberOfTokensArrived()));
		a.addAttribute("", "", "numberOfTokensStarted", "CDATA", Long.toString(task.getNumberOfTokensStarted()));
		a.addAttribute("", "", "numberOfTokensWaitingToStart", "CDATA", Long.toString(task.getNumberOfTokensWaitingToStart()));
		a.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(task.getNumberOfTokensCompleted()));
		a.addAttribute("", "", "numberOfTokensTerminated", "CDATA", Long.toString(task.getNumberOfTokensTerminated()));
		a.addAttribute("", "", "numberOfTokensFailed", "CDATA", Long.toString(task.getNumberOfTokensFailed()));
		a.addAttribute("", "", "numberOfTokensCompensated", "CDATA", Long.toString(task.getNumberOfTokensCompensated()));
		a.addAttribute("", "", "numberOfTokensCurrentlyBusy", "CDATA", Long.toString(task.getNumberOfTokensCurrentlyBusy()));
		a.addAttribute("", "", "numberOfTokensCurrent", "CDATA", Long.toString(task.getNumberOfTokensCurrent()));
		// Times and costs are written with Double.toString, so 2.5 becomes "2.5" and a NaN value
		// becomes "NaN".
		a.addAttribute("", "", "totalTimeInTask", "CDATA", Double.toString(task.getTotalTimeInTask()));
		a.addAttribute("", "", "averageTimeInTask", "CDATA", Double.toString(task.getAverageTimeInTask()));
		a.addAttribute("", "", "maximumTimeInTask", "CDATA", Double.toString(task.getMaximumTimeInTask()));
		a.addAttribute("", "", "minimumTimeInTask", "CDATA", Double.toString(task.getMinimumTimeInTask()));
		a.addAttribute("", "", "stdDevTimeInTask", "CDATA", Double.toString(task.getStdDevTimeInTask()));
		a.addAttribute("", "", "totalTimeBusy", "CDATA", Double.toString(task.getTotalTimeBusy()));
		a.addAttribute("", "", "averageTimeBusy", "CDATA", Double.toString(task.getAverageTimeBusy()));
		a.addAttribute("", "", "stdDevTimeBusy", "CDATA", Double.toString(task.getStdDevTimeBusy()));
		a.addAttribute("", "", "minimumTimeBusy", "CDATA", Double.toString(task.getMinimumTimeBusy()));
		a.addAttribute("", "", "maximumTimeBusy", "CDATA", Double.toString(task.getMaximumTimeBusy()));
		a.addAttribute("", "", "totalTimeWaitingForResource", "CDATA", Double.toString(task.getTotalTimeWaitingForResource()));
		a.addAttribute("", "", "minimumTimeWaitingForResource", "CDATA", Double.toString(task.getMinimumTimeWaitingForResource()));
		a.addAttribute("", "", "maximumTimeWaitingForResource", "CDATA", Double.toString(task.getMaximumTimeWaitingForResource()));
		a.addAttribute("", "", "averageTimeWaitingForResource", "CDATA", Double.toString(task.getAverageTimeWaitingForResource()));
		a.addAttribute("", "", "stdDevTimeWaitingForResource", "CDATA", Double.toString(task.getStdDevTimeWaitingForResource()));
		a.addAttribute("", "", "averageNumberOfResourcesUsed", "CDATA", Double.toString(task.getAverageNumberOfResourcesUsed()));
		// The minimum and maximum resource counts are whole numbers, unlike the average above.
		a.addAttribute("", "", "minimumNumberOfResourcesUsed", "CDATA", Long.toString(task.getMinimumNumberOfResourcesUsed()));
		a.addAttribute("", "", "maximumNumberOfResourcesUsed", "CDATA", Long.toString(task.getMaximumNumberOfResourcesUsed()));
		a.addAttribute("", "", "totalTimeCost", "CDATA", Double.toString(task.getTotalTimeCost()));
		a.addAttribute("", "", "totalCompletionCost", "CDATA", Double.toString(task.getTotalCompletionCost()));
		return a;
	}
}
