package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * A message flow is built once both ends exist: create only keeps the name and container, and
 * read queues a MessageFlowCommand with the fully qualified names of the ends.
 */
class MessageFlowReader extends ElementReader {
	private String flowName;
	private IElementContainer container;

	@Override
	public Element create(IElementContainer parent, String name) {
		// Kept in fields because read receives no element; one instance therefore holds one flow's
		// data at a time.
		this.flowName = name;
		this.container = parent;
		// No element exists yet, so read must not depend on the element argument.
		return null;
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		DataElement flowData = dataElement.find("messageFlow");
		// The ends are passed by name, so they can appear in the file before or after the flow.
		args.getCommands().add(new MessageFlowCommand(null, container.getModel(), flowName, flowData.getAttributes().get("source"),
				flowData.getAttributes().get("destination"), flowData));
	}
}
