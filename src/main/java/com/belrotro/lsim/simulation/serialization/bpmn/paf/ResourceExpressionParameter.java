package com.belrotro.lsim.simulation.serialization.bpmn.paf;

import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.serialization.bpmn.bpsim.ResourceSelectionReader;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IReader;

/**
 * A resource selection rule of a task (an ExpressionParameter naming the resources it needs, given
 * directly in the Selection or in a child of it):
 * sets the task's resource expression and its resources, through ResourceSelectionReader.
 */
class ResourceExpressionParameter extends PAFParameter {
	private String groupId;

	/**
	 * @param groupId Shared by the rules of one selection.
	 */
	ResourceExpressionParameter(IReader owner, ExpressionReader reader, DataElement dataElement, String name, String groupId) {
		super(owner, reader, dataElement, name);
		this.groupId = groupId;
	}

	@Override
	String getKey() {
		// This uses the same key scheme as ReaderParameter: the name plus the group id, so rules
		// with one name stay apart across selections.
		return getName() + "::" + groupId;
	}

	@Override
	protected void apply(Model model) {
		// The reader looks for the ExpressionParameter among the children of the rule it is given
		DataElement rule = getDataElement().getName().equals("ExpressionParameter") ? getDataElement().getParent() : getDataElement();
		// A new ResourceSelectionReader is built on each apply, with no expression reader and an
		// empty group id; the rule element carries the selection.
		new ResourceSelectionReader(getOwner(), null, rule, getName(), "").apply(model);
	}
}
