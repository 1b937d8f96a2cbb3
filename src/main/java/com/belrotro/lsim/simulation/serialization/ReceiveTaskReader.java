/*
 * Creates receive tasks and points the inherited TaskReader logic at the "receiveTask" tag; all
 * other reading is TaskReader's.
 */
package com.belrotro.lsim.simulation.serialization;

import com.belrotro.lsim.simulation.core.Element;
import com.belrotro.lsim.simulation.core.IElementContainer;
import com.belrotro.lsim.simulation.core.ReceiveTask;
import com.belrotro.lsim.simulation.exceptions.NameAlreadyExistException;

/**
 * Reads a ReceiveTask, stored like a task under the "receiveTask" tag.
 */
class ReceiveTaskReader extends TaskReader {

	@Override
	public Element create(IElementContainer parent, String name) throws NameAlreadyExistException {
		return new ReceiveTask(parent, name);
	}

	/**
	 * Must equal the tag ReceiveTaskSerializer writes, or saved receive tasks will not match.
	 */
	@Override
	protected String getElementTag() {
		return "receiveTask";
	}
}
