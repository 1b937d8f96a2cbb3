/*
 * Defers the building of sequence flows. create only records the flow name and the target
 * container and returns no element. read then queues a SequenceFlowCommand with the source and
 * destination named by the first child node, so the flow is built later from those names.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

@SuppressWarnings("unused")
class SequenceFlowReader extends ElementReader
{
    private String flowName;
    private IElementContainer container;
    /**
     * The recorded name and container are used by the next read, so create must run before read
     * for each flow.
     */
    @Override
    public Element create(IElementContainer parent, String name)
    {
    	this.flowName = name;
    	this.container = parent;
		return null;
	}

	@Override
	public void read(com.belrotro.lsim.simulation.serialization.common.DataElement dataElement, Element element, com.belrotro.lsim.simulation.serialization.common.ReaderArgs args)
	{
		// The transition data is taken from the first child only; any further children are ignored
		// here.
		DataElement transitionData = (DataElement) dataElement.getDataElements().get(0);
		args.getCommands().add(new SequenceFlowCommand(null, container.getModel(), flowName, (String) transitionData.getAttributes().get("source"), (String) transitionData.getAttributes().get("destination"), dataElement, args.getCommands()));
	}
}
