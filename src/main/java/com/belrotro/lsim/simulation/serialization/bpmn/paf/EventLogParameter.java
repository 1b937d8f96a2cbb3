package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.TaskEventLogWriter;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * The event log setting of a task: each run logs the task's token events to a file named after the
 * scenario and the replication, through TaskEventLogWriter.
 */
class EventLogParameter extends PAFParameter {
	/**
	 * The scenario name is kept beside the base fields because TaskEventLogWriter needs it to name
	 * the log file when apply runs.
	 */
	private String scenarioName;

	EventLogParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name, String scenarioName) {
		super(owner, reader, dataElement, name);
		this.scenarioName = scenarioName;
	}

	@Override
	protected void apply(Model model) {
		// A new writer is built on every apply, with null passed for the ExpressionReader.
		new TaskEventLogWriter(getOwner(), null, getDataElement(), getName(), scenarioName).apply(model);
	}
}
