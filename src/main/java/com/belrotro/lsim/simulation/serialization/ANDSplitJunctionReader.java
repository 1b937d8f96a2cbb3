/*
 * Reads an AND split junction by choosing only the class of the element to create. All of the
 * junction's stored data is read by the inherited JunctionReader code.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.ANDSplitJunction;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a ANDSplitJunction; everything it stores is read by JunctionReader.
 */
class ANDSplitJunctionReader extends JunctionReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ANDSplitJunction(parent, name);
	}
}
