/*
 * Builds a message throw event in the given container by name; since only create is overridden,
 * read is the inherited ElementReader.read.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateThrowEventMessage;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads an IntermediateThrowEventMessage, whose tag carries no data.
 */
class IntermediateThrowEventMessageReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// Any NameAlreadyExistException from the constructor passes to the caller.
		return new IntermediateThrowEventMessage(parent, name);
	}
}
