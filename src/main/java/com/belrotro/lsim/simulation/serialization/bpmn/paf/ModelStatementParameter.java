package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.CodeStatementReader;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * A model statement of the scenario: the statement class ("type") loaded from a jar ("jar") is run
 * when the model starts or stops ("applyTo"), through bpsim's CodeStatementReader.
 */
class ModelStatementParameter extends PAFParameter {

	ModelStatementParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name) {
		super(owner, reader, dataElement, name);
	}

	@Override
	protected void apply(Model model) {
		// A new CodeStatementReader is built on every apply and given null for its expression
		// reader. The statement comes from the data element, not from the reader passed to the
		// constructor.
		new CodeStatementReader(getOwner(), null, getDataElement(), getName()).apply(model);
	}
}
