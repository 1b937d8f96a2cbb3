/*
 * Builds a plain intermediate event in the given container by name and leaves any reading to the
 * base reader.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.IntermediateEvent;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a plain IntermediateEvent, whose tag carries no data.
 */
class IntermediateEventReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// Only create is overridden, so read is the inherited ElementReader.read.
		return new IntermediateEvent(parent, name);
	}
}
