/*
 * Reports a multi-cycle task's run statistics as an XML tree. The tree is a taskMultiCycle element
 * with task-wide totals, then a cycles list with one taskCycle per cycle, then tokenStatistics,
 * where each token element is followed by a sibling cycles list giving that token's figures for
 * every cycle index. After these come the standard and multi-instance loop info and the total
 * resource usage for each resource. Each attribute helper starts from the inherited
 * elementAttributes and clears it, so only its own attributes are sent. Counts are written with
 * Long.toString and times and averages with Double.toString.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ResourceUsage;
import com.belrotro.lsim.simulation.core.ResourceUsages;
import com.belrotro.lsim.simulation.core.TaskCycle;
import com.belrotro.lsim.simulation.core.TaskMultiCycle;
import com.belrotro.lsim.simulation.core.TaskTokenInfo;
import com.belrotro.lsim.simulation.core.TaskTokenStatus;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports the statistics of a TaskMultiCycle: per cycle, per token and per resource usage.
 */
class TaskMultiCycleSerializer2 extends ElementReporter {

  public TaskMultiCycleSerializer2() {
  }

  @Override
  public void report(ContentHandler handler, Element element) throws SAXException {
    // The superclass report runs before taskMultiCycle opens, so any output it produces precedes
    // this element instead of nesting in it.
    super.report(handler, element);
    TaskMultiCycle tmc = (TaskMultiCycle) element;
    handler.startElement("", "", "taskMultiCycle", multiCycleAttributes(tmc, element));

    handler.startElement("", "", "cycles", null);
    // The loop index is written as cycleNumber, so numbering is zero-based: with three cycles the
    // taskCycle elements carry 0, 1 and 2, in list order.
    for (int i = 0; i < tmc.getCycles().size(); i++) {
      handler.startElement("", "", "taskCycle", cycleAttributes(tmc.getCycles().get(i), i, element));
      handler.endElement("", "", "taskCycle");
    }
    handler.endElement("", "", "cycles");

    handler.startElement("", "", "tokenStatistics", null);
    for (int i = 0; i < tmc.getTokenCollection().size(); i++) {
      TaskTokenInfo info = tmc.getTokenCollection().get(i);
      // The token element is closed at once, so its per-cycle list follows as a sibling, not a
      // child. With 2 tokens and 3 cycles, this loop emits two token elements, each followed by a
      // cycles list of three cycle elements.
      handler.startElement("", "", "token", tokenAttributes(info, element));
      handler.endElement("", "", "token");

      handler.startElement("", "", "cycles", null);
      // Every token gets one entry for each cycle index of the task, whether or not it reached
      // that cycle. The values come from the token info's getters called with that index.
      for (int j = 0; j < tmc.getCycles().size(); j++) {
        handler.startElement("", "", "cycle", tokenCycleAttributes(info, j, element));
        handler.endElement("", "", "cycle");
      }
      handler.endElement("", "", "cycles");
    }
    handler.endElement("", "", "tokenStatistics");

    // Both loop writers receive the same attributes object and the task's activity marker; their
    // output lands inside taskMultiCycle, after tokenStatistics and before resourceUsages.
    AttributesImpl attrs = new AttributesImpl();
    StandardLoopWriter.reportLoopInfo(handler, tmc.getStandardLoopInfo(), attrs, tmc.getActivityMarker());
    MultiInstanceLoopWriter.reportLoopInfo(handler, tmc.getMultiInstanceLoopInfo(), attrs, tmc.getActivityMarker());

    handler.startElement("", "", "resourceUsages", null);
    // Totals come from the task's total resource usage; each entry becomes one resourceUsage
    // element naming the resource and giving its total usage as usedTime.
    ResourceUsages usages = tmc.getTotalResourceUsage();
    for (int i = 0; i < usages.size(); i++) {
      ResourceUsage usage = usages.get(i);
      // A fresh attributes object per usage keeps the previous entry's resource and usedTime out
      // of this one.
      AttributesImpl rua = new AttributesImpl();
      rua.addAttribute("", "", "resource", "CDATA", usage.getResource().getName());
      rua.addAttribute("", "", "usedTime", "CDATA", Double.toString(usage.getTotalUsage()));
      handler.startElement("", "", "resourceUsage", rua);
      handler.endElement("", "", "resourceUsage");
    }
    handler.endElement("", "", "resourceUsages");


    // Closing last keeps cycles, token statistics, loop info and resource usages all nested inside
    // taskMultiCycle.
    handler.endElement("", "", "taskMultiCycle");
  }

  private Attributes tokenCycleAttributes(TaskTokenInfo info, int cycleNum, Element element) {
    // The inherited base attributes are fetched and then cleared, so the result holds only the
    // five per-cycle figures. For cycleNum 1 it calls getTimeForCycle(1), getTotalTimeBusy(1),
    // getTotalTimeInterrupted(1) and getNumberOfInterruptionsForCycle(1).
    AttributesImpl attrs = super.elementAttributes(element);
    attrs.clear();

    attrs.addAttribute("", "", "cycleNumber", "CDATA", Integer.toString(cycleNum));
    attrs.addAttribute("", "", "time", "CDATA", Double.toString(info.getTimeForCycle(cycleNum)));
    attrs.addAttribute("", "", "totalTimeBusy", "CDATA", Double.toString(info.getTotalTimeBusy(cycleNum)));
    attrs.addAttribute("", "", "totalTimeInterrupted", "CDATA", Double.toString(info.getTotalTimeInterrupted(cycleNum)));
    attrs.addAttribute("", "", "numberOfInterruptionsForCycle", "CDATA", Integer.toString(info.getNumberOfInterruptionsForCycle(cycleNum)));
    return attrs;
  }

  private Attributes cycleAttributes(TaskCycle cycle, int cycleNum, Element element) {
    // Same clear-then-fill pattern: the cycle's own name and zero-based index, its token counts
    // written as longs, and its busy and interruption time statistics written as doubles.
    AttributesImpl attrs = super.elementAttributes(element);
    attrs.clear();
    attrs.addAttribute("", "", "name", "CDATA", cycle.getName());
    attrs.addAttribute("", "", "cycleNumber", "CDATA", Integer.toString(cycleNum));
    attrs.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(cycle.getNumberOfTokensCompleted()));
    attrs.addAttribute("", "", "numberOfTokensStarted", "CDATA", Long.toString(cycle.getNumberOfTokensStarted()));
    attrs.addAttribute("", "", "numberOfTokensArrived", "CDATA", Long.toString(cycle.getNumberOfTokensArrived()));
    attrs.addAttribute("", "", "numberOfTokensCurrent", "CDATA", Long.toString(cycle.getNumberOfTokensCurrent()));
    attrs.addAttribute("", "", "numberOfTokensCurrentlyBusy", "CDATA", Long.toString(cycle.getNumberOfTokensCurrentlyBusy()));
    attrs.addAttribute("", "", "averageTimeBusy", "CDATA", Double.toString(cycle.getAverageTimeBusy()));
    attrs.addAttribute("", "", "maximumTimeBusy", "CDATA", Double.toString(cycle.getMaximumTimeBusy()));
    attrs.addAttribute("", "", "minimumTimeBusy", "CDATA", Double.toString(cycle.getMinimumTimeBusy()));
    attrs.addAttribute("", "", "stdDevTimeBusy", "CDATA", Double.toString(cycle.getStdDevTimeBusy()));
    attrs.addAttribute("", "", "totalTimeInterrupted", "CDATA", Double.toString(cycle.getTotalTimeInterrupted()));
    attrs.addAttribute("", "", "numberOfInterruptions", "CDATA", Long.toString(cycle.getNumberOfInterruptions()));
    attrs.addAttribute("", "", "totalTokenCycleTime", "CDATA", Double.toString(cycle.getTotalTokenCycleTime()));
    attrs.addAttribute("", "", "totalTimeBusy", "CDATA", Double.toString(cycle.getTotalTimeBusy()));
    return attrs;
  }

  private Attributes tokenAttributes(TaskTokenInfo tokenInfo, Element element) {
    // Identifies the token by id, unique id and the fully qualified name of its token type, then
    // adds its timing figures and its status, turned into text by TaskTokenStatus.toString.
    AttributesImpl attrs = super.elementAttributes(element);
    attrs.clear();
    attrs.addAttribute("", "", "tokenID", "CDATA", Long.toString(tokenInfo.getToken().getId()));
    attrs.addAttribute("", "", "tokenUniqueID", "CDATA", Long.toString(tokenInfo.getToken().getUniqueId()));
    attrs.addAttribute("", "", "tokenType", "CDATA", tokenInfo.getToken().getTokenType().getFullyQualifiedName());
    attrs.addAttribute("", "", "timeCompleted", "CDATA", Double.toString(tokenInfo.getTimeCompleted()));
    attrs.addAttribute("", "", "startTimeDelay", "CDATA", Double.toString(tokenInfo.getStartTimeDelay()));
    attrs.addAttribute("", "", "taskTime", "CDATA", Double.toString(tokenInfo.getTaskTime()));
    attrs.addAttribute("", "", "timeStarted", "CDATA", Double.toString(tokenInfo.getTimeStarted()));
    attrs.addAttribute("", "", "timeWaitingForResource", "CDATA", Double.toString(tokenInfo.getTimeWaitingForResource()));
    attrs.addAttribute("", "", "status", "CDATA", TaskTokenStatus.toString(tokenInfo.getStatus()));
    return attrs;
  }

  private Attributes multiCycleAttributes(TaskMultiCycle tmc, Element element) {
    // The task-wide attributes cover token counts, message counts and wait times, start delay,
    // time in task, resource waiting and resource use. Cleared base attributes mean name here is
    // the task's own name, not the inherited one.
    AttributesImpl attrs = super.elementAttributes(element);
    attrs.clear();
    attrs.addAttribute("", "", "name", "CDATA", tmc.getName());
    attrs.addAttribute("", "", "numberOfTokensWaitingForMessage", "CDATA", Long.toString(tmc.getNumberOfTokensWaitingForMessage()));
    attrs.addAttribute("", "", "totalStartDelayTime", "CDATA", Double.toString(tmc.getTotalStartDelayTime()));
    attrs.addAttribute("", "", "numberOfTokensTerminated", "CDATA", Long.toString(tmc.getNumberOfTokensTerminated()));
    attrs.addAttribute("", "", "numberOfTokensFailed", "CDATA", Long.toString(tmc.getNumberOfTokensFailed()));
    attrs.addAttribute("", "", "numberOfTokensCompensated", "CDATA", Long.toString(tmc.getNumberOfTokensCompensated()));
    attrs.addAttribute("", "", "numberOfMessagesSent", "CDATA", Long.toString(tmc.getNumberOfMessagesSent()));
    attrs.addAttribute("", "", "numberOfMessagesReceived", "CDATA", Long.toString(tmc.getNumberOfMessagesReceived()));
    attrs.addAttribute("", "", "numberOfMessagesServiced", "CDATA", Long.toString(tmc.getNumberOfMessagesServiced()));
    attrs.addAttribute("", "", "averageNumberOfTokensWaitingForMessage", "CDATA", Double.toString(tmc.getAverageNumberOfTokensWaitingForMessage()));
    attrs.addAttribute("", "", "averageTokenWaitTimeForMessage", "CDATA", Double.toString(tmc.getAverageTokenWaitTimeForMessage()));
    attrs.addAttribute("", "", "totalTimeWaitingForMessage", "CDATA", Double.toString(tmc.getTotalTimeWaitingForMessage()));
    attrs.addAttribute("", "", "averageMessageWaitTime", "CDATA", Double.toString(tmc.getAverageMessageWaitTime()));
    attrs.addAttribute("", "", "totalMessageWaitTime", "CDATA", Double.toString(tmc.getTotalMessageWaitTime()));
    attrs.addAttribute("", "", "averageNumberOfMessagesWaiting", "CDATA", Double.toString(tmc.getAverageNumberOfMessagesWaiting()));
    attrs.addAttribute("", "", "numberOfMessagesWaiting", "CDATA", Long.toString(tmc.getNumberOfMessagesWaiting()));
    attrs.addAttribute("", "", "numberOfTokensCompleted", "CDATA", Long.toString(tmc.getNumberOfTokensCompleted()));
    attrs.addAttribute("", "", "numberOfTokensStarted", "CDATA", Long.toString(tmc.getNumberOfTokensStarted()));
    attrs.addAttribute("", "", "numberOfTokensWaitingToStart", "CDATA", Long.toString(tmc.getNumberOfTokensWaitingToStart()));
    attrs.addAttribute("", "", "numberOfTokensArrived", "CDATA", Long.toString(tmc.getNumberOfTokensArrived()));
    attrs.addAttribute("", "", "numberOfTokensCurrent", "CDATA", Long.toString(tmc.getNumberOfTokensCurrent()));
    attrs.addAttribute("", "", "totalTimeInTask", "CDATA", Double.toString(tmc.getTotalTimeInTask()));
    attrs.addAttribute("", "", "averageTimeInTask", "CDATA", Double.toString(tmc.getAverageTimeInTask()));
    attrs.addAttribute("", "", "maximumTimeInTask", "CDATA", Double.toString(tmc.getMaximumTimeInTask()));
    attrs.addAttribute("", "", "minimumTimeInTask", "CDATA", Double.toString(tmc.getMinimumTimeInTask()));
    attrs.addAttribute("", "", "stdDevTimeInTask", "CDATA", Double.toString(tmc.getStdDevTimeInTask()));
    attrs.addAttribute("", "", "numberOfTokensCurrentlyBusy", "CDATA", Long.toString(tmc.getNumberOfTokensCurrentlyBusy()));
    attrs.addAttribute("", "", "numberOfTokensCurrentlyInStartDelay", "CDATA", Long.toString(tmc.getNumberOfTokensCurrentlyInStartDelay()));
    attrs.addAttribute("", "", "totalTimeWaitingForResource", "CDATA", Double.toString(tmc.getTotalTimeWaitingForResource()));
    attrs.addAttribute("", "", "averageTimeWaitingForResource", "CDATA", Double.toString(tmc.getAverageTimeWaitingForResource()));
    attrs.addAttribute("", "", "stdDevTimeWaitingForResource", "CDATA", Double.toString(tmc.getStdDevTimeWaitingForResource()));
    attrs.addAttribute("", "", "averageNumberOfTokensWaitingForResource", "CDATA", Double.toString(tmc.getAverageNumberOfTokensWaitingForResource()));
    attrs.addAttribute("", "", "minimumNumberOfTokensWaitingForResource", "CDATA", Long.toString(tmc.getMinimumNumberOfTokensWaitingForResource()));
    attrs.addAttribute("", "", "maximumNumberOfTokensWaitingForResource", "CDATA", Long.toString(tmc.getMaximumNumberOfTokensWaitingForResource()));
    attrs.addAttribute("", "", "minimumNumberOfResourcesUsed", "CDATA", Long.toString(tmc.getMinimumNumberOfResourcesUsed()));
    attrs.addAttribute("", "", "maximumNumberOfResourcesUsed", "CDATA", Long.toString(tmc.getMaximumNumberOfResourcesUsed()));
    attrs.addAttribute("", "", "averageNumberOfResourcesUsed", "CDATA", Double.toString(tmc.getAverageNumberOfResourcesUsed()));
    return attrs;
  }
}
