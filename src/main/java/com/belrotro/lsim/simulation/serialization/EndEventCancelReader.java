/*
 * Creates an EndEventCancel. Nothing beyond the common element data is read, since the inherited
 * read is not overridden.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventCancel;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads an EndEventCancel, whose tag carries no data.
 */
class EndEventCancelReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new EndEventCancel(parent, name);
	}
}
