/*
 * Builds an OR-join junction in the given container by name; the token collection capacity is read
 * by the inherited JunctionReader.read.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ORJoinJunction;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a ORJoinJunction; everything it stores is read by JunctionReader.
 */
class ORJoinJunctionReader extends JunctionReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// The class's simple name, "ORJoinJunction", is the tag JunctionReader looks under for
		// this element.
		return new ORJoinJunction(parent, name);
	}
}
