/*
 * Writes a receive task as a receiveTask XML element through a SAX ContentHandler. report first
 * lets ElementReporter do its own output, then opens receiveTask with the attributes from
 * buildAttributes, nests the standard-loop and multi-instance-loop data inside it, and closes it.
 * buildAttributes extends the parent's attribute set with the task's message, token, time-in-task,
 * busy-time and resource-wait figures. Counts are written with Long.toString; averages, totals,
 * extremes and standard deviations are written with Double.toString.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ReceiveTask;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The ReceiveTaskWriter class writes a ReceiveTask object out to a file.
 */
class ReceiveTaskWriter extends ElementReporter
{
	@Override
	public void report(ContentHandler contentHandler, Element element) throws SAXException
	{
		// Runs before receiveTask is opened, so whatever ElementReporter.report emits comes before
		// the receiveTask start tag.
		super.report(contentHandler, element);
		// The buildAttributes result goes on the opening tag. Each loop writer below is handed a
		// separate buildAttributes call as its temporary attribute set, together with the task's
		// activity marker.
		contentHandler.startElement("", "", "receiveTask", buildAttributes(element));
		// Write out standard loop info.
		StandardLoopWriter.write(contentHandler, ((ReceiveTask) element).getStandardLoopInfo(), buildAttributes(element), ((ReceiveTask) element).getActivityMarker());
		// Write out multi instance loop info.
		MultiInstanceLoopWriter.write(contentHandler, ((ReceiveTask) element).getMultiInstanceLoopInfo(), buildAttributes(element), ((ReceiveTask) element).getActivityMarker());
		// Closing only after both loop writers have run makes their output child content of
		// receiveTask.
		contentHandler.endElement("", "", "receiveTask");
	}

	/**
	 * The opening tag and both loop writers take their attributes from this method, so an
	 * attribute added here shows up in each of those calls.
	 */
	@Override
	AttributesImpl buildAttributes(Element element)
	{
		// The task-specific attributes are appended after whatever the parent class supplies. The
		// element must be a ReceiveTask, or the cast throws ClassCastException.
		AttributesImpl a = super.buildAttributes(element);
		ReceiveTask task = (ReceiveTask) element;
		// Each statistic becomes a CDATA attribute holding decimal text. Long counters go through
		// Long.toString, so 3 becomes "3"; double figures go through Double.toString, so 2.5
		// becomes "2.5".
		a.addAttribute("", "", "numberOfMessagesWaiting", "CDATA", Long.toString(task.getNumberOfMessagesWaiting()));
		a.addAttribute("", "", "numberOfTokensWaiting", "CDATA", Long.toString(task.getNumberOfTokensWaiting()));
		a.addAttribute("", "", "averageNumberOfTokensWaiting", "CDATA", Double.toString(task.getAverageNumberOfTokensWaiting()));
		a.addAttribute("", "", "averageTokenWaitTime", "CDATA", Double.toString(task.getAverageTokenWaitTime()));
		a.addAttribute("", "", "numberOfMessagesReceived", "CDATA", Long.toString(task.getNumberOfMessagesReceived())); 
		a.addAttribute("", "", "numberOfMessagesServiced", "CDATA", Long.toString(task.getNumberOfMessagesServiced())); 
		a.addAttribute("", "", "averageNumberOfMessagesWaiting", "CDATA", Double.toString(task.getAverageNumberOfMessagesWaiting())); 
		a.addAttribute("", "", "averageMessageWaitTime", "CDATA", Double.toString(task.getAverageMessageWaitTime())); 
		a.addAttribute("", "", "numberOfTokensArrived", "CDATA", Long.toString(task.getNumberOfTokensArrived()));
		a.addAttribute("", "", "numberOfTokensStarted", "CDATA", Long.toString(task.getNumberOfTokensStarted()));
		a.addAttribute("", "", "numberOfTokensWaitingToStart", "CDATA", Long.toString(task.getNumberOfTokensWaitingToStart()));
		a.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(task.getNumberOfTokensCompleted()));
		a.addAttribute("", "", "numberOfTokensTerminated", "CDATA", Long.toString(task.getNumberOfTokensTerminated()));
		a.addAttribute("", "", "numberOfTokensFailed", "CDATA", Long.toString(task.getNumberOfTokensFailed()));
		a.addAttribute("", "", "numberOfTokensCurrentlyBusy", "CDATA", Long.toString(task.getNumberOfTokensCurrentlyBusy()));
		a.addAttribute("", "", "numberOfTokensCurrent", "CDATA", Long.toString(task.getNumberOfTokensCurrent()));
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
		return a;
	}
}
