/*
 * Supplies the constructor the loader uses to make a process input under its parent; reading is
 * left entirely to the inherited ElementReader.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ProcessInput;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a ProcessInput, whose tag carries no data.
 */
class ProcessInputReader extends ElementReader {

	/**
	 * A NameAlreadyExistException from the constructor passes straight to the caller.
	 */
	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ProcessInput(parent, name);
	}
}
