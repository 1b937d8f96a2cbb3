package com.belrotro.lsim.simulation.serialization.bpmn.bpsim;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFMissingAttributeException;
import com.belrotro.lsim.simulation.serialization.bpmn.paf.PAFParameter;

/**
 * A parameter binding of this package as a parameter of a scenario: initializing prepares the
 * binding (bindings on definitions come first), applying applies it.
 */
public class BindingParameter extends PAFParameter {

	private ParameterBinding binding;

	public BindingParameter(ParameterBinding binding) {
		// Reader, data element and name come from the binding; the second argument is always null.
		super(binding.getReader(), null, binding.getDataElement(), binding.getName2());
		this.binding = binding;
	}

	@Override
	protected void initialize(Model model) {
		binding.prepare(model);
		// Only order 0 keeps priority 0; any other order, such as 1, 5 or -1, gives priority 1.
		setPriority(binding.getOrder() == 0 ? 0 : 1);
	}

	@Override
	protected void apply(Model model) throws PAFMissingAttributeException {
		binding.apply(model);
	}
}
