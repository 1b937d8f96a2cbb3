package com.belrotro.lsim.simulation.serialization.common;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reader that also creates the element it reads: create runs first, then read on the element it
 * returned (which may be null when the element is only built by read or a post-load command).
 */
public interface IElementReader extends IReader {

	/**
	 * Creates the element in the given container under the given name.
	 */
	Element create(IElementContainer parent, String name) throws NameAlreadyExistException;
}
