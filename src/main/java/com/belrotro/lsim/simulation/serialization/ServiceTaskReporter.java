package com.belrotro.lsim.simulation.serialization;

/**
 * Reports a service task with the task statistics, under "serviceTask".
 */
class ServiceTaskReporter extends ActivityWriterBase {
	@Override
	protected String getElementName() {
		// Service tasks report only the shared task statistics, with no attributes of their own.
		return "serviceTask";
	}
}
