/*
 * Creates an EndEventTerminate for a loaded element. It has no read override, so the inherited
 * read supplies all of its data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventTerminate;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads an EndEventTerminate, whose tag carries no data.
 */
class EndEventTerminateReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// A NameAlreadyExistException thrown here is turned into a SAXException by
		// Formatter.deserialize.
		return new EndEventTerminate(parent, name);
	}
}
