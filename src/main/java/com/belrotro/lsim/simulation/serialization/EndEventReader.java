/*
 * Creates a plain EndEvent under its container while a model file is loaded. All of the data it
 * reads comes from the inherited read.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.EndEvent;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a plain EndEvent, whose tag carries no data.
 */
class EndEventReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		// The declared NameAlreadyExistException is wrapped into a SAXException by
		// Formatter.deserialize.
		return new EndEvent(parent, name);
	}
}
