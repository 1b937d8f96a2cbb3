/*
 * Creates a Definitions element and reads its common element data before its children.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Definitions;
import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reads a Definitions element and creates the elements listed in its "definition.elements" tag.
 */
class DefinitionsReader extends ElementReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new Definitions(parent, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// Common data comes first, so the container is fully set up before children are added to
		// it.
		super.read(dataElement, element, args);
		// "definition.elements" is a single child tag name. If it is absent, no children are read;
		// a duplicate child name stops loading with a SerializationException.
		readChildElements(dataElement.find("definition.elements"), (Definitions) element, args);
	}
}
