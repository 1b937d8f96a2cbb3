/*
 * Reuses the gateway reading of ExclusiveGatewayReader and overrides only its two factory methods,
 * so a parallel gateway yields AND junctions where an exclusive gateway yields its own junction
 * kinds.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.ANDJoinJunction;
import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Symbol;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;

/**
 * Reader for the parallelGateway tag: an AND split and/or join.
 */
class ParallelGatewayReader extends ExclusiveGatewayReader {

	@Override
	Symbol createSplit(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		// The name and container are passed through unchanged, so the name rules of the split
		// created here are those of the base reader's call.
		return new ANDSplitJunction(container, name);
	}

	@Override
	Symbol createJoin(IElementContainer container, String name, DataElement dataElement) throws NameAlreadyExistException {
		// The join is likewise built only from the container and the name.
		return new ANDJoinJunction(container, name);
	}
}
