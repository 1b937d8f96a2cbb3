/*
 * Reads an AND event split junction in the same layout as the exclusive one. Only the class of the
 * element created differs; reading the stored data is inherited unchanged.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ANDEventSplitJunction;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads an ANDEventSplitJunction, stored like a XOREventSplitJunction under its own tag.
 */
class ANDEventSplitJunctionReader extends XOREventSplitJunctionReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ANDEventSplitJunction(parent, name);
	}
}
