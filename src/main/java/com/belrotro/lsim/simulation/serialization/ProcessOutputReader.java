/*
 * Supplies the constructor the loader uses to make a process output under its parent; reading is
 * left entirely to the inherited ElementReader.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ProcessOutput;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a ProcessOutput, whose tag carries no data.
 */
class ProcessOutputReader extends ElementReader {

	/**
	 * A NameAlreadyExistException from the constructor passes straight to the caller.
	 */
	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ProcessOutput(parent, name);
	}
}
