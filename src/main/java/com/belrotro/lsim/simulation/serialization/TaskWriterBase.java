package com.belrotro.lsim.simulation.serialization;

/**
 * The start event reporter under the name the compensation and escalation start event
 * reporters (TaskWriterOverride, PlainReportSerializer) extend.
 */
class TaskWriterBase extends StartEventReporter {
}
