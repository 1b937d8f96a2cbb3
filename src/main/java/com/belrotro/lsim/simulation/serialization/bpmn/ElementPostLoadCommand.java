package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.SequenceFlows;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;

/**
 * Marks, once the sequence flows exist, the outgoing flow named by the BPMN "default" attribute of
 * an activity or gateway as its default flow.
 */
class ElementPostLoadCommand extends PostLoadCommand {

	ElementPostLoadCommand(Element element, DataElement dataElement) {
		super(element, dataElement);
	}

	@Override
	public void execute() {
		String defaultFlowName = (String) dataElement.getAttributes().get("default");
		// Without a default attribute the flags of the flows are left as they are.
		if (defaultFlowName == null || !(element instanceof Symbol)) {
			return;
		}
		SequenceFlows flows = findOutgoingSequenceFlows();
		if (flows == null) {
			// Falls back to the element's own outgoing flows when no other set is given.
			flows = ((Symbol) element).getOutgoingSequenceFlows();
		}
		// Every flow is set, so only the named one ends as default; a flow marked before is
		// cleared, and an unknown name leaves no default.
		for (int i = 0; i < flows.size(); i++) {
			SequenceFlow flow = flows.elementAt(i);
			flow.isDefault(defaultFlowName.equals(flow.getName()));
		}
	}

	/**
	 * Returns the flows the default flow is chosen among when they do not leave the element itself
	 * (e.g. they leave the split junction added after it), or null for the element's own flows.
	 */
	SequenceFlows findOutgoingSequenceFlows() {
		return null;
	}
}
