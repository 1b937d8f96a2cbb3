package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.CodeExpression;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.ResourceExpression;
import com.belrotro.lsim.simulation.core.ResourceExpressionGroup;
import com.belrotro.lsim.simulation.core.ResourceReferenceDyamicQtyExpression;
import com.belrotro.lsim.simulation.core.TaskCommon;
import com.belrotro.lsim.simulation.exceptions.ScriptCompileException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * The quantity a task asks for of one of the resources it selects.
 */
class QuantityParameter extends PAFParameter {
	private ResourceReferenceDyamicQtyExpression reference;

	/**
	 * @param reference The reference to the resource, as read into the task's resource expression.
	 */
	QuantityParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name, ResourceReferenceDyamicQtyExpression reference) {
		super(owner, reader, dataElement, name);
		this.reference = reference;
	}

	@Override
	String getKey() {
		return super.getKey() + "::" + reference.getName();
	}

	@Override
	protected void apply(Model model) throws PAFMissingAttributeException {
		Element element = findElement(model);
		if (element == null) {
			return;
		}
		CodeExpression quantity = getReader().resolveExpression(getDataElement(), element);
		if (quantity != null) {
			try {
				findReference(element).getQuantityExpression().setExpression(quantity);
			} catch (ScriptCompileException e) {
				throw new PAFReaderException(e);
			}
		}
	}

	/**
	 * Finds the reference to the same resource in the task of the model run; a model that was not
	 * copied holds the one read.
	 */
	private ResourceReferenceDyamicQtyExpression findReference(Element element) {
		if (element instanceof TaskCommon) {
			ResourceExpression expression = ((TaskCommon) element).getResourceRule().getResourceExpression();
			if (expression instanceof ResourceExpressionGroup) {
				ResourceExpressionGroup group = (ResourceExpressionGroup) expression;
				for (int i = 0; i < group.size(); i++) {
					if (group.get(i) instanceof ResourceReferenceDyamicQtyExpression
							&& ((ResourceReferenceDyamicQtyExpression) group.get(i)).getName().equals(reference.getName())) {
						return (ResourceReferenceDyamicQtyExpression) group.get(i);
					}
				}
			}
		}
		return reference;
	}
}
