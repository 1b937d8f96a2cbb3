package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.CallActivity;
import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.ElementProxy;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ParameterValueApplier;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

import java.text.MessageFormat;

/**
 * A BPSim parameter whose value is bound to an element's expression (times, costs, probabilities,
 * conditions, trigger counts and timers, quantities) through bpsim's ParameterValueApplier, keyed by
 * the parameter's reader.
 * Values given for calendar periods ("validFor") are added to the value reader of the parameter
 * they belong to.
 */
class ReaderParameter extends PAFParameter {
	private String groupId;

	/**
	 * @param groupId Shared by the values read from one parameter element, so that the values
	 * valid for a calendar find the parameter they belong to.
	 */
	ReaderParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name, String groupId) {
		super(owner, reader, dataElement, name);
		this.groupId = groupId;
	}

	@Override
	String getKey() {
		// Two parameters for one element stay apart when their group ids differ; for example, name
		// "Task1" with group "g7" gives the key "Task1::g7".
		return getName() + "::" + groupId;
	}

	/**
	 * Clears the element's expression, so that the scenario's value replaces the model's; values on
	 * a definition are applied before those on its copies.
	 */
	@Override
	protected void initialize(Model model) {
		Element element = findTarget(model);
		if (element != null) {
			// A definition gets 0 and a copy gets 1, which keeps the definition's value ahead of
			// its copies' values.
			setPriority(ElementProxy.isDefinition(element) ? 0 : 1);
			ParameterValueApplier.applyDefault(element, getOwner());
			// This is true only when findTarget swapped a call activity for the Task it calls.
			if (element != findElement(model)) {
				// The first task time applied to a called task replaces its time instead of adding to it
				element.getAttributes().add(Attribute.create(model, "callActivityInstance", 1));
			}
		}
	}

	@Override
	protected void apply(Model model) throws PAFMissingAttributeException {
		Element element = findTarget(model);
		// A missing element only logs a warning; the parameter is skipped and no exception is
		// thrown.
		if (element == null) {
			model.getLogger().traceWarn(MessageFormat.format("Cannot apply the \"{0}\" parameter. The element \"{1}\" cannot be found in the model.", getDataElement().getParent().getName(), getName()));
			return;
		}
		// A value reader that was given values for calendars returns a schedule expression of them
		CodeExpression expression = getReader().resolveExpression(getDataElement(), element);
		// A null expression, as a result request gives, leaves the element as initialize left it.
		if (expression != null) {
			ParameterValueApplier.applyValue(element, getOwner(), expression);
		}
	}

	/**
	 * Finds the element; a call activity's value goes to the task it calls.
	 */
	private Element findTarget(Model model) {
		Element element = findElement(model);
		// Only a call activity whose call instance is a Task is redirected; any other call
		// activity keeps the value itself.
		if (element instanceof CallActivity && ((CallActivity) element).getCallInstance() instanceof Task) {
			element = ((CallActivity) element).getCallInstance();
		}
		return element;
	}
}
