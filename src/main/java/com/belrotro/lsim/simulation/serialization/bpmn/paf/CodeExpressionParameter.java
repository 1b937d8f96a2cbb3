package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.CodeExpressionReader;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * A code expression vendor extension: the expression class ("type") loaded from a jar ("jar")
 * becomes a task's time or a sequence flow's condition, through bpsim's CodeExpressionReader.
 */
class CodeExpressionParameter extends PAFParameter {

	CodeExpressionParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		super(owner, reader, dataElement, name);
	}

	@Override
	protected void apply(Model model) {
		// A new CodeExpressionReader is built on every apply, with null passed for the
		// ExpressionReader. The reader given to the constructor is not used by this method.
		new CodeExpressionReader(getOwner(), null, getDataElement(), getName()).apply(model);
	}
}
