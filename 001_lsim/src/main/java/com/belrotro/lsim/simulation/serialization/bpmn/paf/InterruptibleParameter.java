package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.CodeExpressionResult;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * The BPSim Interruptible parameter of a task: whether its resources may be taken away while it
 * works.
 */
class InterruptibleParameter extends PAFParameter {

	InterruptibleParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		super(owner, reader, dataElement, name);
	}

	@Override
	protected void apply(Model model) throws PAFMissingAttributeException {
		Element element = findElement(model);
		if (element instanceof TaskCommon) {
			CodeExpressionResult value = evaluate(model, element);
			if (value != null) {
				((TaskCommon) element).getResourceRule().isInterruptible(value.toBoolean());
			}
		}
	}
}
