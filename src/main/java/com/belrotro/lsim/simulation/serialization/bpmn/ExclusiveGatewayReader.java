package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Attribute;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.SequenceFlow;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.XORJoinJunction;
import com.belrotro.lsim.simulation.core.XORSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the exclusiveGateway tag, and base of the other gateway readers. A diverging gateway
 * (several outgoing flows, or gatewayDirection "Diverging") becomes a split junction, a converging
 * one a join junction; a gateway that does both becomes a join named after it followed by a split
 * named as the split junction after an activity, which the outgoing flows leave. The default flow
 * is marked once the flows exist.
 */
class ExclusiveGatewayReader extends DeferredElementReader {

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		String direction = (String) dataElement.getAttributes().get("gatewayDirection");
		// E.g. 1 in and 2 out gives a split, 2 in and 1 out a join, 2 in and 2 out a join then a
		// split; 1 in and 1 out with no direction falls to the split branch.
		boolean split = SequenceFlowReader.countFlows(dataElement, false) > 1 || "Diverging".equals(direction) || "Mixed".equals(direction);
		boolean join = SequenceFlowReader.countFlows(dataElement, true) > 1 || "Converging".equals(direction) || "Mixed".equals(direction);
		try {
			Symbol first;
			Symbol last;
			if (join && split) {
				first = createJoin(container, elementName, dataElement);
				// The join keeps the gateway's name; the split gets "<name>_Junction", the name
				// also used after an activity with several outgoing flows.
				last = createSplit(container, ElementNaming.createSplitJunctionName(elementName), dataElement);
				// Flagged isInfrastructure = 1, as the split added after a call activity is.
				last.getAttributes().add(Attribute.create(last.getModel(), "isInfrastructure", 1));
				SequenceFlow.create(first, last);
			} else if (join) {
				first = last = createJoin(container, elementName, dataElement);
			} else {
				first = last = createSplit(container, elementName, dataElement);
			}
			// Only the first junction carries the friendly name.
			first.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
			((BPMNReaderArgs) args).getCommands().add(new ElementPostLoadCommand(last, dataElement));
		} catch (NameAlreadyExistException ex) {
			// Wrapped in the unchecked ReaderException, as read declares no checked exception.
			throw new ReaderException(ex);
		}
	}

	/** Creates the split junction of the gateway kind. */
	Symbol createSplit(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		return new XORSplitJunction(container, name);
	}

	/** Creates the join junction of the gateway kind. */
	Symbol createJoin(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		return new XORJoinJunction(container, name);
	}
}
