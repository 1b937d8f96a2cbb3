package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.ANDEventSplitJunction;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.core.SequenceFlows;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.PostLoadCommand;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the eventBasedGateway tag: an event split, exclusive (the first event to occur wins)
 * or, with eventGatewayType "Parallel", parallel. The split waits on the catch events its flows
 * lead to, which are attached to it once the flows exist.
 */
class EventBasedGatewayReader extends ExclusiveGatewayReader {

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		super.read(dataElement, element, args);
		((BPMNReaderArgs) args).getCommands().add(new CatchEventsPostLoadCommand(SequenceFlowReader.findSource(container, elementName), dataElement));
	}

	/**
	 * Only the split differs; a converging event gateway gets the exclusive join of the base
	 * reader.
	 */
	@Override
	Symbol createSplit(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		// Any other eventGatewayType, or none, gives the exclusive split.
		if ("Parallel".equals(dataElement.getAttributes().get("eventGatewayType"))) {
			return new ANDEventSplitJunction(container, name);
		}
		return new XOREventSplitJunction(container, name);
	}

	/**
	 * Attaches the catch events that the outgoing flows of the event split lead to.
	 */
	private static class CatchEventsPostLoadCommand extends PostLoadCommand {

		CatchEventsPostLoadCommand(Element element, DataElement dataElement) {
			super(element, dataElement);
		}

		@Override
		public void execute() {
			// Returns without change unless the element is an XOREventSplitJunction, null
			// included.
			if (!(element instanceof XOREventSplitJunction)) {
				return;
			}
			XOREventSplitJunction junction = (XOREventSplitJunction) element;
			SequenceFlows flows = junction.getOutgoingSequenceFlows();
			for (int i = 0; i < flows.size(); i++) {
				// Only flows that end directly at an intermediate event attach it; other
				// destinations are ignored.
				if (flows.elementAt(i).getDestination() instanceof IntermediateEvent) {
					junction.getIntermediateEvents().add((IntermediateEvent) flows.elementAt(i).getDestination());
				}
			}
		}
	}
}
