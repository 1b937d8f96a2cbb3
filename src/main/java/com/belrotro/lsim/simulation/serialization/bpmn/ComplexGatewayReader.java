package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reader for the complexGateway tag. Its activation condition is not simulated: the gateway runs as
 * an inclusive gateway, and a warning says so.
 */
class ComplexGatewayReader extends InclusiveGatewayReader {

	@Override
	Symbol createSplit(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		// Each created junction gets its own warning, so a gateway read as a join and a split logs
		// two.
		return warn(super.createSplit(container, name, dataElement), dataElement);
	}

	@Override
	Symbol createJoin(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		return warn(super.createJoin(container, name, dataElement), dataElement);
	}

	private Symbol warn(Symbol junction, DataElement dataElement) {
		// Logged at once on the junction, not queued as a post-load command.
		junction.getModel().getLogger().traceWarn(junction, UnsupportedElementWarning.createMessage(dataElement) + " It is simulated as an inclusive gateway.");
		return junction;
	}
}
