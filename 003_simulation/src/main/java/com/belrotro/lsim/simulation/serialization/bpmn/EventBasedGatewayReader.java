package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.ANDEventSplitJunction;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.core.XOREventSplitJunction;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reader for the eventBasedGateway tag: an event split, exclusive (the first event to occur wins)
 * or, with eventGatewayType "Parallel", parallel.
 */
class EventBasedGatewayReader extends ExclusiveGatewayReader {

	@Override
	Symbol createSplit(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		if ("Parallel".equals(dataElement.getAttributes().get("eventGatewayType"))) {
			return new ANDEventSplitJunction(container, name);
		}
		return new XOREventSplitJunction(container, name);
	}
}
