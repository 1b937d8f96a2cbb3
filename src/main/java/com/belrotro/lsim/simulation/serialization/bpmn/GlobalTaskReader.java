/*
 * Creates a plain task for a global task tag, placing it in the model's global definitions when
 * the given container is the model and otherwise in the container itself; read then only copies
 * the friendly name.
 */
package com.belrotro.lsim.simulation.serialization.bpmn;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.Model;
import com.belrotro.lsim.simulation.core.Task;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;
import com.belrotro.lsim.simulation.serialization.common.DataElement;
import com.belrotro.lsim.simulation.serialization.common.IElementReader;
import com.belrotro.lsim.simulation.serialization.common.ReaderArgs;

/**
 * Reader for the global task tags: a task kept among the model's global definitions, which call
 * activities run copies of.
 */
class GlobalTaskReader implements IElementReader {

	@Override
	public Element create(IElementContainer container, String name) throws NameAlreadyExistException {
		return new Task(container instanceof Model ? ((Model) container).getGlobalDefinitions() : container, name);
	}

	@Override
	public void read(DataElement dataElement, Element element, ReaderArgs args) {
		// The friendly name is null when the tag has no name attribute.
		element.setFriendlyName(ElementNaming.readFriendlyName(dataElement));
	}
}
