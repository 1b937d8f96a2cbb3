/*
 * Overrides only the two junction factories of the exclusive gateway reader, so the split/join
 * choice, naming and default-flow handling are inherited and only the junction kinds change.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ORJoinJunction;
import com.belrotro.lsim.simulation.core.ORSplitJunction;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reader for the inclusiveGateway tag: an OR split and/or join.
 */
class InclusiveGatewayReader extends ExclusiveGatewayReader {

	@Override
	Symbol createSplit(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		// Complex gateways reach this through their subclass and add a warning to the junction it
		// returns.
		return new ORSplitJunction(container, name);
	}

	@Override
	Symbol createJoin(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		return new ORJoinJunction(container, name);
	}
}
