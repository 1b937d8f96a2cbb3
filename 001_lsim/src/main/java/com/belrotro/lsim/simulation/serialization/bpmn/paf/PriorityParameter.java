package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.StartEvent;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * The BPSim priority of a task or a start event, evaluated once when applied.
 */
class PriorityParameter extends PAFParameter {

	PriorityParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		super(owner, reader, dataElement, name);
	}

	@Override
	protected void apply(Model model) throws PAFMissingAttributeException {
		Element element = findElement(model);
		if (element instanceof Task || element instanceof StartEvent) {
			CodeExpressionResult value = evaluate(model, element);
			if (value != null) {
				if (element instanceof Task) {
					((Task) element).setPriority((int) value.toLong());
				} else {
					((StartEvent) element).setPriority((int) value.toLong());
				}
			}
		}
	}
}
