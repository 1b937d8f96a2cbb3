/*
 * Creates an EndEventMessage for a loaded element. There is no read override, so only the
 * inherited read fills in its data.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEventMessage;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads an EndEventMessage, whose tag carries no data.
 */
class EndEventMessageReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// Any NameAlreadyExistException reaches Formatter.deserialize, which rethrows it as a
		// SAXException.
		return new EndEventMessage(parent, name);
	}
}
