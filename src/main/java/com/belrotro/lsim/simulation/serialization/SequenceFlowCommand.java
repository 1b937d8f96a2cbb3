package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

import java.util.ArrayList;

/**
 * Creates a sequence flow once both its ends exist. With the flow's data (the model file) it
 * also loads the flow's settings (SequenceFlowPostLoadCommand); without it (ModelXmlHandler's
 * "sequenceFlow" tag) it only joins the two named symbols.
 */
class SequenceFlowCommand extends SequenceFlowPostLoadCommand {
	private IElementContainer container;
	private String flowName;
	private String sourceName;
	private String targetName;

	SequenceFlowCommand(Element element, IElementContainer container, String flowName, String sourceName, String targetName, DataElement dataElement, ArrayList commands) {
		super(element, container, flowName, sourceName, targetName, dataElement, commands);
		this.container = container;
		this.flowName = flowName;
		this.sourceName = sourceName;
		this.targetName = targetName;
	}

	@Override
	public void execute() throws NameAlreadyExistException {
		// With data, the parent command loads the full flow settings; without it, the two ends are
		// only joined.
		if (dataElement != null) {
			super.execute();
		} else {
			// Both ends are looked up by plain name in the same container; a found element that is
			// not a Symbol fails the cast.
			Symbol source = (Symbol) container.getElements().find(sourceName);
			Symbol target = (Symbol) container.getElements().find(targetName);
			// The new flow is kept in element, replacing what the command was built with.
			element = SequenceFlow.create(flowName, source, target);
		}
	}
}
